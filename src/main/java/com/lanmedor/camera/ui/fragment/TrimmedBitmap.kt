package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import com.lanmedor.camera.data.model.VideoFileModel

/**
 * The part of a clip's frame that the clip shows: the centre, cut by the clip's zoom level (1x keeps
 * the whole frame).
 */
fun getTrimmedBitmap(source: Bitmap, videoItem: VideoFileModel): Bitmap {
    val zoom = videoItem.videoZoomLevel
    if (zoom <= 1f) return source
    val width = (source.width / zoom).toInt()
    val height = (source.height / zoom).toInt()
    return Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
}
