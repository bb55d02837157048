package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/** The app's CardView. */
open class CustomCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs)
