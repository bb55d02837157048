package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The app's LinearLayout; CustomGalleryLinearLayout builds on it. */
open class CustomLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
