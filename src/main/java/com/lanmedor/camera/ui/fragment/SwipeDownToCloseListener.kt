/*
 * Passes the gallery's vertical gestures to the host CameraNewActivity through the fragment's
 * activity field and ignores left, right and top swipes. The scroll deltas go through unchanged.
 */
package com.lanmedor.camera.ui.fragment

import com.lanmedor.ui.core.interfaces.OnSwipeGestureListener

class SwipeDownToCloseListener(private val fragment: GalleryVideoFragment) : OnSwipeGestureListener {

    override fun onSwipeRight() {
    }

    override fun onSwipeLeft() {
    }

    override fun onScroll(diffY: Float) {
        fragment.activity.onGalleryScroll(diffY)
    }

    override fun onScrollDown(diffY: Float) {
        fragment.activity.onGalleryScrollDown(diffY)
    }

    override fun onSwipeTop() {
    }

    override fun onSwipeBottom() {
        fragment.activity.onGallerySwipeDown()
    }

    /**
     * A cancelled swipe lets the activity undo whatever the scroll callbacks changed.
     */
    override fun onSwipeCancel() {
        fragment.activity.onGallerySwipeCancel()
    }
}
