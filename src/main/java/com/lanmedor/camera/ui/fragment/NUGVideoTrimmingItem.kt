package com.lanmedor.camera.ui.fragment

/**
 * One trimmed section of a clip's timeline, in milliseconds from the clip's start.
 */
data class NUGVideoTrimmingItem(val id: String, val startOffsetMillis: Long, val endOffsetMillis: Long)
