package com.lanmedor.camera.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.lanmedor.camera.databinding.VideoTrimmerViewBinding
import com.lanmedor.camera.videotrimmer.BaseVideoTrimmerView

/** Trimmer of a single video (gallery import, single clip of the clip editor). */
class VideoTrimmerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseVideoTrimmerView(context, attrs) {

    private val binding = VideoTrimmerViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        bindViews(binding.videoFramesLayout, binding.videoFramesRecyclerView, binding.videoSeekBar)
    }
}
