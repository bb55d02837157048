package com.lanmedor.camera.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Horizontal bar of the recorded time, shown once a retake reports it; the retake being recorded shows as the secondary progress until it is hidden.
 */
class ClipProgressBar(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {

    fun updateProgress(progress: Long, total: Long) {
        visibility = VISIBLE
        max = total.toInt()
        this.progress = progress.toInt()
    }

    fun hideRetakeProgress(hide: Boolean) {
        secondaryProgress = if (hide) 0 else max
    }
}
