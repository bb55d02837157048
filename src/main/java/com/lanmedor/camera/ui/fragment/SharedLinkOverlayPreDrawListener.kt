package com.lanmedor.camera.ui.fragment

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService

/**
 * Captures the shared link layout once it has rendered, then removes the overlay view.
 */
class SharedLinkOverlayPreDrawListener(
    private val view: View,
    private val sharedLinearLayout: LinearLayout,
    private val parentLayout: RelativeLayout,
    private val fragment: VideoMergeAndPlayFragment
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Remove the listener to prevent multiple calls
        view.viewTreeObserver.removeOnPreDrawListener(this)

        // Capture bitmap after the image and text are rendered
        val sharedLinkBitmap =
            Utility.loadBitmapFromView(sharedLinearLayout)
        // If the capture returns null, no bitmap is stored, but the view is still removed and the
        // dialog dismissed.
        if (sharedLinkBitmap != null) {
            fragment.setSharedLinkBitmap(sharedLinkBitmap)
        }
        // Remove the overlay view after capturing
        parentLayout.removeView(view)
        BaseAPIService.dismissProgressDialog()

        fragment.activity?.setSharedLinkOverlay(true)
        // Returning true lets this frame draw.
        return true
    }
}
