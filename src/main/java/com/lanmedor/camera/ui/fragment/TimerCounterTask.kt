/*
 * Timer task that, on the UI thread, copies the fragment's playback progress into the single-clip
 * seek bar and its time label.
 */
package com.lanmedor.camera.ui.fragment

import com.lanmedor.core.common.Utility
import java.util.TimerTask

class TimerCounterTask(private val fragment: VideoTrimFragment) : TimerTask() {

    override fun run() {
        fragment.activity?.runOnUiThread {
            updateTimerUi(fragment)
        }
    }

    companion object {
        fun updateTimerUi(fragment: VideoTrimFragment) {
            // Nothing is updated while detached or while the user drags, leaving the thumb under
            // the finger.
            if (fragment.isAdded && !fragment.isSeeking) {
                val cur = fragment.progress
                fragment.trimmerView?.videoSeekBar?.progress = cur.toInt()
                fragment.tvProgressTime?.text = Utility.milliToStringTrim(cur)
            }
        }
    }
}
