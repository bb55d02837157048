package com.lanmedor.camera.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.annotation.OptIn
import androidx.fragment.app.Fragment
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import com.lanmedor.camera.R
import com.lanmedor.camera.data.model.PlayerHelperModel
import com.lanmedor.camera.data.model.VideoFileModel
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.camera.databinding.FragmentChangeThubmnilCoverBinding
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.custommodules.iknowandroidutils.callback.SingleCallback
import com.lanmedor.ui.custommodules.iknowandroidutils.thread.BackgroundExecutor
import com.lanmedor.ui.custommodules.iknowandroidutils.thread.UiThreadExecutor
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.math.ceil

/**
 * Acts as its own click listener for the Cancel and Done buttons and as the timeline seekbar's
 * listener, which setupPlayback registers.
 */
class ChangeVideoThumbnailCoverFragment : Fragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private lateinit var activity: CameraNewActivity
    /**
     * Index in activity.videoList of the video whose strip frames are loading; setupPlayback sets
     * it to 0 and addThumbBitmap moves it on.
     */
    private var frameVideoPos = 0
    /**
     * Frames received so far for that video, null ones included; it goes back to 0 when it reaches
     * the video's thumbCount.
     */
    private var frameCount = 0

    /**
     * Width of one strip slot in px; it stays -1 until setupPlayback computes it, which happens
     * before loadThumbnails because frame decoding and scaling use it.
     */
    private var thumbWidthPx = -1

    /**
     * First video whose cumulative end reaches the range's left position, found by setupPlayback;
     * when it is -1 the preview uses video 0.
     */
    private var startVideoIndex = -1
    private lateinit var binding: FragmentChangeThubmnilCoverBinding

    /**
     * Set once in onCreate from thumbHeightDp.
     */
    private var thumbHeightPx = 0

    /**
     * The thumbnail strip's retriever; each cover task opens its own.
     */
    private val retriever = MediaMetadataRetriever()
    /**
     * Index into activity.videoList of the video being previewed; player events, seeks and
     * setupPlayback write it, and updateVideoViewRatio reads it.
     */
    private var selectedVideoIndex = -1
    private lateinit var player: ExoPlayer
    /**
     * elapsedRealtime of the last drag update that was handled; onStopTrackingTouch sets it to 0
     * so that its replay is not throttled.
     */
    private var lastSeekTimeMs = 0L

    /**
     * Looks up playerModels, which is filled in the same order as the playlist, by the current
     * period index. It updates selectedVideoIndex as a side effect and returns whether that clip
     * came from the front camera.
     */
    private fun getRelativeFrontBack(): Boolean {
        val period = player.currentPeriodIndex
        selectedVideoIndex = playerModels[period].selectedPos
        return playerModels[period].isFront
    }

    /**
     * Keeps selectedVideoIndex in step with the playing clip and mirrors the surface for
     * front-camera clips; setupPlayback adds it and stopPlayback removes it.
     */
    private val playListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            getRelativeFrontBack()
        }

        @OptIn(UnstableApi::class)
        override fun onRenderedFirstFrame() {
            // A scaleX of -1 mirrors the surface horizontally and 1 restores it, so the flag is
            // applied on every first frame, not only when it changes.
            fun update() {
                val videoView = binding.videoView.videoSurfaceView
                if (getRelativeFrontBack()) {
                    videoView?.scaleX = -1f
                } else {
                    videoView?.scaleX = 1f
                }
            }
            // immediately
            update()

            // and once more after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                update()
            }, 100)
        }
    }

    /**
     * Number of strip slots across the timeline; each video gets a share of them in proportion to
     * its duration.
     */
    private val timelineThumbCount = 15

    /**
     * Sum of durationMs over all videos; the seekbar, the range positions and progressPos all use
     * this ms scale.
     */
    private var totalDurationMs = 0L

    /**
     * Runs the cover-frame tasks; it is created in onCreate and shut down at the end of onClick.
     */
    private lateinit var backgroundExecutor: ExecutorService
    /**
     * Cover tasks in the order they were submitted, so the last entry is the newest. onClick
     * cancels the rest and uses the last one to decide whether a result is still due.
     */
    private val futures = ArrayList<Future<*>>()

    // left/right margins of the timeline in dp
    private val marginDp = 30f

    // height of each frame in dp
    private val thumbHeightDp = 48f

    /**
     * Corner radius and padding passed, together with cornerBorderColor, to getRoundedCornerBitmap
     * for the seekbar thumb picture.
     */
    private val cornerRadius = 2
    private val cornerPadding = 2

    private val cornerBorderColor = Color.WHITE
    /**
     * Seekbar progress of the chosen cover in timeline ms; it is restored from
     * activity.videoProgress and handed back on Done.
     */
    private var progressPos = 0
    /**
     * True while a previous selection is being restored. addThumbBitmap then replays progressPos
     * once the strip is loaded, instead of using the last strip frame as the thumb, and any
     * handled drag clears it.
     */
    private var isPrev = false
    /**
     * One entry per playlist item, in playlist order, holding that item's front flag and its index
     * in activity.videoList.
     */
    private val playerModels = ArrayList<PlayerHelperModel>()
    /**
     * Playlist item index and ms into that clipped item, as built by getSeekRange or restored from
     * activity.progressArray.
     */
    private var pos = intArrayOf(0, 0)
    /**
     * Full-size frame for the current pos. It is set back to null whenever a new task is
     * submitted, so Done and Cancel can tell whether the newest result has arrived.
     */
    private var coverBitmap: Bitmap? = null
    /**
     * Set when Done or Cancel is pressed while the newest task is still running; that task's
     * callback then completes the action.
     */
    private var isDoneBtnClicked = false
    private var isBackBtnClicked = false
    /**
     * Uri string of the playlist item at pos[0], handed to the activity together with the cover.
     */
    private var uriStr = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws unless the host is a CameraNewActivity, and all later code relies on
        // that host.
        activity = getActivity() as CameraNewActivity

        thumbHeightPx = Utility.dpToPx(thumbHeightDp, activity).toInt()
        // A cached pool starts a new thread when none is idle, so several cover tasks may run at
        // once; the time check in the callback sorts out the order in which they finish.
        backgroundExecutor = Executors.newCachedThreadPool()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChangeThubmnilCoverBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved progress array or a nonzero saved progress means a cover was chosen before. Both
        // are restored, and isPrev tells addThumbBitmap to replay that choice.
        if ((activity.progressArray != null && activity.progressArray.size != 0) || activity.videoProgress != 0) {
            isPrev = true
            progressPos = activity.videoProgress
            pos = activity.progressArray
        }
        binding.llThumbnilCancel.setOnClickListener(this)
        binding.llThumbnilDone.setOnClickListener(this)
        // Setup runs on the main thread 200 ms later, and only when there is at least one video,
        // because setupPlayback and loadThumbnails index the first one. Otherwise player stays
        // uninitialized, which stopPlayback and onDetach check.
        if (activity.videoList.size > 0) Handler(Looper.getMainLooper()).postDelayed({
            setupPlayback(this)
        }, 200)

    }


    override fun onDetach() {
        // Stops and empties the playlist before the release; the guard covers a fragment that
        // never reached setupPlayback.
        stopPlayback()
        if (::player.isInitialized) {
            player.release()
        }
        super.onDetach()
    }

    /**
     * Trim and actual durations are in seconds, since durationMs multiplies them by 1000; a
     * positive trimDuration means the trim window replaces the full length.
     */
    private fun isTrimmed(model: VideoModel): Boolean = model.trimDuration > 0

    /**
     * Length of a video on the timeline in ms; for example, a trimDuration of 2.5 gives 2500.
     */
    private fun durationMs(model: VideoModel): Long =
        if (isTrimmed(model)) (model.trimDuration * 1000).toLong()
        else (model.actualDuration * 1000).toLong()

    /**
     * Decodes the strip frames of the video at frameVideoPos only. addThumbBitmap calls this again
     * for the next video once all of this video's frames are in, so videos load one after another.
     * Each frame is posted to the UI thread, and the count passed with it is not used here.
     */
    private fun loadThumbnails() {
        val video = activity.videoList[this.frameVideoPos]

        videoThumbInBackground(video) { bitmap: Bitmap?, count: Int? ->
            UiThreadExecutor.runTask("1", Runnable { addThumbBitmap(bitmap, video) }, 0L)
        }
    }

    /**
     * Runs on the UI thread once per strip frame. A frame that arrives while the fragment is not
     * added is dropped without being counted, which stops the chain.
     */
    private fun addThumbBitmap(bitmap: Bitmap?, video: VideoModel) {
        if (!isAdded) return

        // A frame that failed to decode (null) is counted but not shown.
        if (bitmap != null) this.binding.videoChangeThumbnilView.getMVideoThumbAdapter()?.addBitmaps(bitmap)
        frameCount += 1
        // Once every frame of this video is counted, the counter resets and the next video starts;
        // the seekbar thumb becomes visible only after the last video.
        if (frameCount == video.thumbCount) {
            frameCount = 0
            frameVideoPos += 1
            if (frameVideoPos < activity.videoList.size) {
                loadThumbnails()
            } else {
                // finished loading thumbnails
                Utility.printErrorLog("inside else frameVideoPos: $frameVideoPos , count:$frameCount")
                // frameCount was reset just above, so the choice here depends only on isPrev. A
                // restored selection is replayed as if the user had moved to progressPos, which
                // seeks the player, fetches its cover and clears isPrev, unless a drag was handled
                // less than 50 ms earlier.
                if (frameCount == 0 && isPrev) {
                    this.binding.videoChangeThumbnilView.getBinding().videoSeekBar.getThumb().mutate()
                        .setAlpha(255)
                    onProgressChanged(
                        this.binding.videoChangeThumbnilView.getBinding().videoSeekBar,
                        progressPos,
                        true
                    )
                } else if (frameCount == 0) {
                    // With no saved selection the thumb becomes visible; if the last strip frame
                    // failed to decode, the thumb keeps the drawable it already has.
                    this.binding.videoChangeThumbnilView.getBinding().videoSeekBar.getThumb().mutate()
                        .setAlpha(255)
                    if (bitmap == null) return

                    Utility.printErrorLog("inside elseif case frameVideoPos: $frameVideoPos and count: $frameCount and now setting up thumb and playing video")
                    // use the last frame, if it decoded, as the seekbar thumb
                    val thumbnail = UIUtility.getRoundedCornerBitmap(
                        this.activity, bitmap,
                        cornerBorderColor, cornerRadius, cornerPadding
                    )
                    binding.videoChangeThumbnilView.getBinding().videoSeekBar.thumb =
                        UIUtility.convertBitmapToDrawable(
                            this.activity,
                            thumbnail
                        )
                }
            }
        } else {
            Utility.printErrorLog("outer else " + "frameVideoPos: $frameVideoPos , count:$frameCount")
        }
    }


    /**
     * Decodes video.thumbCount frames spread evenly over the video, or over its trim window, on a
     * BackgroundExecutor task. It walks the video's files in order and reads each frame from the
     * file that contains it. It uses the fragment's shared retriever and calls callback once per
     * frame, passing null for a frame that fails.
     */
    private fun videoThumbInBackground(video: VideoModel, callback: SingleCallback<Bitmap?, Int?>) {
        val videoFileModel = video.videoFileList[0]
        val task: BackgroundExecutor.Task =
            object : BackgroundExecutor.Task("1", 0L, "M_" + videoFileModel.filePath) {
                override fun execute() {
                    try {
                        // Retake files, when present, replace the original files, as in
                        // forEachClip and therefore in the playlist.
                        val hasRetakes = video.videoRetakeFileList.size > 0
                        val files =
                            if (hasRetakes) video.videoRetakeFileList else video.videoFileList
                        retriever.setDataSource(
                            activity,
                            Uri.parse(files[0].filePath)
                        )


                        val trimmed = isTrimmed(video)
                        val perThumb: Long
                        var currentInputDurationMs = 0L // total duration of all completed inputs
                        var currentInputIdx = 0


                        if (trimmed) {
                            // The step is chosen so that the first and last frames fall on the
                            // trim start and end. For example, a 6 s trim with 4 thumbs gives 2000
                            // ms, with frames at 0, 2000, 4000 and 6000 ms past trimStartMillis.
                            perThumb =
                                ((video.trimDuration * 1000) / (video.thumbCount - 1)).toLong()
                            // skip the inputs that end before the trim start
                            for (x in files.indices) {
                                // Each pass moves on by at most one file while trimStartMillis
                                // lies beyond the end of the current one, taking trimEndMillis as
                                // a file's length. With files of 3000 and 4000 ms and a trim start
                                // of 5000, it stops at index 1 with 3000 ms before it, so the
                                // first frame is read 2000 ms into the second file.
                                val f = files[currentInputIdx]
                                if (video.trimStartMillis > (f.trimEndMillis + currentInputDurationMs)) {
                                    currentInputDurationMs += files[currentInputIdx].trimEndMillis
                                    currentInputIdx++
                                }
                            }
                            // The retriever is reopened on the file that holds the trim start.
                            this@ChangeVideoThumbnailCoverFragment.retriever.setDataSource(
                                activity,
                                Uri.parse(files[currentInputIdx].filePath)
                            )
                        } else {
                            // Untrimmed videos spread their frames over
                            // actualDurationWithoutSpeed, whereas the timeline uses
                            // actualDuration.
                            val durationMs = video.actualDurationWithoutSpeed * 1000
                            perThumb = (durationMs / (video.thumbCount - 1)).toLong()
                        }

                        for (frameIndex in 0 until video.thumbCount) {
                            //total time elapsed in video based on frame index
                            var frameTimeMs: Long
                            // frameTimeMs is made relative to the current file by subtracting the
                            // lengths of the files already passed; for trimmed videos
                            // trimStartMillis is also added.
                            if (trimmed) {
                                //for absolute calculations and according to user trim selection
                                frameTimeMs =
                                    (perThumb * frameIndex) + video.trimStartMillis - currentInputDurationMs
                            } else {
                                //for relative calculation and without considering user trim selection
                                frameTimeMs = (perThumb * frameIndex) - currentInputDurationMs
                            }


                            //here file.trimEndMillis is the declared trimEnd for imported video from file selector or revert trim
                            //while video.trimEndMillis is the final trimmed value on trim screen if user has trimmed the video
                            if (currentInputIdx < files.size && frameTimeMs > files[currentInputIdx].trimEndMillis) {
                                // At most one file boundary is crossed per frame. With no next
                                // file the index still moves on, so this branch is not taken again
                                // and later frames keep reading the last file beyond its recorded
                                // end.
                                if (files.size > currentInputIdx + 1) {
                                    val uri = Uri.parse(files[currentInputIdx + 1].filePath)
                                    this@ChangeVideoThumbnailCoverFragment.retriever.setDataSource(
                                        activity,
                                        uri
                                    )
                                    // only counting the input file completed; the overshoot
                                    // past its end is the time into the next file
                                    currentInputDurationMs += files[currentInputIdx].trimEndMillis
                                    frameTimeMs -= files[currentInputIdx].trimEndMillis
                                }
                                currentInputIdx += 1
                            }

                            Utility.showLog("Tag", "" + frameTimeMs)
                            var bitmap: Bitmap?
                            bitmap =
                                createBitmapFromMetaData(retriever, frameTimeMs * 1000)
                            if (bitmap != null) {
                                try {
                                    // The last slot covers only the fractional part of the video's
                                    // share. thumbFloatCount 3.40 with thumbCount 4 gives 0.40 of
                                    // a slot, a whole share of 3.00 gives a full slot, and the
                                    // width is kept at least 1 px.
                                    if (frameIndex == video.thumbCount - 1) {
                                        val width = video.thumbFloatCount + 1 - video.thumbCount
                                        Utility.printErrorLog("width: $width")
                                        val bitmapWidth = (thumbWidthPx * width).toInt()
                                        Utility.printErrorLog("bitmapWidth: $bitmapWidth")
                                        bitmap = Bitmap.createScaledBitmap(
                                            bitmap,
                                            if (bitmapWidth < 1) 1 else bitmapWidth,
                                            thumbHeightPx,
                                            false
                                        )
                                    } else {//the case for having everything upto last frame
                                        Utility.printErrorLog("bitmapWidth: creating a scaled bitmap")
                                        bitmap = Bitmap.createScaledBitmap(
                                            bitmap,
                                            thumbWidthPx,
                                            thumbHeightPx,
                                            false
                                        )
                                    }
                                    // flip frames recorded with the front camera
                                    var isFront = false
                                    // The front flag comes from the file the frame was read from,
                                    // with retakes checked first when the video has them.
                                    if (hasRetakes && currentInputIdx < video.videoRetakeFileList.size) {
                                        isFront = video.videoRetakeFileList[currentInputIdx].isFront
                                    } else if (currentInputIdx < video.videoFileList.size) {
                                        isFront = video.videoFileList[currentInputIdx].isFront
                                    }
                                    if (isFront) {
                                        bitmap = Utility.createFlippedBitmap(bitmap, true, false)
                                    }
                                } catch (t: Throwable) {
                                    // If scaling or flipping fails, the frame keeps the state it
                                    // had reached and is still delivered.
                                    t.printStackTrace()
                                }
                            }
                            // Called once per frame, with null for one that fails to decode, so
                            // thumbCount calls arrive.
                            callback.onSingleCallback(bitmap, perThumb.toInt())
                        }
                    } catch (t: Throwable) {
                        // A failure here ends this video's frames early, so addThumbBitmap never
                        // reaches thumbCount and the videos after it are not loaded.
                        t.printStackTrace()
                    }
                }
            }
        BackgroundExecutor.execute(task)

    }

    /**
     * Called once from onViewCreated, with the fragment itself. It must run before the seekbar or
     * buttons use player, playerModels or thumbWidthPx. Its steps depend on their order: totals
     * come before thumb shares and the seekbar max, thumbWidthPx comes before loadThumbnails, and
     * the range positions are set before the per-clip trim windows are recomputed from them.
     */
    @OptIn(UnstableApi::class)
    private fun setupPlayback(f: ChangeVideoThumbnailCoverFragment) {
        // The strip chain restarts from the first video.
        f.frameVideoPos = 0
        f.frameCount = 0

        // Hide the seekbar thumb on the timeline
        f.binding.videoChangeThumbnilView.getBinding().videoSeekBar.getThumb().mutate().setAlpha(0)

        // Compute total duration (for sizing thumbs, trim helpers, seekbar max, etc.)
        f.totalDurationMs = 0L
        var fullStartMs = 0L
        var fullEndMs = 0L
        var fullIdx = -1
        var fullIdxCumMs = 0L
        var seenStart = false
        var seenEnd = false

        for (i in 0 until f.activity.videoList.size) {
            val m = f.activity.videoList[i]
            val dMs = durationMs(m)
            f.totalDurationMs += dMs

            // The first full-trim video gives the window start and the second gives its end, each
            // moved onto the timeline by the durations of the videos before it. With videos of
            // 5000 and 4000 ms and the second starting its full trim at 1000, fullStartMs is 6000.
            // The first full-trim video also becomes the selected video.
            if (m.isFullTrim) {
                if (!seenStart) { // first full-trim
                    seenStart = true
                    f.selectedVideoIndex=i
                    // The selection moves off video 0 only when the first full-trim video is a
                    // later one; the other videos' flags are left as they are.
                    if(i!=0)
                    {
                        f.activity.videoList[0].isSelected=false
                        f.activity.videoList[i].isSelected=true
                    }
                    fullStartMs = m.fullTrimStartMillis + (f.totalDurationMs - dMs)
                    fullIdx = i
                    fullIdxCumMs = f.totalDurationMs
                } else if (!seenEnd) { // next full-trim
                    seenEnd = true
                    fullEndMs = m.fullTrimEndMillis + (f.totalDurationMs - dMs)
                }
            }
        }

        // Fallback when only one clip is full-trimmed
        if (fullIdx != -1 && !seenEnd) {
            // fullIdxCumMs is the total up to and including that video, so subtracting the video's
            // own duration gives the ms before it.
            val m = f.activity.videoList[fullIdx]
            fullEndMs = m.fullTrimEndMillis + (fullIdxCumMs - durationMs(m))
        }

        // Thumb counts
        for (i in 0 until f.activity.videoList.size) {
            val m = f.activity.videoList[i]
            // Each video's share of the 15 slots is rounded to two decimal places with an English
            // locale, so the text parses back with a dot. For example, 7 s of a 30 s total gives
            // 3.50, which means 4 slots with the last one half wide.
            val thumbShare = if (isTrimmed(m)) m.trimDuration * f.timelineThumbCount * 1000 / f.totalDurationMs
            else m.actualDuration * f.timelineThumbCount * 1000 / f.totalDurationMs
            val shareText = java.lang.String.format(Locale.ENGLISH, "%.2f", thumbShare)
            val roundedShare = shareText.toDouble()
            m.thumbCount = ceil(roundedShare).toInt()
            m.thumbFloatCount = roundedShare
        }

        // Frame width (target thumbnail width)
        val screenW = Utility.getScreenWidthHeight(f.activity)[0]
        // The 30 dp margin is subtracted once before dividing by the slot count; a 1080 px screen
        // at density 3 gives (1080 - 90) / 15 = 66 px.
        f.thumbWidthPx = ((screenW - Utility.dpToPx(f.marginDp, f.activity)) / f.timelineThumbCount).toInt()

        // Amount kept free at the end of the seekbar
        val seekBarEndMarginMs = if (f.totalDurationMs > 40_000) 500 else 300

        // Range seekbar config
        val coverView = f.binding.videoChangeThumbnilView
        // The range starts as the whole timeline and is narrowed below only when the activity has
        // a full trim.
        coverView.setMLeftProgressPos(0L)
        coverView.setMRightProgressPos(f.totalDurationMs)
        coverView.initRangeSeekbar(f.activity)
        coverView.getBinding().videoSeekBar.getThumb().mutate().setAlpha(0)
        // The seekbar stops short of the end by seekBarEndMarginMs. For a 30 s total that is 30000 - 300
        // = 29700.
        coverView.getBinding().videoSeekBar.max = (f.totalDurationMs - seekBarEndMarginMs).toInt()
        coverView.getBinding().videoSeekBar.setOnSeekBarChangeListener(f)

        // Restore last full-trim window if present
        if (f.activity.isFullTrim) {
            // The restored window sets the range ends, places the red progress bar at the start,
            // and sets the range view's selected values before redrawing it.
            coverView.setMLeftProgressPos(fullStartMs)
            coverView.setMRightProgressPos(fullEndMs)
            coverView.getMRangeSeekBarView()?.setStartEndTime(fullStartMs, fullEndMs)
            coverView.setMRedProgressBarPos(fullStartMs)
            coverView.getMRangeSeekBarView()?.setSelectedMinValue(fullStartMs)
            coverView.getMRangeSeekBarView()?.setSelectedMaxValue(fullEndMs)
            coverView.getMRangeSeekBarView()?.invalidate()
        }

        // Load thumbnails for timeline (async)
        f.loadThumbnails()

        // Recompute the per-clip full-trim windows from the range positions
        f.startVideoIndex = -1
        var cumMs = 0L
        // Each video gets the part of the range that lies inside it as fullTrimStartMillis and
        // fullTrimEndMillis, in ms of that video. The start video is the first whose cumulative
        // end reaches the left position. With videos of 5000 and 4000 ms and the left at 6000,
        // that is video 1, with start 6000 + (4000 - 9000) = 1000.
        for (i in 0 until f.activity.videoList.size) {
            val m = f.activity.videoList[i]
            val dMs = durationMs(m)
            cumMs += dMs

            if (coverView.getMLeftProgressPos() <= cumMs && f.startVideoIndex == -1) {
                f.selectedVideoIndex = i
                f.startVideoIndex = i
                val start = coverView.getMLeftProgressPos()
                if (isTrimmed(m)) {
                    m.fullTrimStartMillis = start + ((m.trimDuration * 1000).toLong() - cumMs)
                    m.fullTrimEndMillis = (m.trimDuration * 1000).toLong()
                } else {
                    m.fullTrimStartMillis = start + ((m.actualDuration * 1000).toLong() - cumMs)
                    m.fullTrimEndMillis = (m.actualDuration * 1000).toLong()
                }
            }

            if (f.startVideoIndex >= 0) {
                // The first video, from the start video on, whose cumulative end reaches the right
                // position takes the end, offset the same way; the break leaves the videos after
                // it unchanged.
                if (coverView.getMRightProgressPos() <= cumMs) {
                    if (f.startVideoIndex != i) m.fullTrimStartMillis = 0
                    val end = coverView.getMRightProgressPos()
                    if (isTrimmed(m)) {
                        m.fullTrimEndMillis = end + ((m.trimDuration * 1000).toLong() - cumMs)
                    } else {
                        m.fullTrimEndMillis = end + ((m.actualDuration * 1000).toLong() - cumMs)
                    }
                    break
                }
            }

            // Every other video that gets here, whether before the start or inside the range, is
            // given its whole length.
            if (f.startVideoIndex != i) {
                m.fullTrimStartMillis = 0
                if (isTrimmed(m)) {
                    m.fullTrimEndMillis = (m.trimDuration * 1000).toLong()
                } else {
                    m.fullTrimEndMillis = (m.actualDuration * 1000).toLong()
                }
            }
        }
        // Any playlist from an earlier call is stopped and cleared before a new one is built.
        f.stopPlayback()
        // ---- ExoPlayer setup ----
        val mediaItems = ArrayList<MediaItem>()
        f.playerModels.clear()

        // Adds one clipped media item and its playerModels entry together, which keeps the two
        // lists index for index; index is the video's position in activity.videoList.
        fun addClip(file: VideoFileModel, start: Long, end: Long, index: Int) {
            val clipping = MediaItem.ClippingConfiguration.Builder()
                .setStartPositionMs(start)
                .setEndPositionMs(end)
                .setStartsAtKeyFrame(true)
                .build()
            val item = MediaItem.Builder().setUri(file.filePath).setClippingConfiguration(clipping).build()
            mediaItems.add(item)

            val helper = PlayerHelperModel()
            helper.isFront = file.isFront
            helper.selectedPos = index
            f.playerModels.add(helper)
        }

        for (videoIdx in 0 until f.activity.videoList.size) {
            forEachClip(f.activity.videoList[videoIdx]) { file, start, end -> addClip(file, start, end, videoIdx) }
        }

        // Build player
        f.player = ExoPlayer.Builder(f.activity).build()
        f.player.addMediaItems(mediaItems)
        f.player.prepare()
        f.player.addListener(f.playListener)
        f.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        f.player.repeatMode = Player.REPEAT_MODE_ALL

        // Attach to view
        f.binding.videoView.setPlayer(f.player)

        // Selected start index for preview/aspect ratio
        f.selectedVideoIndex = if (f.startVideoIndex == -1) 0 else f.startVideoIndex


        // Update aspect
        f.updateVideoViewRatio()

        // Start paused at saved position
        f.player.playWhenReady = false
        // With no saved progress, the seekbar starts at the player's current place on the
        // timeline, which is the clipped lengths of the items before the current one plus its
        // position. A saved progress is only shown here; the player moves to it when
        // addThumbBitmap replays it.
        var progress = f.progressPos
        if (progress == 0) {
            // compute the clipped duration of the items before the current one
            var offset = 0
            val curIdx = f.player.currentPeriodIndex
            for (i in 0 until curIdx) {
                val cc = f.player.getMediaItemAt(i)
                offset += (cc.clippingConfiguration.endPositionMs - cc.clippingConfiguration.startPositionMs).toInt()
            }
            progress = (f.player.currentPosition + offset).toInt()
        }
        // Setting progress from code reaches onProgressChanged with fromUser false, which only
        // logs, so no seek or cover task starts here.
        coverView.getBinding().videoSeekBar.progress= progress

    }

    /**
     * Reads the frame at the sync sample closest to timeUs, which may lie before or after the
     * requested time. From API 27 the frame is scaled to the slot size while decoding; earlier
     * versions return it full size and the caller scales it.
     */
    private fun createBitmapFromMetaData(retriever: MediaMetadataRetriever, timeUs: Long): Bitmap? {
        val opt = MediaMetadataRetriever.OPTION_CLOSEST_SYNC
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            retriever.getScaledFrameAtTime(timeUs, opt, thumbWidthPx, thumbHeightPx)
        } else {
            retriever.getFrameAtTime(timeUs, opt)
        }
    }


    /**
     * Does nothing until setupPlayback has built a player. Removing the listener stops the
     * mirroring updates until setupPlayback adds it to a new player.
     */
    private fun stopPlayback() {
        if (!::player.isInitialized) return
        player.removeListener(playListener)
        player.playWhenReady = false
        player.stop()
        player.clearMediaItems()
    }

    /**
     * Reads one full-size frame at time ms of the single file given by sourcePair's uri, mirrors
     * it when sourcePair marks it as front, and hands it to callback with the same time so the
     * caller can match it to its current pos. Interrupts from future.cancel(true) are checked
     * between steps: an interrupted task returns without calling back, while a failed one calls
     * back with null.
     */
    inner class GenerateCoverImageTask(var time: Long, private val sourcePair: Pair<String, Boolean>?, var callback: SingleCallback<Bitmap?, Long?>) : Runnable {
        private var bitmap: Bitmap? = null
        override fun run() {            // Check if the task is cancelled before running
            // A retriever of its own: the strip's task sets its source on the fragment's one meanwhile.
            val retriever = MediaMetadataRetriever()
            try {
                if (Thread.currentThread().isInterrupted) return

                // Load the source and grab the frame at the requested time
                val uri=Uri.parse(sourcePair?.first)
                val isFront=sourcePair!!.second
                retriever.setDataSource(activity, uri)
                if (Thread.currentThread().isInterrupted) return

                // The full-size frame, which becomes the cover; the callback scales it to the thumb.
                var bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)!!
                if (isFront) {
                    bitmap = Utility.createFlippedBitmap(bitmap, true, false)
                }
                this.bitmap=bitmap
                if (Thread.currentThread().isInterrupted) return

                // Pass the generated cover image to the callback
                callback.onSingleCallback(bitmap, time)
            } catch (ex: Exception) {
                ex.printStackTrace()
                // No frame: a Done or Cancel waiting for this one still finishes.
                callback.onSingleCallback(null, time)
            } finally {
                // Released on every path, including an early return after an interrupt.
                retriever.release()
            }
        }
    }

    /**
     * Only user moves act here; moves made from code, such as the clamping below, arrive with
     * fromUser false and are only logged.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        Utility.printErrorLog("onProgressChanged: $progress")
        if (fromUser) {
            Utility.showLog("Tag", "" + progress)
            // The progress is kept within the range: below the left end it snaps to the left,
            // above the right end it snaps to the right, and seekBar.progress is read after that.
            if (progress < binding.videoChangeThumbnilView!!.getMLeftProgressPos())
                binding.videoChangeThumbnilView!!.getBinding().videoSeekBar.progress = binding.videoChangeThumbnilView!!.getMLeftProgressPos().toInt()
            else if (progress > binding.videoChangeThumbnilView!!.getMRightProgressPos())
                binding.videoChangeThumbnilView!!.getBinding().videoSeekBar.progress = binding.videoChangeThumbnilView!!.getMRightProgressPos().toInt()

            // Drags fire many callbacks. Anything under 50 ms after the last handled one returns
            // here, after clamping but before seeking and starting a frame task; the position let
            // go at is taken in onStopTrackingTouch.
            if (SystemClock.elapsedRealtime() - lastSeekTimeMs < 50) return // at most one update per 50 ms
            lastSeekTimeMs = SystemClock.elapsedRealtime()
            isPrev = false
            // pos and progressPos are updated before the seek, so a Done pressed later hands over
            // this position.
            pos = getSeekRange(seekBar.progress)
            progressPos = seekBar.progress
            player.playWhenReady = false
            Utility.printErrorLog("start : " + pos[0] + " end: " + pos[1])
            // seekTo takes the item index and the ms into the clipped item.
            player.seekTo(pos[0], pos[1].toLong())

            val currentVideo = player.getMediaItemAt(pos[0])
            val startPositionMs = currentVideo.clippingConfiguration.startPositionMs
            uriStr = currentVideo.localConfiguration?.uri.toString()
            //set thumbnail on seekerbar
            selectedVideoIndex = playerModels[pos[0]].selectedPos
            val sourcePair = Pair(uriStr, playerModels[pos[0]].isFront)
            // The cover task needs the time in the file, not in the clip; an item clipped from
            // 1500 ms with pos[1] at 2000 gives 3500.
            var timeMs = pos[1] + startPositionMs
            // The result is handled on the UI thread, where pos and the button flags are also
            // changed, so the comparison below sees the current pos.
            var completeBlock = SingleCallback<Bitmap?, Long?> { bitmap, time ->
                activity.runOnUiThread(Runnable {
                    if (time != null) {
                        // Only a result for the current pos (clip start included, as in timeMs)
                        // becomes the cover. It can also finish a Done or Cancel waiting for it,
                        // with no new cover when the frame could not be read.
                        if (time == pos[1] + player.getMediaItemAt(pos[0]).clippingConfiguration.startPositionMs) {
                            coverBitmap = bitmap
                            if (isDoneBtnClicked) {
                                retriever.release()
                                selectedVideoIndex = playerModels[pos[0]].selectedPos
                                activity.onChangeCoverDoneBtnClick(
                                    coverBitmap,
                                    pos,
                                    progressPos,
                                    uriStr,
                                    playerModels[pos[0]].isFront
                                )
                            } else if (isBackBtnClicked) {
                                backManage()
                            } else if (bitmap == null) {
                                // No frame comes for this position: Done and Cancel finish at once.
                                futures.clear()
                            }
                        }
                    }
                    // Any non-null frame, whether it matches the current pos or not, becomes the
                    // seekbar thumb picture, scaled to one slot and rounded.
                    if (bitmap == null) return@Runnable
                    val thumbnail = UIUtility.getRoundedCornerBitmap(
                        activity,
                        Bitmap.createScaledBitmap(bitmap, thumbWidthPx, thumbHeightPx, false),
                        cornerBorderColor, cornerRadius, cornerPadding
                    )
                    seekBar.thumb = UIUtility.convertBitmapToDrawable(
                        activity,
                        thumbnail
                    )
                    isPrev = false
                })
            }
            try {
                // The task is added to futures and coverBitmap is cleared on the UI thread before
                // its callback can run there, so a Done pressed in between waits for this result.
                // Once onClick has shut the executor down, submit throws and the exception is
                // caught below, so no task starts.
                val task = GenerateCoverImageTask(timeMs, sourcePair, completeBlock)
                val future = backgroundExecutor.submit(task)
                futures.add(future)
                coverBitmap = null
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    @OptIn(UnstableApi::class)
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // During a drag the player seeks only to the next sync sample; onStopTrackingTouch
        // switches back to exact seeks.
        player.setSeekParameters(SeekParameters.NEXT_SYNC)
        player.playWhenReady = false
    }

    @OptIn(UnstableApi::class)
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        player.setSeekParameters(SeekParameters.EXACT)
        // A last move dropped by the 50 ms limit is taken now, so the position kept and the cover
        // are where the thumb was let go.
        if (seekBar.progress != progressPos) {
            // Clearing the time lets the replay pass the 50 ms check.
            lastSeekTimeMs = 0
            onProgressChanged(seekBar, seekBar.progress, true)
        }
        //set player seek
        if (binding.videoView != null) {
            // The final position is sought again with exact seek parameters; this local pos
            // shadows the field and is used only for the seek.
            val pos = getSeekRange(seekBar.progress)
            player.seekTo(pos[0], pos[1].toLong())
            player.playWhenReady = false
        }
    }

    override fun onClick(v: View) {
        // A progress dialog is shown on either button before any waiting begins.
        BaseAPIService.showProgressDialog(activity)
        var lastFuture: Future<*>? = null
        // Every task except the newest is cancelled with interruption, so only the newest can
        // still deliver a result.
        if (futures.isNotEmpty()) {
            lastFuture = futures[futures.size - 1]
            var i = 1
            for (future in futures) {
                if (i == futures.size) {
                } else {
                    if (!future.isDone) {
                        future.cancel(true)
                    }
                }
                i++
            }
        }
        when (v.id) {
            // Cancel finishes at once when there is no task or its cover has arrived; otherwise
            // the newest task's callback calls backManage.
            R.id.llThumbnilCancel -> if (lastFuture != null) {
                if (coverBitmap != null) {
                    backManage()
                } else {
                    isBackBtnClicked = true
                }
            } else {
                backManage()
            }

            R.id.llThumbnilDone -> {
                // Done likewise either finishes at once or leaves the finish to the newest task's
                // callback through isDoneBtnClicked.
                if (lastFuture != null) {
                    if (coverBitmap != null) {
                        retriever.release()
                        Utility.showLog("Pos", "$totalDurationMs  <=> $progressPos")
                        selectedVideoIndex = playerModels[pos[0]].selectedPos
                        activity.onChangeCoverDoneBtnClick(
                            coverBitmap,
                            pos,
                            progressPos,
                            uriStr,
                            playerModels[pos[0]].isFront
                        )
                    } else {
                        isDoneBtnClicked = true
                    }
                } else {
                    // Done with no task passes coverBitmap as it stands, together with the current
                    // pos, progress and source.
                    retriever.release()
                    selectedVideoIndex = playerModels[pos[0]].selectedPos
                    activity.onChangeCoverDoneBtnClick(
                        coverBitmap,
                        pos,
                        progressPos,
                        uriStr,
                        playerModels[pos[0]].isFront
                    )
                }


            }
        }
        // The executor is shut down after either button. The remaining task still runs and can
        // deliver its result, but later submits are refused.
        backgroundExecutor.shutdown()
    }

    /**
     * Leaves the screen without a cover: it stops playback, releases the strip's retriever and
     * tells the activity that Cancel was chosen. It is called either from Cancel directly or from
     * the newest task's callback.
     */
    fun backManage() {
        stopPlayback()
        // Releasing the strip's retriever here ends its frame extraction if it is still running.
        retriever.release()
        activity.onChangeCoverCancelBtnClick()
    }


    /**
     * Sizes the preview container for the selected video. The height is kept, and the width is
     * previewSize height × container height / previewSize width, in integer arithmetic; a 1920 ×
     * 1080 preview in a 1600 px tall container gives 1080 × 1600 / 1920 = 900 px. previewSize must
     * be set and the container already laid out, because a zero height gives a zero width.
     */
    fun updateVideoViewRatio() {
        val activeModel = activity.videoList[selectedVideoIndex]
        val previewSize = activeModel.previewSize
        val videoWidth = previewSize?.width
        val videoHeight = previewSize?.height

        Utility.printErrorLog("~~~~ Ratio: Video Width: $videoWidth Height: $videoHeight")
        //************************ Video View parameters *****************************//
        val vHeight = binding.llVideoView.height
        val vWidth = videoHeight!! * vHeight / videoWidth!!

        Utility.printErrorLog("~~~~ Ratio: previewHeight Width: $vWidth Height: $vHeight")
        binding.llVideoView.layoutParams =
            (binding.llVideoView.layoutParams as RelativeLayout.LayoutParams).apply {
                height = vHeight
                width = vWidth
            }
    }

    /**
     * get the media item index (in the whole playlist) and the position within that item for a
     * seekbar progress
     *
     * @param progress seekbar progress in ms
     * @return array of media item index and position in ms
     */
    fun getSeekRange(progress: Int): IntArray {
        var returnVideoIndex = 0
        var returnDuration = 0
        var totalMs = 0
        var itemDurationMs = 0

        // Walks the clipped media items, summing their lengths until progress falls inside one.
        // For example, with items of 5000, 4000 and 6000 ms and progress 7000, the result is
        // [1, 2000]: 7000 minus the 5000 before it, wherever the left range position lies.
        for (j in 0 until player.mediaItemCount) {
            returnDuration = progress - totalMs
            itemDurationMs =
                (player.getMediaItemAt(j).clippingConfiguration.endPositionMs - player.getMediaItemAt(
                    j
                ).clippingConfiguration.startPositionMs).toInt()

            totalMs += itemDurationMs
            // A progress that falls exactly on a boundary stays in the earlier item, so 5000 with
            // a first item of 5000 ms gives [0, 5000]. If progress passes the end of every item,
            // no item matches: the index stays 0 while the offset is counted from the start of the
            // last item.
            if (progress <= totalMs) {
                returnVideoIndex = j

                break
            }
        }

        Utility.showLog("Tag", "$returnVideoIndex : $returnDuration")
        return intArrayOf(returnVideoIndex, returnDuration)
    }

    companion object {
        /**
         * Calls add with each file of the video (its retake files if it has any) and the part of
         * it inside the video's trim window, start and end in ms of the file, in order.
         */
        fun forEachClip(video: VideoModel, add: (VideoFileModel, Long, Long) -> Unit) {
            val hasRetakes = video.videoRetakeFileList.size > 0
            val files = if (hasRetakes) video.videoRetakeFileList else video.videoFileList

            val trimmed = video.trimDuration > 0
            var absFileEnd = 0L // absolute end across provided file list (with retakes)
            var firstTrimHandled = false

            // Untrimmed videos add each file with its own trim window. For trimmed ones,
            // absFileEnd sums the files' trimEndMillis as their lengths; files that end before
            // trimStartMillis are skipped, and the loop stops once the files already passed end
            // beyond trimEndMillis.
            for (file in files) {
                if (trimmed) {
                    if (absFileEnd > video.trimEndMillis) break
                    absFileEnd += file.trimEndMillis
                    if (video.trimStartMillis > absFileEnd) continue

                    // Only the first file kept starts at the trim start, measured from that file's
                    // own beginning; later files start at their own trimStartMillis.
                    val clipStart = if (!firstTrimHandled) {
                        firstTrimHandled = true
                        video.trimStartMillis - (absFileEnd - file.trimEndMillis)
                    } else file.trimStartMillis

                    // A file that holds the trim end is cut there. With files of 3000, 4000 and
                    // 5000 ms and a trim from 2000 to 6000, this yields the first file from 2000
                    // to 3000 and the second from its own trimStartMillis to 3000, and the third
                    // file is never reached.
                    val clipEnd = if (absFileEnd > video.trimEndMillis) {
                        file.trimEndMillis - (absFileEnd - video.trimEndMillis)
                    } else file.trimEndMillis

                    add(file, clipStart, clipEnd)
                } else {
                    add(file, file.trimStartMillis, file.trimEndMillis)
                }
            }
        }
    }
}
