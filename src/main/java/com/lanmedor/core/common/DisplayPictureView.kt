package com.lanmedor.core.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lanmedor.core.R
import com.lanmedor.core.ui.customview.CircleImageView

/** A round profile picture: an image from a URL, the name's initials on a colour, or the app logo. */
open class DisplayPictureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val imageView = CircleImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val initialsView = TextView(context).apply {
        gravity = Gravity.CENTER
        includeFontPadding = false
        visibility = View.GONE
    }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(initialsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Loads the picture at [dp] (or [dpS], its small copy, when [useSmall] and it exists). An
     * avatar is shown whole; a photo fills the circle.
     */
    fun setDpWithImage(context: Context?, isAvatar: Boolean, dp: String?, dpS: String?, useSmall: Boolean) {
        showImage()
        imageView.scaleType = if (isAvatar) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        val url = if (useSmall && !dpS.isNullOrEmpty()) dpS else dp
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(R.drawable.ic_no_preivew)
            return
        }
        Glide.with(this).load(url).placeholder(R.drawable.ic_no_preivew)
            .error(R.drawable.ic_no_preivew).into(imageView)
    }

    /** Shows the first letters of up to two words of [name] on [colorCode], in [textColorCode]. */
    fun setDpWithInitials(context: Context?, name: String?, colorCode: String?, textColorCode: String?) {
        imageView.visibility = View.GONE
        initialsView.visibility = View.VISIBLE
        initialsView.text = name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.substring(0, 1).uppercase() }
        initialsView.setTextColor(parseColor(textColorCode, Color.WHITE))
        initialsView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(parseColor(colorCode, Color.GRAY))
        }
        if (height > 0) initialsView.textSize = height / 2.5f / resources.displayMetrics.scaledDensity
    }

    /** Shows the app's own logo (its launcher icon). */
    fun setGenuinLogo() {
        showImage()
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        val icon = context.applicationInfo.icon
        imageView.setImageResource(if (icon != 0) icon else R.drawable.ic_no_preivew)
    }

    private fun showImage() {
        initialsView.visibility = View.GONE
        imageView.visibility = View.VISIBLE
    }

    private fun parseColor(code: String?, fallback: Int): Int {
        if (code.isNullOrBlank()) return fallback
        return try {
            Color.parseColor(if (code.startsWith("#")) code else "#$code")
        } catch (e: IllegalArgumentException) {
            fallback
        }
    }
}
