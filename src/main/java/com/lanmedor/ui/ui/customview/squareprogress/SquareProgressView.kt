/*
 * Draws a stroke along the view's border whose length is the share of progress over maxProgress.
 * onSizeChanged builds a closed outline that starts at the middle of the top edge and goes right,
 * down, left, up and back. A PathMeasure set on that outline gives its length. onDraw cuts a
 * segment from the start of the outline, as long as the length times the fraction, and strokes it.
 * Both setProgress and maxProgress call invalidate, so the drawing follows either change.
 */
package com.lanmedor.ui.ui.customview.squareprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.lanmedor.ui.R

/**
 * Draws progress as a line along the edge of the view, clockwise from the middle of the top edge.
 * Progress and [maxProgress] share one unit (the camera uses seconds).
 */
class SquareProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var maxProgress: Double = 100.0
        set(value) {
            field = value
            invalidate()
        }

    private var progress: Double = 0.0
    private val strokeWidth = 4f * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@SquareProgressView.strokeWidth
        strokeCap = Paint.Cap.BUTT
        color = ContextCompat.getColor(context, R.color.ui_progress)
    }
    private val outline = Path()
    private val segment = Path()
    private val measure = PathMeasure()

    fun setProgress(progress: Double) {
        this.progress = progress
        invalidate()
    }

    /** Share of the edge that is drawn, from 0 to 1. */
    private fun getProgressFraction(): Float =
        if (maxProgress <= 0.0) 0f else (progress / maxProgress).coerceIn(0.0, 1.0).toFloat()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Draws the outline half a stroke in from each edge so the stroke is not clipped by the
        // view's bounds.
        val half = strokeWidth / 2
        outline.reset()
        outline.moveTo(w / 2f, half)
        outline.lineTo(w - half, half)
        outline.lineTo(w - half, h - half)
        outline.lineTo(half, h - half)
        outline.lineTo(half, half)
        // Closing the path brings it back to the top middle, so a fraction of 1 draws the whole
        // border.
        outline.close()
        measure.setPath(outline, false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val fraction = getProgressFraction()
        // Nothing is drawn at zero progress.
        if (fraction <= 0f) return
        segment.reset()
        // Ignoring the inset, a 200×100 view has an outline 600 long. A fraction of 0.5 gives 300:
        // from the top middle across to the corner, down the right side and back to the bottom
        // middle.
        measure.getSegment(0f, measure.length * fraction, segment, true)
        canvas.drawPath(segment, paint)
    }
}
