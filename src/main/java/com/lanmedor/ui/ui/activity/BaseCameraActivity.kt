package com.lanmedor.ui.ui.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the camera screens. Holds what the camera fragments read from any camera activity: whether the
 * preview shows an AI video, and the loop details generated for a new loop.
 */
open class BaseCameraActivity : AppCompatActivity() {

    /** True while the camera shows the preview of an AI-made video instead of the live camera. */
    var isAiPreview = false

    /** Loop name and description generated for a new loop; RoundTableVideoFragment shows them. */
    var loopAIName: String? = null
    var loopAIDesc: String? = null

    /** Asks for a loop name and description generated from [text]; RoundTableVideoFragment shows them. */
    open fun generateLoopDetails(text: String) {}

    /** Goes on from RoundTableVideoFragment to the camera with the new loop's [name] and [description]. */
    open fun onLoopDetailsNext(name: String, description: String) {}

    /** What the recorded video is for. */
    enum class VideoOptions {
        /** A new loop. */
        LOOP,
        /** A post in an existing loop. */
        POST_IN_LOOP
    }
}
