/*
 * Inflates its own layout into itself and hands that layout's frame strip, frame list and seek bar
 * to BaseVideoTrimmerView through bindViews.
 */
package com.lanmedor.camera.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.lanmedor.camera.databinding.VideoMultiTrimmerViewBinding
import com.lanmedor.camera.videotrimmer.BaseVideoTrimmerView

/** Trimmer over the whole timeline of all clips (clip editor). */
class VideoMultiTrimmerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseVideoTrimmerView(context, attrs) {

    private val binding = VideoMultiTrimmerViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Runs after binding is initialized, because property initializers and init blocks run in
        // declaration order.
        bindViews(binding.videoFramesLayout, binding.videoFramesRecyclerView, binding.videoSeekBar)
    }
}
