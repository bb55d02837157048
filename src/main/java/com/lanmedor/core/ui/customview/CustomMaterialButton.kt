package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/** The app's MaterialButton; a disabled one is also drawn faded so the state shows. */
open class CustomMaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs) {

    fun setEnableDisable(enable: Boolean) {
        isEnabled = enable
        isClickable = enable
        alpha = if (enable) 1f else DISABLED_ALPHA
    }

    companion object {
        const val DISABLED_ALPHA = 0.5f
    }
}
