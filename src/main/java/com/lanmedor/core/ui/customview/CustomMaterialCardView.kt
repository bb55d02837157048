package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView

/** The app's MaterialCardView. */
open class CustomMaterialCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialCardView(context, attrs)
