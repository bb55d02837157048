/*
 * Glide target that stores each delivered bitmap on the given video model, replacing any earlier
 * one; clearing the load does nothing, so the bitmap stays.
 */
package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.lanmedor.camera.data.model.VideoFileModel
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class SharedVideoBitmapTarget(private val videoFileModel: VideoFileModel) :
    CustomTarget<Bitmap?>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        videoFileModel.bmp = resource
    }
}
