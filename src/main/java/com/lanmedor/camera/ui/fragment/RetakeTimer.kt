package com.lanmedor.camera.ui.fragment

import android.os.CountDownTimer

/**
 * Counts down a retake: the step bar and the duration label go on from elapsedMillis every 100 ms,
 * and recording stops when the retake length is reached.
 */
open class RetakeTimer(
    private val millisInFuture: Long,
    private val elapsedMillis: Long,
    private val fragment: CameraNewFragment,
    private val toPreview: Boolean = false
) : CountDownTimer(millisInFuture, 100L) {
    override fun onTick(millisUntilFinished: Long) {
        val progress = elapsedMillis + millisInFuture - millisUntilFinished
        fragment.stepProgressView?.setCurrentProgress(progress.toInt())
        fragment.updateCountdownText(progress / 1000.0)
    }

    override fun onFinish() {
        if (fragment.isAdded && fragment.isRecording) {
            fragment.stopRecording(toPreview)
        }
    }
}

/**
 * Counts down the recording time left for a clip, continuing from the clips already recorded; once
 * the whole budget is used, the screen moves on to the preview.
 */
class ClipTimer(fragment: CameraNewFragment, millisInFuture: Long) :
    RetakeTimer(millisInFuture, fragment.baseProgressMillis, fragment, true)
