/*
 * Glide target for the shared link card's image. On success it does not set the bitmap; it hands
 * it to a SharedLinkPreDrawListener, which waits until the view has been measured. On failure it
 * hides the image and registers an overlay listener on loadingView, which captures the card
 * without an image.
 */
package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanmedor.core.ui.customview.CustomImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class SharedLinkBitmapTarget(
    private val imageView: CustomImageView,
    private val fragment: VideoMergeAndPlayFragment,
    private val sharedLinearLayout: LinearLayout,
    private val sharedRelativeLayout: RelativeLayout,
    private val loadingView: View
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Cropping needs the view's measured width and height, which may not be known yet, so the
        // bitmap is passed on to a pre-draw listener.
        imageView.viewTreeObserver.addOnPreDrawListener(
            SharedLinkPreDrawListener(
                imageView, resource, fragment, sharedLinearLayout,
                sharedRelativeLayout, loadingView
            )
        )
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // On failure the card is captured without its image, as when the link has none.
        imageView.visibility = View.GONE
        // Setting GONE first drops the image from the next layout pass, so the captured card holds
        // only its remaining content.
        loadingView.viewTreeObserver.addOnPreDrawListener(SharedLinkOverlayPreDrawListener(loadingView, sharedLinearLayout, sharedRelativeLayout, fragment))
    }
}
