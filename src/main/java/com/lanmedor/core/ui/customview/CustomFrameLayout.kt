package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The app's FrameLayout. */
open class CustomFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
