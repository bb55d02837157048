package com.lanmedor.camera.data.model

/** Per media item of the cover player: the clip's camera facing and its index in videoList. */
class PlayerHelperModel {
    var isFront: Boolean = false
    var selectedPos: Int = 0
}
