/*
 * Timer task that, on the UI thread, copies the fragment's playback progress into the multi-clip
 * seek bar and its time label.
 */
package com.lanmedor.camera.ui.fragment

import com.lanmedor.core.common.Utility
import java.util.TimerTask

class AllTimerCounterTask(private val fragment: VideoTrimFragment) : TimerTask() {

    override fun run() {
        fragment.activity?.runOnUiThread {
            updateAllTimerUi(fragment)
        }
    }

    companion object {
        fun updateAllTimerUi(fragment: VideoTrimFragment) {
            // Skips the update when the fragment is detached or the user is dragging, so the tick
            // does not fight the drag.
            if (fragment.isAdded && !fragment.isSeeking) {
                val cur = fragment.progress
                fragment.multiTrimmerView?.videoSeekBar?.progress = cur.toInt()
                fragment.tvMultiProgressTime?.text = Utility.milliToStringTrim(cur)
            }
        }
    }
}
