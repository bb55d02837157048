package com.lanmedor.ui.core.enums

/** Media kind written to a post's metadata ("media_type"). */
enum class MediaType(val value: String) {
    VIDEO("video")
}
