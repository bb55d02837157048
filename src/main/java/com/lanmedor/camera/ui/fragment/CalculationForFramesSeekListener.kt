/*
 * Seek bar listener for the multi-clip trimmer. User drags are clamped to the trim handles, turned
 * into player seeks at most once every 50 ms, and shown in the time label. Starting a drag sets
 * isSeeking, which the timer task checks, pauses the player and switches to fast sync-frame seeks.
 * Releasing clears isSeeking, restores exact seeking and, only when a trim range exists, seeks to
 * the released spot and resumes playback.
 */
package com.lanmedor.camera.ui.fragment

import android.os.SystemClock
import android.widget.SeekBar
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.SeekParameters
import com.lanmedor.core.common.Utility

class CalculationForFramesSeekListener(private val fragment: VideoTrimFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            Utility.showLog("Tag", "$progress")
            Utility.showLog("Tag", "${fragment.multiTrimmerView?.mLeftProgressPos}")
            Utility.showLog("Tag", "${fragment.multiTrimmerView?.mRightProgressPos}")

            // Keep the playhead inside the selected trim range
            if (progress.toLong() < fragment.multiTrimmerView?.mLeftProgressPos!!) {
                fragment.multiTrimmerView?.videoSeekBar?.progress = fragment.multiTrimmerView?.mLeftProgressPos!!.toInt()
            } else if (progress.toLong() > fragment.multiTrimmerView?.mRightProgressPos!!) {
                fragment.multiTrimmerView?.videoSeekBar?.progress = fragment.multiTrimmerView?.mRightProgressPos!!.toInt()
            }

            // Throttle player seeks while dragging
            if ((SystemClock.elapsedRealtime() - fragment.lastSeekTime) < 50) {
                return
            }
            fragment.lastSeekTime = SystemClock.elapsedRealtime()

            // Reads seekBar.progress, not the progress argument, so a clamped value is used; the
            // first element is passed as the media item index and the second as the position in
            // milliseconds.
            val seekPosition = fragment.getMultiFramePositions(seekBar.progress)
            fragment.player?.seekTo(seekPosition[0], seekPosition[1].toLong())
            fragment.tvMultiProgressTime?.text = Utility.milliToStringTrim(seekBar.progress)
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
        fragment.player?.setSeekParameters(SeekParameters.EXACT)
        // Without a trim range, the player stays paused after the drag.
        fragment.trimRange?.let {
            val seekPosition = fragment.getMultiFramePositions(seekBar.progress)
            fragment.player?.seekTo(seekPosition[0], seekPosition[1].toLong())
            fragment.player?.setPlayWhenReady(true)
        }
    }
}
