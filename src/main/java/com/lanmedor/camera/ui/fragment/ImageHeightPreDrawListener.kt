package com.lanmedor.camera.ui.fragment

import android.view.ViewTreeObserver
import com.lanmedor.core.ui.customview.CustomImageView

class ImageHeightPreDrawListener(private val imageView: CustomImageView) :
    ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Remove listener to prevent multiple calls
        imageView.viewTreeObserver.removeOnPreDrawListener(this)

        val width = imageView.width
        // Before layout the width is 0, so the height is left unchanged.
        if (width > 0) {
            // Calculate 50% of the view's width
            val height = (width * 0.5).toInt()

            // Apply the dynamic height
            val layoutParams = imageView.layoutParams
            layoutParams.height = height
            imageView.layoutParams = layoutParams
        }

        // Returning true lets this frame draw.
        return true
    }
}
