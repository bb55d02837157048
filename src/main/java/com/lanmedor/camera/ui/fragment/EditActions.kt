package com.lanmedor.camera.ui.fragment

/**
 * The edits made to the recorded clips in this session, in order.
 */
object EditActions {
    // A retake added time to a clip.
    const val addTime = "add_time"

    private val actions = ArrayList<String>()

    fun add(action: String) {
        actions.add(action)
    }
}
