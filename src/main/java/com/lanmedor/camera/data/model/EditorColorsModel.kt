package com.lanmedor.camera.data.model

import com.google.gson.annotations.SerializedName

/** A text colour of the editor, as "#RRGGBB" in colorHexa. */
class EditorColorsModel {
    @SerializedName("ColorHexa")
    var colorHexa: String = ""

    var isColorSelectFromList: Boolean = false
}
