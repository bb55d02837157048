package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.lanmedor.core.common.ImageUtils
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.giphy.sdk.core.models.Media

/**
 * Decoded frames and their delays are appended to the caller's lists in matching order.
 */
class GifSelectedTarget(
    private val fragment: VideoMergeAndPlayFragment,
    private val media: Media,
    private val bitmaps: ArrayList<Bitmap?>,
    private val delays: ArrayList<Int>
) : CustomTarget<GifDrawable?>() {
    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable?>?) {
        try {
            // The GIF file is written before frames are read; a null path throws at addGIFLayer
            // and lands in the catch, which closes the dialog as a failed load does.
            val filePath = ImageUtils.saveStickerAsGIF(fragment.activity, resource, media.id + ".gif")
            val state = resource.constantState
            val frameLoaderField = state!!.javaClass.getDeclaredField("frameLoader")
            frameLoaderField.isAccessible = true
            // the frame loader and its decoder are private in Glide, read them by reflection
            val frameLoader = frameLoaderField[state]
            val gifDecoderField = frameLoader.javaClass.getDeclaredField("gifDecoder")
            gifDecoderField.isAccessible = true
            // standard gif decoder
            val standardDecoder = gifDecoderField[frameLoader] as StandardGifDecoder
            val frameCount = standardDecoder.frameCount
            var displayTime: Int
            for (i in 0 until frameCount) {
                // advance() must come before nextFrame, so the frame read pairs with delay i.
                standardDecoder.advance()
                bitmaps.add(standardDecoder.nextFrame!!)
                // playback time in ms
                displayTime = standardDecoder.getDelay(i)
                delays.add(displayTime)
            }

            val width = standardDecoder.width
            val height = standardDecoder.height
            // The dialog is dismissed and the module closed only after the layer is added.
            fragment.addGIFLayer(bitmaps, delays, filePath!!, width, height)
            BaseAPIService.dismissProgressDialog()
            fragment.sendStickerModuleClosedClicked(true)
        } catch (e: Exception) {
            e.printStackTrace()
            onLoadCleared(null)
        }
    }

    /**
     * A cleared load resumes playback and hides the dialog.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        fragment.player?.playWhenReady = true
        BaseAPIService.dismissProgressDialog()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        onLoadCleared(errorDrawable)
    }
}
