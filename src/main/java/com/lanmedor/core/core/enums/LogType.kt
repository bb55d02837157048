package com.lanmedor.core.core.enums

/** Kinds of analytics log entries. */
enum class LogType {
    EVENT
}
