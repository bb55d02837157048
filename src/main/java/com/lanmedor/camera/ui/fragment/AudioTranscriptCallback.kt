/*
 * Handles one clip's result in a sequential transcription of the activity's video list, with the
 * fragment's currentIndex as the cursor. Success and failure both advance the index; while clips
 * remain, the fragment is asked for the next one, and after the last the loading view is hidden,
 * playback starts and the UI is refreshed.
 */
package com.lanmedor.camera.ui.fragment

import android.text.TextUtils
import android.view.View
import com.lanmedor.camera.core.interfaces.WavToTextCallback

class AudioTranscriptCallback(private val fragment: VideoMergeAndPlayFragment) : WavToTextCallback {
    override fun onSuccess(waveToText: String) {
        // If the list has shrunk in the meantime, no model is updated, but the text still joins
        // the combined transcript.
        if (fragment.currentIndex < fragment.activity?.videoList?.size!!) {
            fragment.activity?.videoList!![fragment.currentIndex].transcribedText = waveToText
        }
        fragment.currentIndex++
        if (!TextUtils.isEmpty(fragment.transcribedText)) {
            fragment.transcribedText = fragment.transcribedText + "\n"
        }
        fragment.transcribedText = fragment.transcribedText + waveToText
        // Playback and UI start only after the last clip answers (or once Post has emptied the
        // list); otherwise the next clip is requested.
        if (fragment.currentIndex >= fragment.activity?.videoList!!.size) {
            fragment.loadingView?.visibility = View.GONE
            fragment.startVideoPlaying(fragment.player == null)
            fragment.showTranscribedText()
            fragment.updateUi()
        } else {
            fragment.transcribeNextClip()
        }
    }

    override fun onFailed(reason: String) {
        fragment.currentIndex++
        if (fragment.currentIndex >= fragment.activity?.videoList!!.size) {
            fragment.loadingView?.visibility = View.GONE
            fragment.startVideoPlaying(fragment.player == null)
            fragment.updateUi()
        } else {
            fragment.transcribeNextClip()
        }
    }
}
