package com.lanmedor.core.core.enums

/** What a new post is made of. */
enum class PostOptions {
    VIDEO,
    AUDIO,
    TEXT
}
