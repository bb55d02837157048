package com.lanmedor.core.core.enums

import android.graphics.Color

/**
 * Brand colours of the app. [value] is the colour as "#RRGGBB" or "#AARRGGBB".
 */
enum class BEColorType(val value: String) {
    PRIMARY_MAIN("#FF4D5B"),
    SECONDARY_MAIN("#121212"),
    SECONDARY_300("#BDBDBD");

    companion object {
        /** The colour int of a [value]; a value that is no colour gives [Color.BLACK]. */
        @JvmStatic
        fun parsedColor(value: String?): Int {
            return try {
                Color.parseColor(value!!.trim())
            } catch (e: RuntimeException) {
                Color.BLACK
            }
        }
    }
}
