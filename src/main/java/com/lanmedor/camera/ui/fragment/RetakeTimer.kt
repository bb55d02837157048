package com.lanmedor.camera.ui.fragment

import android.os.CountDownTimer

/**
 * Counts down a retake: the step bar goes on from elapsedMillis, and recording stops when the
 * retake length is reached.
 */
class RetakeTimer(private val millisInFuture: Long, private val elapsedMillis: Long, private val fragment: CameraNewFragment) :
    CountDownTimer(millisInFuture, 100L) {
    override fun onTick(millisUntilFinished: Long) {
        val progress = elapsedMillis + millisInFuture - millisUntilFinished
        fragment.stepProgressView?.setCurrentProgress(progress.toInt())
        fragment.updateCountdownText(progress / 1000.0)
    }

    override fun onFinish() {
        if (fragment.isAdded && fragment.isRecording) {
            fragment.stopRecording(false)
        }
    }
}
