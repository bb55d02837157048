package com.lanmedor.camera.core.enums

/** Where a posted video came from, sent as the upload's "videoSource". */
enum class VideoSourceType(val value: String) {
    GENERATED("generated")
}
