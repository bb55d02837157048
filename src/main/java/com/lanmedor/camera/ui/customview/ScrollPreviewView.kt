/*
 * Keeps one ImageView per clip in a single horizontal row, so a second preview for a clip already
 * shown replaces that clip's picture and activated state instead of adding another thumbnail.
 */
package com.lanmedor.camera.ui.customview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.lanmedor.camera.data.model.VideoModel

/**
 * A row of clip thumbnails over the camera; a retake's first frame takes its clip's place, marked as activated.
 */
class ScrollPreviewView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    /**
     * The row is the scroll view's one child, and every thumbnail goes into it.
     */
    private val row = LinearLayout(context).also { addView(it) }
    /**
     * Keyed by clip, so which thumbnail a preview lands on depends on how VideoModel compares.
     */
    private val thumbnails = HashMap<VideoModel, ImageView>()

    fun addPreview(context: Context, clip: VideoModel, isRetakePreview: Boolean, bitmap: Bitmap?) {
        // Thumbnails are squares of the view's height; before layout, when height is 0, they wrap
        // their content instead.
        val size = height.takeIf { it > 0 } ?: LinearLayout.LayoutParams.WRAP_CONTENT
        val image = thumbnails.getOrPut(clip) {
            ImageView(context).also { row.addView(it, LinearLayout.LayoutParams(size, size)) }
        }
        image.setImageBitmap(bitmap)
        image.isActivated = isRetakePreview
    }
}
