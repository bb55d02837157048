package com.lanmedor.core.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.lanmedor.core.ui.customview.CircleImageView

/** The small badge beside a profile that shows the brand the member belongs to. */
open class BrandProfileBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val logoView = CircleImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(logoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
