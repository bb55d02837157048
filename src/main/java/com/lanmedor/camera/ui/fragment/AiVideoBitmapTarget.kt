/*
 * Glide target that stores the delivered bitmap on the given video model, replacing any earlier
 * one; clearing the load leaves that bitmap on the model.
 */
package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.lanmedor.camera.data.model.VideoFileModel
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AiVideoBitmapTarget(private val videoFileModel: VideoFileModel) : CustomTarget<Bitmap?>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        videoFileModel.bmp = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
