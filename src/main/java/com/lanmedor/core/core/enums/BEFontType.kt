package com.lanmedor.core.core.enums

import android.content.Context
import android.graphics.Typeface

/**
 * Font weights the app uses. [value] is the typeface style.
 */
enum class BEFontType(val value: Int) {
    REGULAR(Typeface.NORMAL),
    BOLD(Typeface.BOLD);

    companion object {
        private val cache = HashMap<Int, Typeface>()

        /** The app typeface in the style [value] (cached). */
        @JvmStatic
        fun fetchTypeface(context: Context, value: Int): Typeface {
            return cache.getOrPut(value) { Typeface.create(Typeface.DEFAULT, value) }
        }
    }
}
