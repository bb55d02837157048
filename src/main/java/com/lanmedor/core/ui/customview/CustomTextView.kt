/*
 * A text view whose typeface can be switched after creation to one of the app's font types.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lanmedor.core.core.enums.BEFontType

/** The app's TextView, set in the app's typefaces. */
open class CustomTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setFont(fontType: BEFontType) {
        // The typeface is looked up by the font type's value.
        typeface = BEFontType.fetchTypeface(context, fontType.value)
    }
}
