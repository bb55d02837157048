/*
 * Probes once whether the device can decode H.265 by playing a bundled asset in a muted ExoPlayer
 * and storing the outcome in shared preferences. A lazily created singleton exposes the probe.
 * checkH265Codec returns early once "is_h265_checked" is set; otherwise it builds and starts a
 * player, and the listener callbacks write the flags and release it.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.lanmedor.core.common.SharedPrefUtils

class H265CodecChecker {
    companion object {
        private lateinit var mInstance: H265CodecChecker
        @JvmStatic
        val instance: H265CodecChecker
            get() {
                if (!::mInstance.isInitialized) {
                    mInstance = H265CodecChecker()
                }
                return mInstance
            }
    }

    // Plays the bundled H.265 sample once and stores whether the device could decode it.
    fun checkH265Codec(context: Context?) {
        val isH265Checked = SharedPrefUtils.getBoolPreference(context, "is_h265_checked")
        // The flag is set only on READY or on the two matched errors, so any other error leaves it
        // unset and the probe runs again on the next call.
        if (isH265Checked) return

        // A null context throws here.
        val playerBuilder = ExoPlayer.Builder(context!!)
        var player: Player? = playerBuilder.build()
        val videoUri = Uri.parse("file:///android_asset/h265.mp4")
        player?.addMediaItem(MediaItem.fromUri(videoUri))
        player?.prepare()
        player?.seekTo(0)
        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                // Reaching READY records the check as done without setting "is_h265_failed", which
                // marks success.
                if (playbackState == Player.STATE_READY) {
                    SharedPrefUtils.setBoolPreference(context, "is_h265_checked", true)
                    player?.stop()
                    player?.clearMediaItems()
                    player?.release()
                    // Clearing the captured var turns later player?. calls in either callback into
                    // no-ops.
                    player = null
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // The code-name match ignores case; a null error message would throw at the second
                // test.
                if (error.errorCodeName.equals("ERROR_CODE_DECODING_FAILED", true)) {
                    SharedPrefUtils.setBoolPreference(context, "is_h265_failed", true)
                    SharedPrefUtils.setBoolPreference(context, "is_h265_checked", true)
                } else if (error.message!!.contains("MediaCodecVideoRenderer error")) {
                    SharedPrefUtils.setBoolPreference(context, "is_h265_failed", true)
                    SharedPrefUtils.setBoolPreference(context, "is_h265_checked", true)
                }
                // The player is released on every error, matched or not.
                player?.stop()
                player?.clearMediaItems()
                player?.release()
                player = null
                super.onPlayerError(error)
            }
        })
        player?.volume = .0f
        // Starting playback is what drives the state and error callbacks above.
        player?.playWhenReady = true
    }
}
