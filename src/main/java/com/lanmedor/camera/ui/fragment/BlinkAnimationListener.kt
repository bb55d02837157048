package com.lanmedor.camera.ui.fragment

import android.view.animation.Animation

/**
 * While recording, the record ring pulses: when the blink ends, the scale-down pulse follows, and
 * when that ends the blink starts again.
 */
open class BlinkAnimationListener(
    private val fragment: CameraNewFragment,
    private val next: () -> Animation? = { fragment.scaleDownAnimation }
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        // isAnimating is set once stopRecordAnimation has ended the pulsing.
        if (!fragment.isAnimating) {
            fragment.bottomFrame?.startAnimation(next())
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}

class ScaleDownAnimationListener(fragment: CameraNewFragment) : BlinkAnimationListener(fragment, { fragment.blinkAnimation })
