/*
 * Seek bar listener for the single-clip trimmer, working like the multi-clip one but with the
 * trimmer view, time label and getTrimFramePositions. Drags are clamped to the handles and seek at
 * most every 50 ms. Touch start sets isSeeking, pauses and picks sync-frame seeking. On release,
 * exact seeking, the final seek and resuming happen only when a trim range exists.
 */
package com.lanmedor.camera.ui.fragment

import android.os.SystemClock
import android.widget.SeekBar
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.SeekParameters
import com.lanmedor.core.common.Utility

class TrimmerSeekListener(private val fragment: VideoTrimFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Keep the playhead inside the selected trim range
            if (progress.toLong() < fragment.trimmerView?.mLeftProgressPos!!) {
                fragment.trimmerView?.videoSeekBar?.progress = fragment.trimmerView?.mLeftProgressPos!!.toInt()
            } else if (progress.toLong() > fragment.trimmerView?.mRightProgressPos!!) {
                fragment.trimmerView?.videoSeekBar?.progress = fragment.trimmerView?.mRightProgressPos!!.toInt()
            }

            // Throttle player seeks while dragging
            if ((SystemClock.elapsedRealtime() - fragment.lastSeekTime) < 50) {
                return
            }
            fragment.lastSeekTime = SystemClock.elapsedRealtime()

            // The clamped bar value is mapped to a media item index and a millisecond position
            // within it.
            val seekPosition = fragment.getTrimFramePositions(seekBar.progress)
            fragment.player?.seekTo(seekPosition[0], seekPosition[1].toLong())
            fragment.tvProgressTime?.text = Utility.milliToStringTrim(seekBar.progress)
        }
    }

    @OptIn(UnstableApi::class)
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        fragment.isSeeking = true
        fragment.player?.setSeekParameters(SeekParameters.NEXT_SYNC)
        fragment.player?.setPlayWhenReady(false)
    }

    @OptIn(UnstableApi::class)
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.isSeeking = false
        // With no trim range, seeking stays at NEXT_SYNC and the player stays paused.
        fragment.trimRange?.let {
            fragment.player?.setSeekParameters(SeekParameters.EXACT)
            val seekPosition = fragment.getTrimFramePositions(seekBar.progress)
            fragment.player?.seekTo(seekPosition[0], seekPosition[1].toLong())
            fragment.player?.setPlayWhenReady(true)
        }
    }
}
