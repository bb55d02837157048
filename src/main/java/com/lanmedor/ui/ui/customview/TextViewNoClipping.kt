package com.lanmedor.ui.ui.customview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that keeps glyphs reaching past their advance (italic or decorative fonts) inside its bounds:
 * the font's full height is kept and the widest line gets room for its overhang.
 */
class TextViewNoClipping @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val bounds = Rect()

    init {
        includeFontPadding = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY || layout == null) return
        var overhang = 0
        for (line in 0 until layout.lineCount) {
            val start = layout.getLineStart(line)
            val end = layout.getLineEnd(line)
            if (end <= start) continue
            paint.getTextBounds(text, start, end, bounds)
            overhang = maxOf(overhang, bounds.right - paint.measureText(text, start, end).toInt())
        }
        if (overhang > 0) {
            var width = measuredWidth + overhang
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = minOf(width, MeasureSpec.getSize(widthMeasureSpec))
            }
            setMeasuredDimension(width, measuredHeight)
        }
    }
}
