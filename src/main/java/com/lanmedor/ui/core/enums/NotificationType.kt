package com.lanmedor.ui.core.enums

/** Types of the notifications the app raises itself. */
enum class NotificationType(val value: String) {
    LOCAL_LOOP_VIDEO("local_loop_video"),
    LOCAL_LOOP_COMMENT_VIDEO("local_loop_comment_video"),
    LOCAL_POST_FAIL("local_post_fail")
}
