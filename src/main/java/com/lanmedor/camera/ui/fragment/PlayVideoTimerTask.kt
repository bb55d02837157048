/*
 * Runs on a java.util.Timer thread, which stopRecording schedules every 50 ms, and hops to the
 * activity's UI thread. There it reads the ExoPlayer position in milliseconds, converts it to
 * seconds, and pushes it to the progress bar and the timer texts.
 */
package com.lanmedor.camera.ui.fragment

import com.lanmedor.core.common.Utility
import java.util.TimerTask

class PlayVideoTimerTask(private val fragment: SquareCameraFragment) : TimerTask() {
    override fun run() {
        fragment.cameraActivity?.runOnUiThread {
            if(fragment.isAdded) {
                try {
                    val positionSec = fragment.player?.currentPosition?.div(1000f)?.toDouble()
                    // Null when there is no player or no activity, in which case nothing is
                    // updated.
                    if (positionSec != null) {
                        fragment.binding!!.progressBar.setProgress(positionSec)
                        fragment.setRecordText(positionSec)
                    }
                } catch (e: Exception) {
                    Utility.showLogException(e)
                }
            }
        }
    }

}
