package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.lanmedor.camera.data.model.VideoFileModel
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Keeps the first frame of a newly added clip on its model; front-camera frames are flipped the
 * same way as a retake preview.
 */
class AddVideoToListTarget(private val videoFileModel: VideoFileModel, private val fragment: CameraNewFragment) :
    CustomTarget<Bitmap?>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        videoFileModel.bmp = if (videoFileModel.isFront) fragment.createFlippedBitmap(resource, xFlip = false, yFlip = true) else resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
