/*
 * Interception and touch handling share downX, downY and dragging. A down records the start point,
 * and a move that passes isVerticalPull sets dragging, which takes the gesture from both children
 * and parent. Each later move shifts every child by the downward distance. The release or cancel
 * hands that distance to finishDrag, which animates the children back and picks the callback.
 */
package com.lanmedor.core.ui.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Drag-to-dismiss container: a downward drag moves the content with the finger. Released past
 * [getPullThreshold] it reports [Callback.onPullComplete], short of it the content slides back
 * and [Callback.onPullCancel] is reported. Upward and sideways drags stay with the children.
 */
open class PullBackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface Callback {
        fun onPullStart()
        fun onPull(progress: Float)
        fun onPullCancel()
        fun onPullComplete()
    }

    private var callback: Callback? = null
    private var isDragEnable = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setIsDragEnable(isDragEnable: Boolean) {
        this.isDragEnable = isDragEnable
        if (!isDragEnable && dragging) finishDrag(0f)
    }

    /** The drag distance, in pixels, at which a release dismisses: a quarter of the height. */
    fun getPullThreshold(): Float = maxOf(height / 4f, touchSlop.toFloat())

    /**
     * Once this returns true, the rest of the gesture goes to onTouchEvent and the children
     * receive a cancel.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isDragEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> down(ev)
            MotionEvent.ACTION_MOVE -> if (!dragging && isVerticalPull(ev)) startDrag()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (!dragging) return false
        }
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isDragEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> down(ev)
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && isVerticalPull(ev)) startDrag()
                // Moving back above the start point is clamped to 0, so the content never moves
                // up.
                if (dragging) moveContent(maxOf(0f, ev.y - downY))
            }
            // Example: a height of 800 gives a threshold of 200, so a release 250px below the
            // start completes, while 150px or a negative distance cancels.
            MotionEvent.ACTION_UP -> if (dragging) finishDrag(ev.y - downY)
            MotionEvent.ACTION_CANCEL -> if (dragging) finishDrag(0f)
        }
        // Consuming the down when no child did keeps the rest of the gesture coming here.
        return true
    }

    private fun down(ev: MotionEvent) {
        downX = ev.x
        downY = ev.y
        dragging = false
    }

    private fun isVerticalPull(ev: MotionEvent): Boolean {
        val dy = ev.y - downY
        // Example with a slop of 16: a down at (100,100) and a move to (110,130) give dy 30, which
        // beats both 16 and dx 10, so it is a pull; an upward move never is.
        return dy > touchSlop && dy > abs(ev.x - downX)
    }

    private fun startDrag() {
        dragging = true
        // Stops an enclosing scroller from taking over the gesture mid-drag.
        parent?.requestDisallowInterceptTouchEvent(true)
        callback?.onPullStart()
    }

    private fun moveContent(offset: Float) {
        for (i in 0 until childCount) getChildAt(i).translationY = offset
        callback?.onPull(minOf(1f, offset / getPullThreshold()))
    }

    private fun finishDrag(distance: Float) {
        dragging = false
        for (i in 0 until childCount) getChildAt(i).animate().translationY(0f).start()
        if (distance >= getPullThreshold()) callback?.onPullComplete() else callback?.onPullCancel()
    }
}
