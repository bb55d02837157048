package com.lanmedor.camera.data.model

import com.google.gson.annotations.SerializedName

/** A font of the text editor; fontId ends up as the R.font id of the font named fontName. */
class EditorFontModel {
    @SerializedName("FontId")
    var fontId: Int = 0

    @SerializedName("FontName")
    var fontName: String = ""

    var isSelected: Boolean = false
}
