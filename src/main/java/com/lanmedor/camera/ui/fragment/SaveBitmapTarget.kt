/*
 * Saves a loaded bitmap as a PNG cover file. It first shows the bitmap in the fragment's thumbnail
 * view and then captures that view, so the file holds the view's rendering rather than the raw
 * bitmap. After the write it marks the thumbnail as saved. If the file is the activity's current
 * cover path, it also flags the cover command as done and posts a completion event.
 */
package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.lanmedor.camera.data.eventbus.CompressionCompletedPreviewEvent
import com.lanmedor.core.common.Utility
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream

class SaveBitmapTarget(
    private val fragment:
    VideoMergeAndPlayFragment, private val file: File
) : CustomTarget<Bitmap?>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        try {
            fragment.thumbnailView?.setImageBitmap(resource)
            val viewBitmap = fragment.thumbnailView?.let {
                Utility.loadBitmapFromView(it)
            }
            if (viewBitmap != null) {
                // use closes the stream even if compress throws; any exception, including file
                // errors, is only printed, and isThumbnailSaved stays unchanged.
                FileOutputStream(file).use { out ->
                    viewBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }
                viewBitmap.recycle()
                fragment.isThumbnailSaved = true
                // A cover handed on before it was saved: the post screen waiting for it goes on.
                val activity = fragment.activity
                if (activity != null && file.absolutePath == activity.coverPhotoPath) {
                    activity.isCoverCommandExecuted = true
                    EventBus.getDefault().post(CompressionCompletedPreviewEvent(file.absolutePath, true))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
