package com.lanmedor.camera.data.eventbus

/**
 * Posted when the compression of a preview file (thumbnail or video) ends; [path] is the output
 * file and [isCompleted] tells whether it was written.
 */
class CompressionCompletedPreviewEvent(val path: String?, val isCompleted: Boolean)
