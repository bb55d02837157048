package com.lanmedor.camera.ui.fragment

import android.view.animation.Animation

/**
 * While recording, the record ring pulses: when the blink ends, the scale-down pulse follows.
 */
class BlinkAnimationListener(private val fragment: CameraNewFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        // isAnimating is set once stopRecordAnimation has ended the pulsing.
        if (!fragment.isAnimating) {
            fragment.bottomFrame?.startAnimation(fragment.scaleDownAnimation)
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
