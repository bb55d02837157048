package com.lanmedor.camera.videotrimmer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.ui.core.interfaces.SeekBarRangeChanged

/**
 * What the single and multi-clip trimmers share: a thumbnail strip with a range bar over it, a
 * playhead seek bar, and the selected range (ms) kept in [mLeftProgressPos]..[mRightProgressPos].
 * Subclasses inflate their binding and hand its views to [bindViews].
 */
abstract class BaseVideoTrimmerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var mVideoThumbAdapter: VideoThumbAdapter? = null
    var mRangeSeekBarView: RangeSeekBarView? = null
    var videoSeekBar: SeekBar? = null
    var mLeftProgressPos = 0L
    var mRightProgressPos = 0L
    /** Playhead position (ms). */
    var mRedProgressBarPos = 0L
    private var framesLayout: FrameLayout? = null
    private var rangeListener: SeekBarRangeChanged? = null

    protected fun bindViews(framesLayout: FrameLayout, framesList: RecyclerView, seekBar: SeekBar) {
        this.framesLayout = framesLayout
        videoSeekBar = seekBar
        mVideoThumbAdapter = VideoThumbAdapter()
        framesList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        framesList.adapter = mVideoThumbAdapter
    }

    /**
     * Puts a new range bar over the strip spanning mLeftProgressPos..mRightProgressPos, all of it
     * selected. With [notifyWhileDragging] false, moving handles send no onRangeSelection.
     */
    fun initRangeSeekBarView(notifyWhileDragging: Boolean, context: Context) {
        mRangeSeekBarView?.let { framesLayout?.removeView(it) }
        val rangeBar = RangeSeekBarView(context, mLeftProgressPos, mRightProgressPos)
        rangeBar.notifyWhileDragging = notifyWhileDragging
        rangeBar.listener = object : SeekBarRangeChanged {
            override fun onRangeStart(isLeft: Boolean) {
                rangeListener?.onRangeStart(isLeft)
            }

            override fun onRangeSelection(startPosition: Long, endPosition: Long, isLeftSelected: Boolean) {
                mLeftProgressPos = startPosition
                mRightProgressPos = endPosition
                rangeListener?.onRangeSelection(startPosition, endPosition, isLeftSelected)
            }

            override fun onRangeChanged(startPosition: Long, endPosition: Long, isLeftSelected: Boolean) {
                mLeftProgressPos = startPosition
                mRightProgressPos = endPosition
                rangeListener?.onRangeChanged(startPosition, endPosition, isLeftSelected)
            }

            override fun onRangeEnd() {
                rangeListener?.onRangeEnd()
            }
        }
        framesLayout?.addView(rangeBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mRangeSeekBarView = rangeBar
    }

    fun setRangeListener(listener: SeekBarRangeChanged?) {
        rangeListener = listener
    }
}
