package com.lanmedor.camera.ui.fragment

import android.os.CountDownTimer

/**
 * Counts down the recording time left for a clip. The step bar and the duration label follow every
 * 100 ms tick, continuing from the clips already recorded; when the time runs out recording stops.
 */
class SetTimer(private val fragment: CameraNewFragment, private val millisInFuture: Long) :
    CountDownTimer(millisInFuture, 100L) {
    override fun onTick(millisUntilFinished: Long) {
        val progress = fragment.baseProgressMillis + millisInFuture - millisUntilFinished
        fragment.stepProgressView?.setCurrentProgress(progress.toInt())
        fragment.updateCountdownText(progress / 1000.0)
    }

    override fun onFinish() {
        // true: once the whole budget is used, the screen moves on to the preview.
        if (fragment.isAdded && fragment.isRecording) {
            fragment.stopRecording(true)
        }
    }
}
