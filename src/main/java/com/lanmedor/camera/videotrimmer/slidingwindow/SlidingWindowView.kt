package com.lanmedor.camera.videotrimmer.slidingwindow

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The selection window over the frame list of layout_video_trimmer. */
class SlidingWindowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs)
