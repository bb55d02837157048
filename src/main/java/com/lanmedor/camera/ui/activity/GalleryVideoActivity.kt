/*
 * Lets the user pick a sub-range of a video passed in the launch intent, previews that range in a
 * looping ExoPlayer, and cuts it to a new file with FFmpegKit. onCreate reads path, duration and
 * maxTime, then after a short delay initVideoTrimmer sizes the player, wires the seek bar and
 * range listeners, loads thumbnails on a background executor and starts a 50 ms timer that mirrors
 * playback on the seek bar. Every range change rebuilds the player through initPlayer with a
 * clipping window of startPosition..endPosition, so the player works in clip time while the seek
 * bar works in source time. Saving runs ffmpeg asynchronously and onTrimComplete finishes with the
 * output path; backing out deletes the gallery_video folder contents and first asks for
 * confirmation once the range was touched.
 */
package com.lanmedor.camera.ui.activity

import android.app.Dialog
import app.backpress.GalleryBackPressCallback
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.ui.PlayerView
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.lanmedor.camera.R
import com.lanmedor.camera.ui.customview.VideoTrimmerView
import com.lanmedor.core.R as CoreR
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.core.interfaces.SeekBarRangeChanged
import com.lanmedor.ui.custommodules.iknowandroidutils.callback.SingleCallback
import com.lanmedor.ui.custommodules.iknowandroidutils.thread.BackgroundExecutor
import com.lanmedor.ui.custommodules.iknowandroidutils.thread.UiThreadExecutor
import java.io.File
import java.util.Timer
import java.util.TimerTask

class GalleryVideoActivity : AppCompatEmbedActivity() {

    var playerView: PlayerView? = null
    var trimSaveLayout: LinearLayout? = null
    var videoViewLayout: LinearLayout? = null
    var videoTrimmerView: VideoTrimmerView? = null
    var durationText: TextView? = null
    var fullDurationText: TextView? = null
    var trimCancelLayout: LinearLayout? = null

    /**
     * Fires updateProgressUi every 50 ms on the UI thread; every place that schedules a new Timer
     * cancels the old one first, so only the latest one posts updates.
     */
    var timer: Timer? = null
    var videoPath: String? = null
    /**
     * Source video length in ms from the intent; it sets the seek bar maximum and the spacing of
     * thumbnails.
     */
    var duration: Long = 0

    // ExoPlayer
    var player: ExoPlayer? = null
    /**
     * True while a finger is on the seek bar, so the timer's updateProgressUi does not pull the
     * thumb back to the player position.
     */
    var isUserSeeking = false

    /**
     * Selected range bounds in source-video milliseconds; they define the player's clipping window
     * and the ffmpeg start and duration values.
     */
    var startPosition: Long = 0
    var endPosition: Long = 0
    // set in onPause so that onResume rebuilds the player
    var playerNeedsRestore = false

    /**
     * Absolute path of the trimmed file, set before ffmpeg runs and handed on when it succeeds.
     */
    var outputPath: String? = null
    var dialog: Dialog? = null

    var videoWidth = 0
    var videoHeight = 0
    /**
     * Longest allowed selection in ms from the intent; it is also the first endPosition, so the
     * first preview covers 0..maxTime.
     */
    var maxTime: Long = 0
    /**
     * Thumbnail size in pixels, recomputed in onCreate so that THUMB_COUNT frames fit across the
     * screen width less 50 dp.
     */
    var thumbWidth = 50
    var thumbHeight = 50
    /**
     * Set on the first range change; from then on back navigation shows a confirmation dialog
     * instead of leaving at once.
     */
    var rangeChanged = false
    val THUMB_COUNT = 15
    /**
     * elapsedRealtime of the last drag-driven seek, used to drop seeks that come within 50 ms of
     * the previous one.
     */
    var lastSeekTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, CoreR.color.secondaryMain)
        setContentView(R.layout.activity_gallery_video)
        videoPath = intent.extras?.getString("path", "")
        // The launch intent must carry extras, as the non-null assertion throws otherwise; keys
        // that are absent read as 0.
        duration = intent.extras!!.getLong("duration", 0)
        maxTime = intent.extras!!.getLong("maxTime", 0)

        startPosition = 0
        endPosition = maxTime
        // With a 1080 px wide screen where 50 dp comes to 150 px, each thumbnail is (1080 - 150) /
        // 15 = 62 px wide.
        thumbWidth = (((resources?.displayMetrics?.widthPixels ?: 0) - Utility.dpToPx(50f, this)) / THUMB_COUNT).toInt()
        thumbHeight = Utility.dpToPx(48f, this).toInt()
        playerView = findViewById(R.id.videoView)
        trimSaveLayout = findViewById(R.id.llVideoTrimSave)
        videoViewLayout = findViewById(R.id.llVideoView)
        videoTrimmerView = findViewById(R.id.videoTrimmerViewSingle)
        durationText = findViewById(R.id.tvDurationSingle)
        fullDurationText = findViewById(R.id.tvFullDurationSingle)
        trimCancelLayout = findViewById(R.id.llVideoTrimCancel)

        setClickListeners()
        val handler = Handler(Looper.getMainLooper())
        // The trimmer is set up 200 ms later on the main looper; it reads videoViewLayout.height,
        // which stays 0 until the layout has been measured.
        handler.postDelayed({ this.initVideoTrimmer() }, 200)

        // Back presses go to GalleryBackPressCallback, registered with this activity as lifecycle
        // owner.
        onBackPressedDispatcher.addCallback(this, onBackPressed = GalleryBackPressCallback(this))
    }

    private fun initVideoTrimmer() {
        videoHeight = videoViewLayout?.height ?:0
        // The player gets a 9:16 box from the container height, e.g. a 1600 px tall container
        // gives a 900 px wide player.
        videoWidth = videoHeight * 9 / 16
        playerView?.layoutParams = LinearLayout.LayoutParams(videoWidth, videoHeight)
        initPlayer()
        // Clearing old thumbnails and the old timer lets a repeated call start from a clean state.
        videoTrimmerView?.mVideoThumbAdapter?.clear()
        timer?.cancel()
        videoTrimmerView?.mLeftProgressPos = 0L
        videoTrimmerView?.mRightProgressPos = duration
        videoTrimmerView?.initRangeSeekBarView(true,this)
        // The seek bar runs in source milliseconds from 0 to duration, not in clip time.
        videoTrimmerView?.videoSeekBar?.max = duration.toInt()
        fullDurationText?.text = String.format("  /  %s", Utility.milliToStringTrim(duration.toInt()))
        videoTrimmerView?.videoSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {

                    // Clamp the drag to the selected range; the code below reads seekBar.progress,
                    // so it sees the clamped value. With the left handle at 3000, a drag to 2000
                    // sets progress back to 3000.
                    if (progress.toLong() < videoTrimmerView?.mLeftProgressPos!!) {
                        videoTrimmerView?.videoSeekBar?.progress = videoTrimmerView?.mLeftProgressPos!!.toInt()
                    } else if (progress.toLong() > videoTrimmerView?.mRightProgressPos!!) {
                        videoTrimmerView?.videoSeekBar?.progress = videoTrimmerView?.mRightProgressPos!!.toInt()
                    }
                    // The clamp runs before this throttle, so the thumb still moves on every event
                    // while player seeks happen at most every 50 ms.
                    if (SystemClock.elapsedRealtime() - lastSeekTime < 50) return
                    lastSeekTime = SystemClock.elapsedRealtime()
                    // Converts source time to clip time by subtracting the left handle position.
                    val seekPosition = getActualSingleSeekProgress(seekBar.progress)
                    player?.seekTo(seekPosition[0], seekPosition[1].toLong())
                    durationText?.text = Utility.milliToStringTrim(seekBar.progress)
                }
            }

            @UnstableApi
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isUserSeeking = true
                // While dragging, seeks snap to the next sync frame, which is cheaper than an
                // exact seek, and playback is paused so frames don't advance under the finger.
                player?.setSeekParameters(SeekParameters.NEXT_SYNC)
                player?.playWhenReady = false
            }

            @UnstableApi
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isUserSeeking = false
                player?.let { p ->
                    p.setSeekParameters(SeekParameters.EXACT)
                    val seekPosition = getActualSingleSeekProgress(seekBar.progress)
                    p.seekTo(seekPosition[0], seekPosition[1].toLong())
                    p.playWhenReady = true
                }
            }
        })
        videoTrimmerView?.setRangeListener(object : SeekBarRangeChanged {
            // A finished handle move stores the new bounds, marks the range as changed, rebuilds
            // the player with the new clipping window and restarts the progress timer that
            // onRangeStart stopped.
            override fun onRangeChanged(startPos: Long, endPos: Long, isLeft: Boolean) {
                startPosition = startPos
                endPosition = endPos
                rangeChanged = true

                timer?.cancel()
                initPlayer()
                timer?.cancel()
                timer = Timer()
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            updateProgressUi()
                        }
                    }
                }, 0, 50)
            }

            override fun onRangeSelection(startMillis: Long, endMillis: Long, isLeft: Boolean) {
                // Called while a handle is dragged; the label and the seek bar thumb follow the
                // handle being moved.
                durationText?.text = Utility.milliToStringTrim(if (isLeft) startMillis else endMillis)
                // The player is clipped to startPosition..endPosition, so it seeks in clip time.
                if (isLeft) {
                    // With startPosition 3000 and the left handle at 5000 the player seeks to
                    // 2000; a negative result is clamped to 0.
                    player?.seekTo((startMillis - startPosition).coerceAtLeast(0))
                    videoTrimmerView?.videoSeekBar?.progress = startMillis.toInt()
                } else {
                    player?.seekTo(endMillis - startPosition)
                    videoTrimmerView?.videoSeekBar?.progress = endMillis.toInt()
                }
            }

            override fun onRangeEnd() {
            }

            override fun onRangeStart(isLeft: Boolean) {
                // Drag start: the timer is stopped and playback paused, so neither moves the thumb
                // while the handles move.
                timer?.cancel()

                player?.playWhenReady = false
            }
        })
        // The final right handle value is maxTime, which replaces the duration set above, so the
        // drawn selection matches endPosition.
        videoTrimmerView?.mRightProgressPos = maxTime
        videoTrimmerView?.mRangeSeekBarView?.setStartEndTime(0, maxTime)
        videoTrimmerView?.mRedProgressBarPos = 0L
        videoTrimmerView?.mRangeSeekBarView?.setSelectedMinValue(0)
        videoTrimmerView?.mRangeSeekBarView?.setSelectedMaxValue(maxTime)
        videoTrimmerView?.mRangeSeekBarView?.maxShootTime = maxTime
        videoTrimmerView?.mRangeSeekBarView?.invalidate()
        // Thumbnails load in the background while the timer below starts mirroring playback.
        loadThumbnails()
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    updateProgressUi()
                }
            }
        }, 0, 50)
    }

    // Returns the media item index and the position inside the clipped item for a seek bar progress.
    private fun getActualSingleSeekProgress(progress: Int): IntArray {
        val leftPosition = videoTrimmerView?.mLeftProgressPos
        var seekPosition = 0
        // With the left handle at 3000 and progress 4500 this returns [0, 1500]; progress past
        // endPosition yields position 0. Index 0 matches the single item initPlayer adds.
        if (progress <= endPosition) {
            seekPosition = progress - (leftPosition?.toInt() ?: 0)
        }
        return intArrayOf(0, seekPosition)
    }

    /**
     * Turns the player's clip-time position back into source time for the seek bar thumb and the
     * time label.
     */
    private fun updateProgressUi() {
        if (isUserSeeking || player == null) return
        var elapsedBefore = 0
        // Adds up the clipped lengths of earlier items; with the single item from initPlayer the
        // period index is 0 and the loop adds nothing.
        for (i in 0 until (player?.currentPeriodIndex ?: 0)) {
            val item = player?.getMediaItemAt(i)!!
            val start = item.clippingConfiguration.startPositionMs
            val end = item.clippingConfiguration.endPositionMs
            elapsedBefore += (end - start).toInt()
        }
        // Example: startPosition 3000 and player position 1500 put the thumb at 4500.
        val pos = startPosition + elapsedBefore + (player?.currentPosition ?: 0)
        videoTrimmerView?.videoSeekBar?.progress = pos.toInt()
        durationText?.text = Utility.milliToStringTrim(pos.toInt())
    }

    fun setClickListeners() {
        trimSaveLayout?.setOnClickListener { v: View -> onSaveClick(v) }

        trimCancelLayout?.setOnClickListener{ v :View->onBackClick(v) }
    }

    fun initPlayer() {
        // Releasing first means at most one ExoPlayer exists; the new one plays only
        // startPosition..endPosition of videoPath.
        releasePlayer()

        player = ExoPlayer.Builder(this).build()
        val mediaItems = mutableListOf<MediaItem>()

        val clippingConfiguration = MediaItem.ClippingConfiguration.Builder()
            .setStartPositionMs(startPosition)
            .setEndPositionMs(endPosition)
            .setStartsAtKeyFrame(true)
            .build()
        val item = MediaItem.Builder()
            .setUri(videoPath)
            .setClippingConfiguration(clippingConfiguration).build()
        mediaItems.add(item)
        player?.addMediaItems(mediaItems)
        player?.prepare()
        playerView?.player = player
        // Position 0 here is the clip start, not the start of the source file.
        player?.seekTo(0)
        // The listener restarts the clip when it ends, so the preview loops.
        player?.addListener(playerListener)
        player?.playWhenReady = true
    }

    private fun onSaveClick(view: View) {
        player?.playWhenReady = false
        trimVideo()
    }

    fun trimVideo() {

        // The progress dialog is shown before any file work and is dismissed in onTrimComplete or
        // when submitting the command throws.
        BaseAPIService.showProgressDialog(this)
        val dir = this.getExternalFilesDir("gallery_video")
        if (dir != null) {
            if (dir.exists() || dir.mkdir()) {
                // Any earlier test.mp4 in the gallery_video folder is deleted first, so the output
                // name is reused on every save.
                val outputFile = File(dir, "test.mp4")
                if (outputFile.exists()) {
                    outputFile.delete()
                }
                outputPath = outputFile.absolutePath
                // Example: a range of 3000..18000 gives a start of 3000 ms and a length of 15000
                // ms, both formatted by Utility.milliToString.
                val clipDuration = endPosition - startPosition
                val startInSec = Utility.milliToString(startPosition)
                val durationInSec = Utility.milliToString(clipDuration)

                // Putting -ss before -i seeks the input, and -t limits the output length; video is
                // re-encoded with libx264 at the ultrafast preset and audio with AAC at 192k,
                // while -async and -vsync set how ffmpeg handles audio sync and frame timestamps.
                val arguments = arrayOf(
                    "-ss", startInSec, "-accurate_seek", "-i", videoPath ?: "", "-t", durationInSec,
                    "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", "-b:a", "192k",
                    "-async", "1", "-vsync", "2", outputFile.absolutePath
                )

                executeFFmpegArguments(arguments)
            }
        }
    }

    /**
     * Same flow as executeFFmpegArguments, but FFmpegKit takes one command string and splits it
     * into arguments itself.
     */
    fun executeFFmpeg(command: String) {
        try {
            val start = System.currentTimeMillis()
            Utility.showLog("TAG", "Trimming Start: $start")

            FFmpegKit.executeAsync(
                command
            ) { session ->
                runOnUiThread { onTrimComplete(start, session) }
            }
        } catch (e: Exception) {
            player?.playWhenReady = true
            BaseAPIService.dismissProgressDialog()
        }
    }

    private fun executeFFmpegArguments(arguments: Array<String>) {
        try {
            // The start time is passed on for the elapsed-time log in onTrimComplete.
            val start = System.currentTimeMillis()
            Utility.showLog("TAG", "Trimming Start: $start")

            FFmpegKit.executeWithArgumentsAsync(
                arguments
            ) { session ->
                runOnUiThread { onTrimComplete(start, session) }
            }
        } catch (e: Exception) {
            // Only an exception thrown while submitting lands here: playback resumes and the
            // dialog closes, as onTrimComplete will not run.
            player?.playWhenReady = true
            BaseAPIService.dismissProgressDialog()
        }
    }

    /**
     * Runs on the UI thread, posted from the ffmpeg worker. The progress dialog is dismissed on
     * every outcome. On success the result goes either to CameraNewActivity or back to the caller
     * as "path". On failure playback resumes and the session output is logged.
     */
    private fun onTrimComplete(start: Long, session: FFmpegSession) {
        BaseAPIService.dismissProgressDialog()
        if (ReturnCode.isSuccess(session.returnCode)) {
            // SUCCESS
            Utility.showLog("ffmpegkit", "Async command execution completed successfully.")
            val end = System.currentTimeMillis()
            Utility.showLog("TAG", "Time: " + (end - start) / 1000)
            // This reads the activity's launch intent; the local intent declared in each branch
            // shadows it only inside that branch.
            if (intent.getBooleanExtra("is_from_external_app", false)) {
                val intent = Intent(
                   this, CameraNewActivity::class.java
                )
                // The next screen gets the trimmed file as sharedUrl, together with the source
                // flag and the loop conversion type.
                intent.putExtra("sharedUrl", outputPath)
                intent.putExtra("is_from_external_app", true)
                intent.putExtra("from", "post_in_loop")
                intent.putExtra("conv_type",VideoConvType.LOOP.value)
                startActivity(intent)
            } else {
                val intent = Intent()
                intent.putExtra("path", outputPath)
                setResult(RESULT_OK, intent)
            }
            finish()
            overridePendingTransition(CoreR.anim.slide_in_down, CoreR.anim.slide_out_down)
        } else {
            // FAILURE
            player?.playWhenReady = true
            FFmpegKitConfig.printToLogcat(
                Log.INFO,
                session.output
            )
        }
    }

    fun loadThumbnails() {
        val callback = SingleCallback<Bitmap, Int> { bitmap, interval ->
            onThumbnailReady(bitmap, interval)
        }

        BackgroundExecutor.execute(
            object :
                BackgroundExecutor.Task(
                    "2",
                    0L,
                    videoPath
                ) {
                override fun execute() {
                    try {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(this@GalleryVideoActivity, Uri.parse(videoPath))
                        // Example: duration 14000 with 15 thumbnails gives an interval of 1000, so
                        // frames come from 0, 1000 … 14000 ms; getFrameAtTime takes microseconds,
                        // hence time * 1000, and picks the nearest sync frame.
                        val interval = duration / (THUMB_COUNT - 1)
                        try {
                            for (i in 0 until THUMB_COUNT) {
                                val time = interval * i
                                var bitmap = retriever.getFrameAtTime(
                                    time * 1000,
                                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                                )
                                if (bitmap != null) {
                                    try {
                                        // If scaling throws, the unscaled frame is still
                                        // delivered.
                                        bitmap = Bitmap.createScaledBitmap(
                                            bitmap,
                                            thumbWidth,
                                            thumbHeight, false
                                        )
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                    // Frames that come back null are skipped, so fewer than
                                    // THUMB_COUNT thumbnails can arrive.
                                    callback.onSingleCallback(bitmap, interval.toInt())
                                }
                            }
                            retriever.release()
                        } catch (e: Throwable) {
                            // Errors are handed to the default uncaught-exception handler rather
                            // than swallowed.
                            Thread.getDefaultUncaughtExceptionHandler()
                                .uncaughtException(Thread.currentThread(), e)
                        }
                    } catch (e: Throwable) {
                        Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e)
                    }
                }
            })
    }

    private fun onThumbnailReady(
        fileThumb: Bitmap?,
        interval: Int?
    ) {
        // Each non-null bitmap is posted to the UI thread and appended to the adapter in the order
        // it arrives.
        if (fileThumb != null) {
            UiThreadExecutor.runTask(
                "2", {
                    addThumbnail(
                        fileThumb,
                    )
                }, 0L
            )
        }
    }

    fun onBackClick(view: View) {
        // Once the range has changed, leaving needs confirmation; otherwise the folder is cleared,
        // the player released and the activity closes with a slide-down animation.
        if (rangeChanged) {
            showBackConfirmDialog()
        } else {
            cleanUpMemory()
            releasePlayer()
            finish()
            overridePendingTransition(CoreR.anim.slide_in_down, CoreR.anim.slide_out_down)
        }
    }

    /**
     * Makes the same decision as onBackClick but takes no View.
     */
    fun backManage() {
        if (rangeChanged) {
            showBackConfirmDialog()
        } else {
            cleanUpMemory()
            releasePlayer()
            finish()
            overridePendingTransition(CoreR.anim.slide_in_down, CoreR.anim.slide_out_down)
        }
    }

    /**
     * Deletes every file directly inside gallery_video, including the output of an earlier save;
     * File.delete leaves subfolders that still hold files.
     */
    fun cleanUpMemory() {
        try {
            val dir = this.getExternalFilesDir("gallery_video")
            if (dir != null) {
                if (dir.isDirectory) {
                    val files = dir.list()
                    files?.let {
                        for (file in it) {
                            File(dir, file).delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    private fun addThumbnail(bitmap: Bitmap) {
        videoTrimmerView?.mVideoThumbAdapter?.addBitmaps(bitmap)
    }

    fun releasePlayer() {
        // Detaches the looping listener, stops and clears the player, then releases it and drops
        // the reference; with no player it does nothing.
        player?.run {
            removeListener(playerListener)
            stop()
            clearMediaItems()
        }
        player?.release()
        player = null

    }
    override fun onResume() {
        super.onResume()
        // Rebuilds the player released in onPause with the current range; the flag is reset first
        // so a later resume without a pause leaves the player alone.
        if (playerNeedsRestore) {
            playerNeedsRestore = false
            initPlayer()
        }
    }


    override fun onPause() {
        super.onPause()

        // The player is released while paused; the progress timer keeps running, but
        // updateProgressUi returns early while player is null.
        playerNeedsRestore = true
        releasePlayer()
    }

    override fun onDestroy() {
        // The timer is cancelled before release so no further progress updates are posted.
        timer?.cancel()
        releasePlayer()
        super.onDestroy()
    }
    val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            // At the end of the clip, seek to 0, the clip start, and keep playing, so the
            // selection loops.
            if (playbackState == Player.STATE_ENDED) {
                player?.let {
                    it.seekTo(0)
                    it.playWhenReady = true
                }
            }
        }
    }
    fun showBackConfirmDialog() {
        // A new Dialog is built on each call and kept in dialog so the button handlers can dismiss
        // it; the title and yes-button text come from LanguageManager, and the message view is
        // hidden.
        dialog = Dialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog?.setContentView(CoreR.layout.common_simple_dialog_new)
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog?.show()

        val dialogTitle = dialog?.findViewById<CustomTextView>(CoreR.id.dialog_title)
        val dialogMessage = dialog?.findViewById<CustomTextView>(CoreR.id.dialog_message)
        val btnCancel = dialog?.findViewById<CustomTextView>(CoreR.id.dialog_btn_cancel)
        val btnYes = dialog?.findViewById<CustomTextView>(CoreR.id.dialog_btn_yes)


        btnYes?.text = LanguageManager.getStringFromKeyResourceId(
            this.resources,
            CoreR.string.go_bc
        )
        dialogTitle?.text = LanguageManager.getStringFromKeyResourceId(
            this.resources,
            CoreR.string.dis_al_ed
        )
        dialogTitle?.visibility = View.VISIBLE


        dialogMessage?.text =
            LanguageManager.getStringFromKeyResourceId(this.resources, CoreR.string.no_undo)
        dialogMessage?.visibility = View.GONE

        btnCancel?.setOnClickListener { v: View -> onDialogCancelClick(v) }

        btnYes?.setOnClickListener {v: View -> onDialogYesClick(v) }
    }
    private fun onDialogYesClick(view: View) {
        // Confirming discards the edit: the dialog closes, gallery_video files are deleted, the
        // player is released and the activity finishes.
        dialog?.dismiss()
        cleanUpMemory()
        releasePlayer()
        finish()
        overridePendingTransition(CoreR.anim.slide_in_down, CoreR.anim.slide_out_down)
    }


    private fun onDialogCancelClick(view: View) {
        // Cancel only closes the dialog; the player, range and timer stay as they were.
        dialog?.dismiss()
    }

}
