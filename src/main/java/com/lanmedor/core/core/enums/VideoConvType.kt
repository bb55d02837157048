package com.lanmedor.core.core.enums

/**
 * Conversation a video goes to; [value] is sent as `convType`. CameraUtility shows the comment
 * notification for convType 4, the value comment videos carry (LOOP).
 */
enum class VideoConvType(val value: Int) {
    LOOP(4)
}
