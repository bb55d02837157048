/*
 * Reacts to the trim handles of the single-clip trimmer. While a handle moves, the label, player
 * and seek bar follow that handle. When a drag begins, timers stop and playback pauses. When the
 * range settles, the new bounds and the isRangeChanged flag are stored on the fragment, timers are
 * stopped and restarted around pausing playback, and an event is logged.
 */
package com.lanmedor.camera.ui.fragment

import com.lanmedor.core.common.Utility
import com.lanmedor.ui.core.interfaces.SeekBarRangeChanged

class TrimRangeListener(private val fragment: VideoTrimFragment) : SeekBarRangeChanged {

    override fun onRangeChanged(startPosition: Long, endPosition: Long, isLeftSelected: Boolean) {
        Utility.printErrorLog("rangeSeekbar: VideoTrimFragment on onRangeChanged")
        // The bounds are written before timerCounter runs, so the restarted timer sees the new
        // range.
        fragment.rangeStart = startPosition
        fragment.rangeEnd = endPosition
        fragment.isRangeChanged = true
        fragment.stopTimers()
        fragment.updatePlayState(false)
        fragment.timerCounter()
        fragment.sendEventLogs("Clip Trimmed")
    }

    override fun onRangeSelection(startPosition: Long, endPosition: Long, isLeftSelected: Boolean) {
        Utility.printErrorLog("rangeSeekbar: VideoTrimFragment on action move, start: $startPosition end: $endPosition")
        // Example: dragging the left handle to 2500 ms labels the start time; the right handle
        // labels the end time instead.
        fragment.tvProgressTime?.text = Utility.milliToStringTrim(if (isLeftSelected) startPosition else endPosition)
        // The player previews the frame under whichever handle is moving; its playlist is clipped
        // to the range, so the clip time is mapped onto it.
        if (isLeftSelected) {
            val seek = fragment.getTrimFramePositions(startPosition.toInt())
            fragment.player?.seekTo(seek[0], seek[1].toLong())
            fragment.trimmerView?.videoSeekBar?.progress = startPosition.toInt()
        } else {
            val seek = fragment.getTrimFramePositions(endPosition.toInt())
            fragment.player?.seekTo(seek[0], seek[1].toLong())
            fragment.trimmerView?.videoSeekBar?.progress = endPosition.toInt()
        }
    }

    override fun onRangeStart(isLeft: Boolean) {
        fragment.stopTimers()
        fragment.pausePlay()
    }

    /**
     * Releasing a handle needs no work here.
     */
    override fun onRangeEnd() {}
    
}
