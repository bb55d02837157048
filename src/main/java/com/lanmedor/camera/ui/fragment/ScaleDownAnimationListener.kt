package com.lanmedor.camera.ui.fragment

import android.view.animation.Animation

/**
 * When the scale-down pulse of the record ring ends, the blink starts again until recording stops.
 */
class ScaleDownAnimationListener(private val fragment: CameraNewFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        if (!fragment.isAnimating) {
            fragment.bottomFrame?.startAnimation(fragment.blinkAnimation)
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
