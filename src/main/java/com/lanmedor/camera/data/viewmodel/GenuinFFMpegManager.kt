package com.lanmedor.camera.data.viewmodel

import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers, per compression output path, whether the finished file should go on to upload. The
 * screens and the retry code set the flag when they queue the work; CompressionWorker reads it when
 * FFmpeg is done and posts CompressionCompletedEvent only for paths flagged true.
 */
class GenuinFFMpegManager {
    private val uploadFlags = ConcurrentHashMap<String, Boolean>()

    fun addValueToHashmap(path: String?, value: Boolean) {
        if (path != null) uploadFlags[path] = value
    }

    /** The flag for path; false for a path never added. */
    fun getValueFromHashmap(path: String?): Boolean {
        return path != null && uploadFlags[path] == true
    }

    companion object {
        private var instance: GenuinFFMpegManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): GenuinFFMpegManager? {
            if (instance == null) {
                instance = GenuinFFMpegManager()
            }
            return instance
        }
    }
}
