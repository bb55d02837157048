/*
 * Fits the loaded link image to the image view, then captures the whole card as a bitmap for the
 * fragment. onPreDraw runs on each pass until the view has a nonzero size. It then removes itself,
 * crops the bitmap, rounds its top corners and sets the result. Finally it posts
 * captureSharedLinkPreview, which renders the card, rounds it, hands it to the fragment, removes
 * the loading view and dismisses the progress dialog.
 */
package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.ui.common.UIUtility

class SharedLinkPreDrawListener(
    private val imageView: CustomImageView,
    private val bitmap: Bitmap,
    private val fragment: VideoMergeAndPlayFragment,
    private val sharedLinearLayout: LinearLayout,
    private val sharedRelativeLayout: RelativeLayout,
    private val loadingView: View
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val width = imageView.width
        val height = imageView.height
        // An unmeasured view waits for the next pass; once measured, the listener removes itself
        // to prevent multiple calls.
        if (width > 0 && height > 0) {
            imageView.viewTreeObserver.removeOnPreDrawListener(this)
            // The crop uses the view's measured size, so the image matches the space it is drawn
            // in.
            val croppedBitmap = UIUtility.centerCropBitmap(bitmap, width, height)
            val roundedCroppedBitmap =
                UIUtility.getTopRoundedCornerBitmap(
                    fragment.activity!!, croppedBitmap,
                    -1, 16, 0
                )
            imageView.setImageBitmap(roundedCroppedBitmap)
            // Posting defers the capture until after this pass, so the card is rendered with the
            // new bitmap in place.
            imageView.post{
                captureSharedLinkPreview(
                    sharedLinearLayout,
                    sharedRelativeLayout,
                    loadingView,
                    fragment
                )
            }
        }

        // True lets the current draw go ahead on every pass, measured or not.
        return true
    }

    companion object {
        /**
         * Also reachable without a pre-draw pass, since it lives in the companion and accepts a
         * null loadingView.
         */
        fun captureSharedLinkPreview(
            sharedLinearLayout: LinearLayout,
            sharedRelativeLayout: RelativeLayout,
            loadingView: View?,
            fragment: VideoMergeAndPlayFragment
        ) {
            val viewBitmap: Bitmap? = Utility.loadBitmapFromView(sharedLinearLayout)
            fragment.setSharedLinkBitmap(
                UIUtility.getRoundedCornerBitmap(
                    fragment.activity!!, viewBitmap,
                    -1,
                    16, 0
                )
            )
            // The loading view is removed only after the card bitmap has been taken.
            sharedRelativeLayout.removeView(loadingView)
            BaseAPIService.dismissProgressDialog()
            fragment.activity?.setSharedLinkOverlay(true)
        }
    }
}
