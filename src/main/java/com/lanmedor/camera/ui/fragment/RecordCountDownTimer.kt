/*
 * Counts down a recording in 10 ms ticks, showing elapsed time on the progress bar and record
 * timer. When the time runs out, it stops recording if the fragment is still attached.
 */
package com.lanmedor.camera.ui.fragment

import android.os.CountDownTimer

class RecordCountDownTimer(private val fragment: SquareCameraFragment, millisInFuture: Long) :
    CountDownTimer(millisInFuture, 10L) {
    override fun onTick(millisUntilFinished: Long) {
        // Elapsed time is taken from maxDuration, not from millisInFuture, so the two should
        // match. For example, 90000 ms left of 120000 gives 30.0 s.
        val progressSec = ((fragment.maxDuration - millisUntilFinished) / 1000f)
        fragment.binding!!.progressBar.setProgress(progressSec.toDouble())
        fragment.setRecordText(progressSec.toDouble())
    }

    override fun onFinish() {
        if (fragment.isAdded) {
            fragment.stopRecording()
        }
    }
}
