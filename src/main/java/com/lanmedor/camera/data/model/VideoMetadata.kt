package com.lanmedor.camera.data.model

import com.lanmedor.camera.ui.fragment.NUGVideoTrimmingItem

/**
 * The edit timeline of one clip: its length in ms, the sections a retake appended, and its captions.
 */
class VideoMetadata(val totalDuration: Long) {
    val videoTrimmings = ArrayList<NUGVideoTrimmingItem>()
    val videoCaptions = VideoCaptions()

    /** The clip's captions; a retake replaces the footage they were written for. */
    class VideoCaptions {
        var isDeleted = false
            private set

        fun markAllAssetsDeleted() {
            isDeleted = true
        }
    }
}
