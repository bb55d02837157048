package com.lanmedor.camera.ui.customview

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Tells horizontal swipes apart: a touch that ends more than 100 px (and faster than 100 px/s)
 * to the right of where it went down is a left-to-right swipe, to the left a right-to-left one.
 * Mostly vertical moves are not swipes.
 */
class CustomLeftRightSwipeGesture(
    context: Context,
    private val listener: CustomPagerGestureListener
) : View.OnTouchListener {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var downTime = 0L
    private var tracking = false

    /** Returns true for the event that completes a swipe. */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                downTime = event.eventTime
                tracking = true
            }
            MotionEvent.ACTION_CANCEL -> tracking = false
            MotionEvent.ACTION_UP -> {
                if (!tracking) return false
                tracking = false
                val diffX = event.rawX - downX
                val diffY = event.rawY - downY
                val seconds = (event.eventTime - downTime).coerceAtLeast(1L) / 1000f
                if (abs(diffX) > abs(diffY) && abs(diffX) > maxOf(SWIPE_THRESHOLD, touchSlop)
                    && abs(diffX) / seconds > SWIPE_VELOCITY_THRESHOLD
                ) {
                    if (diffX > 0) listener.onLeftToRightSwipe(v) else listener.onRightToLeftSwipe(v)
                    return true
                }
            }
        }
        return false
    }

    companion object {
        /** Distance in pixels and speed in pixels per second. */
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100

        interface CustomPagerGestureListener {
            fun onLeftToRightSwipe(previousView: View)
            fun onRightToLeftSwipe(nextView: View)
        }
    }
}
