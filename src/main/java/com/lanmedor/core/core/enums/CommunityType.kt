package com.lanmedor.core.core.enums

/** Kinds of community; [value] is the `type` the server sends in a community. */
enum class CommunityType(val value: Int) {
    PRIVATE_COMMUNITY(2)
}
