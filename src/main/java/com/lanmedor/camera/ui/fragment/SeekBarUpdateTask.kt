/*
 * Timer task that sets the fragment's seek bar to the playback position across the whole clip
 * sequence. It posts the work to the UI thread and skips it once the fragment is detached or
 * released.
 */
package com.lanmedor.camera.ui.fragment

import com.lanmedor.core.common.Utility
import java.util.TimerTask

class SeekBarUpdateTask(private val fragment: VideoMergeAndPlayFragment) : TimerTask() {
    override fun run() {
        fragment.activity?.runOnUiThread { updateSeekBarProgress(fragment) }
    }

    companion object {
        private fun updateSeekBarProgress(fragment: VideoMergeAndPlayFragment) {
            if (!fragment.isAdded || fragment.isReleased) {
                return
            }
            var total = 0
            try {
                // The position is the earlier items' clipped lengths plus the offset in the
                // current item: clips of 3000 and 2000 ms and 500 ms into the third give 5500.
                for (i in 0 until fragment.player!!.currentPeriodIndex) {
                    val endProgress = fragment.player!!.getMediaItemAt(i).clippingConfiguration.endPositionMs
                    val startProgress = fragment.player!!.getMediaItemAt(i).clippingConfiguration.startPositionMs
                    val diff = (endProgress - startProgress).toInt()
                    total += diff
                }
                if (fragment.seekBar != null) {
                    fragment.seekBar!!.progress = (total + fragment.player!!.currentPosition).toInt()
                }
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }
    }
}
