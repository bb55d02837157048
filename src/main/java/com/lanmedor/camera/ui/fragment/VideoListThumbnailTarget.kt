/*
 * Glide target that puts a loaded video thumbnail into a list row, flipping it horizontally first
 * when asked, and caches the shown bitmap on the model's first clip of the retake or normal list.
 */
package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.core.common.Utility
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class VideoListThumbnailTarget(
    private val isFlipped: Boolean,
    private val holder: RecyclerView.ViewHolder,
    private val isRetake: Boolean,
    private val model: VideoModel
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        var thumbnail = resource
        if (isFlipped) {
            thumbnail = Utility.createFlippedBitmap(thumbnail, true, false)
        }
        // The cast throws if the holder is not a VideoListAdapterViewHolder.
        val castedHolder = holder as VideoTrimFragment.VideoListAdapter.VideoListAdapterViewHolder
        castedHolder.ivVideoThumbnail.setImageBitmap(thumbnail)
        // Cache the thumbnail on the first clip of the matching list
        if (isRetake) {
            // Index 0 means an empty list throws here; the flipped bitmap is the one cached.
            model.videoRetakeFileList[0].bmp = thumbnail
        } else {
            model.videoFileList[0].bmp = thumbnail
        }
    }

    /**
     * No placeholder is set when the load is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
