package com.lanmedor.core.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.lanmedor.core.R
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.ui.customview.CircleImageView

/** The small badge beside a profile that shows the brand the member belongs to. */
open class BrandProfileBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val logoView = CircleImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(logoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows [brand]'s logo, named for accessibility; without a logo, a plain placeholder. */
    fun setBrandBadge(brand: BrandModel?) {
        contentDescription = brand?.name
        val logo = brand?.logo
        if (logo.isNullOrEmpty()) {
            logoView.setImageResource(R.drawable.ic_no_preivew)
        } else {
            Glide.with(this).load(logo).placeholder(R.drawable.ic_no_preivew).error(R.drawable.ic_no_preivew).into(logoView)
        }
    }
}
