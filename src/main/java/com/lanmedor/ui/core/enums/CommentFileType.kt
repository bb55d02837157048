package com.lanmedor.ui.core.enums

/** Kind of file a comment carries. */
enum class CommentFileType(val value: Int) {
    VIDEO(1)
}
