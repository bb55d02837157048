/*
 * Pauses the fragment's player while the preview bar is dragged, then seeks and resumes when the
 * drag ends. The start and stop callbacks each set the fragment's isScrubbing flag, switch its
 * scrub UI and send a matching scrub event.
 */
package com.lanmedor.camera.ui.fragment

import com.lanmedor.core.common.Utility
import com.github.rubensousa.previewseekbar.PreviewBar

class ScrubListener(val fragment: VideoMergeAndPlayFragment): PreviewBar.OnScrubListener {
    override fun onScrubStart(previewBar: PreviewBar?) {
        fragment.isScrubbing = true
        fragment.player?.playWhenReady = false
        fragment.updateScrubUi(true)
        Utility.sendSeekBarScrubStarted(fragment.requireContext(), "camera_preview")
    }

    override fun onScrubMove(previewBar: PreviewBar?, progress: Int, fromUser: Boolean) {
        //no-op
    }

    override fun onScrubStop(previewBar: PreviewBar?) {
        try {
            fragment.isScrubbing = false
            // A null bar falls back to progress 0.
            val progress: Int = previewBar?.progress?:0
            val seekPosition = fragment.getSeekPosition(progress)
            // The first element of getSeekPosition's array goes in as the first argument, and the
            // second is widened to Long as the position.
            fragment.player?.seekTo(seekPosition[0], seekPosition[1].toLong())
            fragment.player?.playWhenReady = true
            fragment.updateScrubUi(false)
            Utility.sendSeekBarScrubEnded(fragment.requireContext(), "camera_preview")
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }
}
