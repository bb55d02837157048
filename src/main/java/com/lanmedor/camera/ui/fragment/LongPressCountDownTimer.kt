/*
 * Runs a 3-second countdown before recording, updating the fragment's countdown text once a
 * second. When it finishes, it hides that text and shows the record button. If the fragment is not
 * hidden, it then toggles recording: it starts if idle, otherwise it stops.
 */
package com.lanmedor.camera.ui.fragment

import android.os.CountDownTimer
import android.view.View
import java.util.Locale

class LongPressCountDownTimer(private val fragment: SquareCameraFragment) :
    CountDownTimer(3000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Whole seconds left are rounded down, so 1999 ms gives 1 and the text shows 2.
        val seconds = (millisUntilFinished / 1000).toInt()
        fragment.binding!!.tvTimerText.text =
            java.lang.String.format(Locale.ENGLISH, "%d", seconds + 1)
    }

    override fun onFinish() {
        fragment.binding!!.tvTimerText.visibility = View.GONE
        if (!fragment.isHidden) {
            fragment.binding!!.frmCameraRecord.visibility = View.VISIBLE //record button layout
            try {
                if (!fragment.isRecording) {
                    fragment.startRecording()
                } else {
                    fragment.stopRecording()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
}
