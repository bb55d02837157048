/*
 * Turns a view's touch events into four-direction swipe callbacks. onTouch passes each event to a
 * GestureDetector, whose inner listener sorts each fling by its dominant axis, distance and speed.
 * It then calls the matching open onSwipe hook, which a subclass overrides.
 */
package com.lanmedor.camera.ui.customview.draggableview

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class SwipeLeftToRightGesture(ctx: Context?) : View.OnTouchListener {
    private val gestureDetector: GestureDetector = GestureDetector(ctx, GestureListener())
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returns whether the detector consumed the event, which tells the view whether to keep
        // sending the rest of the gesture.
        return event?.let { gestureDetector.onTouchEvent(it) }!!
    }

    inner class GestureListener: GestureDetector.SimpleOnGestureListener() {
        /**
         * Claiming the down event makes onTouch return true for it, so the view keeps delivering
         * the move and up events that a fling needs.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            try {
                val diffY = e2.y - e1!!.y
                val diffX = e2.x - e1.x
                // The larger offset picks the axis: diffX -150 and diffY 40 is horizontal, and
                // with a velocityX magnitude over 100 it calls onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > swipeThreshold && Math.abs(velocityX) > swipeVelocityThreshold) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        result = true
                    }
                } else if (Math.abs(diffY) > swipeThreshold && Math.abs(velocityY) > swipeVelocityThreshold) {
                    if (diffY > 0) {
                        onSwipeBottom()
                    } else {
                        onSwipeTop()
                    }
                    result = true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return result
        }
    }

    open fun onSwipeRight() {}
    open fun onSwipeLeft() {}
    open fun onSwipeTop() {}
    open fun onSwipeBottom() {}

    companion object {
        /**
         * Both limits use strict greater-than: distance in pixels, and velocity in pixels per
         * second as GestureDetector reports it.
         */
        private const val swipeThreshold = 100
        private const val swipeVelocityThreshold = 100
    }
}
