package com.lanmedor.camera.data.model

import com.google.gson.annotations.SerializedName

/** A text colour of the editor, as "#RRGGBB" in colorHexa. */
class EditorColorsModel {
    @SerializedName("ColorId")
    var colorId: String? = null

    @SerializedName("ColorName")
    var colorName: String? = null

    @SerializedName("ColorHexa")
    var colorHexa: String = ""

    @SerializedName("ColorRGB")
    var colorRgb: String? = null

    var isColorSelectFromList: Boolean = false
}
