/*
 * Runs as a Runnable that extracts one video frame at a millisecond position, scales it to the
 * given size, optionally passes it through Utility.createFlippedBitmap, and hands the bitmap and
 * its time to the callback. It checks the thread's interrupt flag between steps, so a cancelled
 * task stops without calling back.
 */
package com.lanmedor.camera.common

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.net.Uri
import com.lanmedor.core.common.Utility
import com.lanmedor.ui.custommodules.iknowandroidutils.callback.SingleCallback

class GenerateThumbnailImageTask(
    var context: Context?,
    var time: Long,
    private val thumbWidth: Int,
    private val thumbHeight: Int,
    private val pathAndFlip: Pair<String, Boolean>?,
    var callback: SingleCallback<Bitmap?, Long>
) : Runnable {

    private var thumbnail: Bitmap? = null
    override fun run() {
        // released in finally, on every way out: a failed open or frame as well
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try{
            if (Thread.currentThread().isInterrupted) {
                return
            }
            val videoUri = Uri.parse(pathAndFlip?.first)

            // If pathAndFlip is null this throws, the catch below logs it, and the callback is
            // never called.
            val isFlippedVideo = pathAndFlip?.second!!
            mediaMetadataRetriever.setDataSource(context, videoUri)
            if (Thread.currentThread().isInterrupted) {
                return
            }
            if (isFlippedVideo) {
                // The time is in milliseconds, and the retriever expects microseconds: 2500 ms ×
                // 1000 gives 2,500,000 µs.
                val unFlippedBitmap = mediaMetadataRetriever.createBitmapFromMetaData(
                    time * 1000,
                    thumbWidth,
                    thumbHeight
                )
                thumbnail = Utility.createFlippedBitmap(unFlippedBitmap, true, false)
            } else {
                thumbnail = mediaMetadataRetriever.createBitmapFromMetaData(
                    time * 1000,
                    thumbWidth,
                    thumbHeight
                )
            }
            if (Thread.currentThread().isInterrupted) {
                return
            }
            // The callback runs on this worker thread, not on the main thread.
            callback.onSingleCallback(thumbnail, time)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            mediaMetadataRetriever.release()
        }
    }
}

/**
 * OPTION_CLOSEST_SYNC returns the nearest sync frame, which may not sit exactly at timeUs. Before
 * O_MR1, the frame is stretched to exactly width by height with no filtering.
 */
private fun MediaMetadataRetriever.createBitmapFromMetaData(timeUs: Long, width: Int, height: Int): Bitmap? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height)
    } else {
        val frame = getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        if (frame != null) {
            Bitmap.createScaledBitmap(frame, width, height, false)
        } else {
            null
        }
    }
}
