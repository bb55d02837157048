/*
 * The bubble's views and PopupWindow are built once, from the builder, at construction. show
 * measures that content, reads the anchor's screen position and places the popup on the builder's
 * side; dismiss closes it. The builder stays referenced, so its anchor and gravity are read again
 * on each show. ArrowView uses the same side value to draw a triangle whose tip faces the anchor.
 */
package com.lanmedor.core.ui.customview.tooltip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A text bubble with an arrow, shown in a PopupWindow beside its anchor view (on the side given
 * by the gravity: START (left), END (right), TOP or BOTTOM). It draws no overlay over the rest of the screen.
 */
class SimpleTooltip private constructor(private val builder: Builder) {

    private val popup: PopupWindow

    init {
        val context = builder.context
        val density = context.resources.displayMetrics.density
        val text = TextView(context).apply {
            text = builder.text
            setTextColor(Color.BLACK)
            val pad = (8 * density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 6 * density
            }
        }
        val side = builder.gravity
        // TOP and BOTTOM stack arrow and text in a column; any other side puts them in a row.
        val vertical = side == Gravity.TOP || side == Gravity.BOTTOM
        val arrow = ArrowView(context, side)
        val arrowLength = builder.arrowHeight.toInt()
        val arrowBase = builder.arrowWidth.toInt()
        // The arrow's length runs toward the anchor, so in a row the length becomes the view's
        // width.
        arrow.layoutParams = if (vertical) LinearLayout.LayoutParams(arrowBase, arrowLength)
        else LinearLayout.LayoutParams(arrowLength, arrowBase)
        val content = LinearLayout(context).apply {
            orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            // Forced left-to-right so that START always lays out on the left, matching the
            // left-hand placement in show.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            // The arrow sits on the side that faces the anchor.
            if (side == Gravity.START || side == Gravity.TOP) {
                addView(text); addView(arrow)
            } else {
                addView(arrow); addView(text)
            }
            // A tap anywhere on the bubble closes it.
            if (builder.dismissOnInsideTouch) setOnClickListener { dismiss() }
        }
        popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = builder.dismissOnOutsideTouch
        // Not focusable, so the window below keeps focus and key input.
        popup.isFocusable = false
        // Lets the popup be placed partly off screen instead of being pushed back inside it.
        popup.isClippingEnabled = false
        // Style 0 turns off the show and hide animations.
        if (!builder.animated) popup.animationStyle = 0
    }

    val isShowing: Boolean get() = popup.isShowing

    fun show() {
        val anchor = builder.anchorView ?: return
        // A detached anchor has no window to show the popup over.
        if (anchor.windowToken == null) return
        val content = popup.contentView
        // UNSPECIFIED passed as the whole spec means size 0 with no limit, so the content takes
        // its natural size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val w = content.measuredWidth
        val h = content.measuredHeight
        val loc = IntArray(2)
        anchor.getLocationOnScreen(loc)
        val centerX = loc[0] + anchor.width / 2
        val centerY = loc[1] + anchor.height / 2
        // Example: an anchor at (100,400) sized 200x50 with a 120x60 popup gives (140,450) for
        // BOTTOM, (140,340) for TOP, (300,395) for END and (-20,395) for START.
        val (x, y) = when (builder.gravity) {
            Gravity.TOP -> centerX - w / 2 to loc[1] - h
            Gravity.BOTTOM -> centerX - w / 2 to loc[1] + anchor.height
            Gravity.END -> loc[0] + anchor.width to centerY - h / 2
            else -> loc[0] - w to centerY - h / 2
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
    }

    fun dismiss() {
        // Does nothing when the popup is already closed.
        if (popup.isShowing) popup.dismiss()
    }

    /** A triangle pointing away from the bubble, towards the anchor. */
    private class ArrowView(context: Context, private val gravity: Int) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        private val path = Path()

        override fun onDraw(canvas: Canvas) {
            val w = width.toFloat()
            val h = height.toFloat()
            path.reset()
            // Each case puts the triangle's base on the edge facing the bubble and its tip on the
            // opposite edge.
            when (gravity) {
                Gravity.TOP -> { path.moveTo(0f, 0f); path.lineTo(w, 0f); path.lineTo(w / 2, h) }
                Gravity.BOTTOM -> { path.moveTo(0f, h); path.lineTo(w, h); path.lineTo(w / 2, 0f) }
                Gravity.END -> { path.moveTo(w, 0f); path.lineTo(w, h); path.lineTo(0f, h / 2) }
                else -> { path.moveTo(0f, 0f); path.lineTo(0f, h); path.lineTo(w, h / 2) }
            }
            path.close()
            canvas.drawPath(path, paint)
        }
    }

    class Builder(context: Context?) {
        /**
         * A null context fails here with IllegalArgumentException.
         */
        internal val context: Context = requireNotNull(context) { "SimpleTooltip needs a context" }
        internal var anchorView: View? = null
        internal var text: CharSequence? = null
        internal var gravity = Gravity.BOTTOM
        internal var animated = false
        internal var dismissOnOutsideTouch = true
        internal var dismissOnInsideTouch = true
        /**
         * The defaults are 8dp long and 10dp wide, in pixels of this display.
         */
        internal var arrowHeight = 8 * this.context.resources.displayMetrics.density
        internal var arrowWidth = 10 * this.context.resources.displayMetrics.density

        fun anchorView(view: View?) = apply { anchorView = view }
        fun text(text: CharSequence?) = apply { this.text = text }
        fun gravity(gravity: Int) = apply {
            // LEFT and RIGHT become START and END, the values that the layout, the arrow and the
            // placement code compare against.
            this.gravity = when (gravity) {
                Gravity.LEFT -> Gravity.START
                Gravity.RIGHT -> Gravity.END
                else -> gravity
            }
        }
        fun animated(animated: Boolean) = apply { this.animated = animated }
        fun dismissOnOutsideTouch(dismiss: Boolean) = apply { dismissOnOutsideTouch = dismiss }
        fun dismissOnInsideTouch(dismiss: Boolean) = apply { dismissOnInsideTouch = dismiss }
        fun arrowHeight(height: Float) = apply { arrowHeight = height }
        fun arrowWidth(width: Float) = apply { arrowWidth = width }

        /** This tooltip draws no overlay, so there is none to leave out. */
        fun ignoreOverlay(ignore: Boolean) = this

        fun build() = SimpleTooltip(this)
    }
}
