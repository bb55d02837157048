/*
 * Records a square video comment with Camera2 and MediaRecorder, then plays it back and queues
 * FFmpeg jobs before saving it. onResume opens the camera on a background handler thread, directly
 * or through the TextureView listener. The open callback builds a capture session whose repeating
 * request targets both the preview surface and the recorder surface, so starting the recorder is
 * enough to capture. A 3-second countdown then toggles recording. stopRecording closes the camera,
 * swaps the preview for an ExoPlayer view and enqueues a thumbnail job and a compression job
 * through WorkManager. Completion events arrive over EventBus and gate saveVideoComment, which
 * stores the comment and queues the upload once compression is done.
 */
package com.lanmedor.camera.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import android.view.Surface
import android.view.TextureView.SurfaceTextureListener
import android.view.View
import android.view.ViewGroup
import android.view.LayoutInflater
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.arthenica.ffmpegkit.FFmpegKit
import com.lanmedor.camera.R
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.data.eventbus.CompressionCompletedPreviewEvent
import com.lanmedor.camera.data.remote.service.CompressionWorker
import com.lanmedor.camera.data.viewmodel.GenuinFFMpegManager
import com.lanmedor.camera.data.viewmodel.UploadQueueManager
import com.lanmedor.camera.databinding.FragmentSquareCameraBinding
import com.lanmedor.camera.ui.activity.SquareCameraActivity
import com.lanmedor.core.R as CoreR
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.MetaDataModel
import com.lanmedor.core.data.model.VideoParamsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.ui.common.CameraUtil
import com.lanmedor.ui.common.DefaultExecutorSupplier
import com.lanmedor.ui.core.enums.CommentFileType
import com.lanmedor.ui.core.enums.MediaType
import com.lanmedor.ui.data.eventbus.CommentCountEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Timer
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class SquareCameraFragment : Fragment(), Camera2Listener {
    /**
     * Non-null only between onCreateView and onDestroyView; the timer classes and callbacks
     * dereference it with !!.
     */
    var binding: FragmentSquareCameraBinding? = null
    /**
     * Set in onCreate by casting the host activity, so the fragment only works inside
     * SquareCameraActivity.
     */
    var cameraActivity: SquareCameraActivity? = null
    /**
     * Raw recording of the current session, replaced each time setupMediaRecorder runs; read by
     * playback, thumbnail, compression and the delete dialog.
     */
    private var videoFile: File? = null

    private var mediaRecorder: MediaRecorder? = null
    private var cameraDevice: CameraDevice? = null
    private var cameraManager: CameraManager? = null

    private var captureSession: CameraCaptureSession? = null

    private var previewSize: Size? = null
    private var videoSize: Size? = null

    private var previewRequestBuilder: CaptureRequest.Builder? = null

    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null

    //Semaphore to prevent the app from exiting before closing the camera.
    private val cameraOpenCloseLock = Semaphore(1)
    /**
     * Holds either the start countdown or the recording limit timer; every assignment cancels the
     * previous one first, so only one runs at a time.
     */
    private var countDownTimer : CountDownTimer? = null
    var zoomIn : Animation? = null
    var zoomOut : Animation? = null
    /**
     * 120000 ms, reused as the recorder's max duration and as the base for elapsed time in
     * RecordCountDownTimer; the progress bar's initial max of 120.0 is the same value in seconds.
     */
    val maxDuration = 60 * 2 * 1000L //2 min
    /**
     * Set once openCamera has requested the device and cleared by closeCamera; setUpCameraOutputs
     * returns early while it is true.
     */
    private var cameraOpened = false
    /**
     * Becomes true in stopRecording; after that onResume no longer reopens the camera and onPause
     * only pauses playback.
     */
    var isRecorded = false
    var isRecording = false
    /**
     * Read by the two animation listeners to break their ping-pong loop.
     */
    var isStopAnimation = false
    private var isFrontFacing = false
    private var cameraId: String? = null
    var player: ExoPlayer? = null
    private var playTimer : Timer? = null
    /**
     * Player duration in ms, captured when playback first becomes ready and written into the saved
     * comment.
     */
    private var recordedDuration: Long = 0
    private var workManager: WorkManager? = null
    /**
     * Output of the thumbnail job; it also serves as that job's WorkManager tag and is matched
     * against completion events.
     */
    private var thumbnailPath: String = ""
    /**
     * Output of the compression job, used the same way as thumbnailPath; it stays empty until
     * compressVideo runs.
     */
    private var videoPath: String = ""
    private var ffmpegCommand: String = ""
    /**
     * Set when the compression event for videoPath arrives; it decides whether saveVideoComment
     * uploads now or defers.
     */
    private var isCompressionCompleted: Boolean = false
    /**
     * Set when Post is tapped before the thumbnail is ready, so the thumbnail completion event
     * performs the save.
     */
    private var isPendingPost: Boolean = false
    private var isPreviewCompressed: Boolean = false
    /**
     * 20 minutes in ms (1,200,000), added to the current time for the comment's createdAt.
     */
    private val expiryOffset: Long = (20 * 60 * 1000).toLong()


    /**
     * Callback for the state of the camera capture session.
     */
    private val sessionCallback: CameraCaptureSession.StateCallback =
        object : CameraCaptureSession.StateCallback() {
            //This is called when the capture session is configured
            override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                // Stored before startPreview because startPreview sends its repeating request
                // through captureSession.
                captureSession = cameraCaptureSession
                startPreview()
            }
            //This is called when the capture session could not be configured
            override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                if(activity != null) {
                    val listener: Camera2Listener? = null
                    listener?.onConfigurationFailed()
                }
            }
        }
    /**
     * [SurfaceTextureListener] handles several lifecycle events on a [android.view.TextureView].
     */
    private val surfaceTextureListener: SurfaceTextureListener = object : SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // Opening waits for the texture, since the capture session needs its surface.
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            configureTransform(width, height)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            // Returning true lets the TextureView release the SurfaceTexture itself after the
            // camera is closed.
            closeCamera()
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraActivity = activity as SquareCameraActivity
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so compression
        // events still arrive while paused.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSquareCameraBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        workManager = cameraActivity?.let { WorkManager.getInstance(it) }
        binding!!.let {
            it.progressBar.setProgress(0.0)
            // Placeholder max matching maxDuration in seconds; it is replaced by the real video
            // length once the player reaches STATE_READY.
            it.progressBar.maxProgress = 120.0
            it.frmCameraRecord.setOnClickListener {
                try {
                    if (!isRecording) {
                        startRecording()
                    } else {
                        stopRecording()
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            it.cardDeleteComment.setOnClickListener { backManage() }
            // Tapping the playback view toggles play and pause, showing the play icon only while
            // paused.
            it.videoView.setOnClickListener { _ ->
                player?.let { player ->
                    if(player.isPlaying) {
                        it.ivVideoPlay.visibility = View.VISIBLE
                        player.playWhenReady = false
                    } else {
                        it.ivVideoPlay.visibility = View.GONE
                        player.playWhenReady = true
                    }
                }
            }
            it.btnPost.setOnClickListener {
                // Only the thumbnail job gates posting. If it is not done yet, the post is marked
                // pending behind a progress dialog, and onCompressionCompletedPreview finishes it.
                if(isPreviewCompressed) {
                    saveVideoComment()
                } else {
                    isPendingPost = true
                    BaseAPIService.showProgressDialog(cameraActivity)
                }
            }
        }
    }

    /**
     * Asks to delete the recording if one was made.
     */
    fun backManage() {
        // Without a recording, the delete button does nothing.
        if (isRecorded) {
            showDeleteDialog()
        }
    }

    fun showDeleteDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(CoreR.layout.common_simple_dialog_new)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
        val headerText = dialog.findViewById<TextView>(CoreR.id.dialog_title)
        val descriptionText = dialog.findViewById<TextView>(CoreR.id.dialog_message)
        val btnNo = dialog.findViewById<TextView>(CoreR.id.dialog_btn_cancel)
        val btnYes = dialog.findViewById<TextView>(CoreR.id.dialog_btn_yes)
        btnYes.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_del)
        headerText.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.del_cmt_pp_t1)
        descriptionText.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.del_cmt_pp_st)
        btnNo.setOnClickListener { dialog.dismiss() }
        btnYes.setOnClickListener {
            dialog.dismiss()
            // Deletes only the raw recording; the queued jobs writing to thumbnailPath and
            // videoPath are cancelled by tag before the activity closes.
            videoFile?.let {
                if (it.exists()) {
                    it.delete()
                }
            }
            cancelWorkByTag(thumbnailPath)
            cancelWorkByTag(videoPath)
            cameraActivity?.finish()
            cameraActivity?.overridePendingTransition(CoreR.anim.slide_in_down, CoreR.anim.slide_out_down)
        }
    }

    /**
     * Start recording Video until user stops it
     */
    fun startRecording() {
        // The recorder was already prepared when the capture session was built, so start() only
        // begins writing frames that the repeating request is already sending to its surface. With
        // no recorder, only the UI changes.
        isRecording = true
        binding!!.viewRedDot.visibility = View.VISIBLE
        binding!!.tvRecordTimer.visibility = View.VISIBLE
        if (mediaRecorder != null) {
            isRecording = true
            mediaRecorder?.start()
        }
        startRecordUi()
        countDownTimer?.cancel()
        // This timer calls stopRecording at the end; setMaxDuration on the recorder uses the same
        // limit.
        countDownTimer = RecordCountDownTimer(this@SquareCameraFragment, maxDuration)
        countDownTimer?.start()
    }

    /**
     * Start record ui
     */
    fun startRecordUi() {
        // The two scale animations restart each other from their end callbacks, pulsing the button
        // until stopRecordUi sets isStopAnimation.
        cameraActivity?.runOnUiThread {
            isStopAnimation = false
            binding!!.apply {
                flRecordButton.setBackgroundResource(R.drawable.record_button_ring)
                imgCircle2.visibility = View.VISIBLE
                // The inner record button is hidden while recording and made opaque again by
                // stopRecordUi.
                frmCameraRecord.alpha = 0f
            }
            zoomIn = AnimationUtils.loadAnimation(cameraActivity, R.anim.scale_camera_progress)
            zoomOut = AnimationUtils.loadAnimation(cameraActivity, R.anim.scale_down_camera_progress)
            binding!!.flRecordButton.startAnimation(zoomIn)

            zoomIn?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    if (!isStopAnimation) {
                        binding!!.flRecordButton.startAnimation(zoomOut)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationStart(animation: Animation) {

                }
            })

            zoomOut?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    if (!isStopAnimation) {
                        binding!!.flRecordButton.startAnimation(zoomIn)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationStart(animation: Animation) {

                }
            })
        }
    }

    /**
     * Stop recording and close camera
     */
    fun stopRecording() {
        // The work runs on a one-off executor thread, so closeCamera, which waits on the semaphore
        // and joins the background thread, does not run on the caller's thread. Calling shutdown
        // right after execute lets that single task finish and then ends the thread.
        isRecorded = true

        val singleExecutor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())
        singleExecutor.execute {
            cameraActivity?.runOnUiThread {
                binding?.apply {
                    tvRecordTimer.visibility = View.GONE
                    flRecordMain.visibility = View.INVISIBLE
                    tvPlayTimer.visibility = View.VISIBLE
                    // The play timer starts out showing the last recorded time.
                    tvPlayTimer.text = tvRecordTimer.text
                    cardDeleteComment.visibility = View.VISIBLE
                    btnPost.visibility = View.VISIBLE
                    viewRedDot.visibility = View.INVISIBLE
                }
                countDownTimer?.cancel()
            }

            stopRecordUi()
            try {
                binding?.progressBar?.setProgress(0.0)
                // isRecording is still true here, so closeCamera calls stop() on the recorder,
                // which finalizes the MP4 file before playback reads it.
                closeCamera()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

            // Posted only after closeCamera returns on the executor, so the player is built on the
            // main thread from a finished file, unless the view is gone by then.
            handler.post {
                if (binding == null) return@post
                binding!!.ivVideoPlay.visibility = View.VISIBLE
                binding!!.videoView.visibility = View.VISIBLE
                binding!!.cameraSquarePreview.visibility = View.GONE
                // A fresh player is built for each recording; onDestroy releases it.
                player = cameraActivity?.let { ExoPlayer.Builder(it).build() }
                val item: MediaItem = MediaItem.Builder().setUri(videoFile?.absolutePath).build()
                player?.addMediaItem(item)
                player?.prepare()
                player?.seekTo(0)
                player?.addListener(playerListener)
                player?.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                player?.playWhenReady = false
                binding!!.videoView.player = player
                // Mirrors the displayed video horizontally, the same flip the FFmpeg commands
                // apply with hflip.
                binding!!.videoView.videoSurfaceView?.scaleX = -1f
                playTimer?.cancel()
                playTimer = Timer()
                val timerTask = PlayVideoTimerTask(this@SquareCameraFragment)
                // PlayVideoTimerTask refreshes the progress bar and timers every 50 ms; the timer
                // is cancelled in onDestroy.
                playTimer?.schedule(timerTask, 0L, 50)

                // Both jobs write into the merge_video directory and report completion through
                // onCompressionCompletedPreview.
                generateThumbnail()
                compressVideo()
            }
        }
        singleExecutor.shutdown()
    }

    /**
     * Stop record ui
     */
    fun stopRecordUi() {
        cameraActivity?.runOnUiThread {
            isStopAnimation = true
            binding?.apply {
                // Reverses startRecordUi: it clears the ring background, restores the inner button
                // and stops the pulse.
                flRecordButton.setBackgroundColor(cameraActivity?.resources!!.getColor(CoreR.color.transparent, null))
                frmCameraRecord.setBackgroundResource(R.drawable.ic_record)
                frmCameraRecord.alpha = 1f
                imgCircle2.visibility = View.GONE
                flRecordButton.animate().cancel()
                flRecordButton.clearAnimation()
            }
        }
    }

    /**
     * Shows the given position in seconds on the record timer, and on the play timer too;
     * at zero the play timer shows the whole video duration instead.
     */
    fun setRecordText(seconds: Double) {
        // Seconds are rounded to the nearest whole number; for example, 62.6 becomes 63 before
        // formatting.
        val recordText = Utility.formatSeconds(seconds.roundToInt())
        binding!!.tvRecordTimer.text = recordText
        if (seconds > 0.0) {
            binding!!.tvPlayTimer.text = recordText
        } else {
            // ExoPlayer reports a negative duration while it is unknown, so the check skips the
            // play timer until a real length is available.
            val durationSec = player?.let { (it.duration / 1000f).toDouble() }
            if (durationSec != null && durationSec > 0.0) {
                binding!!.tvPlayTimer.text = Utility.formatSeconds(durationSec.roundToInt())
            }
        }
    }

    private val playerListener: Player.Listener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            super.onPlaybackStateChanged(state)
            when(state) {
                Player.STATE_READY -> {
                    player?.let {
                        // The progress bar max becomes the video length in seconds; for example,
                        // 45300 ms gives 45.3.
                        binding!!.progressBar.maxProgress = it.duration / 1000.0
                        recordedDuration = it.duration
                    }
                }

                Player.STATE_ENDED -> {
                    if(player != null) {
                        // At the end, playback rewinds and pauses, so the next tap plays from the
                        // start.
                        player?.seekTo(0)
                        player?.playWhenReady = false
                        binding!!.ivVideoPlay.visibility = View.VISIBLE
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * Creates the output file and prepares the [MediaRecorder] for recording.
     */
    @Throws(IOException::class)
    fun setupMediaRecorder() {
        // With no activity, no file or recorder is created, and getSurfaceList then adds only the
        // preview surface.
        if(activity == null)
            return

        // Each preparation creates a new file and repoints videoFile at it.
        val currentVideoFile = createVideoFile(requireActivity())
        // Any previous recorder is released before a new one replaces it.
        mediaRecorder?.release()
        mediaRecorder = MediaRecorder()
        // MediaRecorder requires this order: sources, then output format, then output file,
        // encoders and size, and prepare last.
        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder?.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mediaRecorder?.setOutputFile(currentVideoFile.absolutePath) // It will record for the maximum duration and stop automatically.
        mediaRecorder?.setMaxDuration(maxDuration.toInt())
        // Bit rate and frame rate come from the QUALITY_HIGH profile. The size comes from
        // videoSize, which setUpCameraOutputs must already have chosen.
        val profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)
        mediaRecorder?.setVideoEncodingBitRate(profile.videoBitRate)
        mediaRecorder?.setVideoFrameRate(profile.videoFrameRate)
        mediaRecorder?.setVideoSize(videoSize!!.width, videoSize!!.height)
        mediaRecorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        val rotation = requireActivity().display!!.rotation
        // The orientation hint depends on the display rotation and isFrontFacing, both as they
        // stand at preparation time.
        val orientation = CameraUtil.getOrientation(rotation, isFrontFacing)
        mediaRecorder?.setOrientationHint(orientation)
        mediaRecorder?.prepare()
    }

    /**
     * Start preview
     */
    @Throws(CameraAccessException::class)
    fun startPreview() {
        // Without an opened device there is nothing to send requests to, so this is a no-op.
        if (cameraDevice == null) {
            return
        }
        try {
            // Tunes the builder that getSurfaceList created with TEMPLATE_RECORD, which already
            // targets the preview surface and, if present, the recorder surface.
            previewRequestBuilder?.apply {
                set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
                set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
                set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)
                set(CaptureRequest.NOISE_REDUCTION_MODE, CaptureRequest.NOISE_REDUCTION_MODE_FAST)
            }
            val previewThread = HandlerThread("CameraPreview")
            previewThread.start()
            // The repeating request streams frames to every target on backgroundHandler, with no
            // per-capture callback.
            captureSession?.setRepeatingRequest(previewRequestBuilder!!.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }


    /**
     * Method to close camera
     * Call on onPause()
     */
    @Synchronized
    private fun closeCamera() = try {
        Utility.showLog("Camera", "Stop")
        cameraOpenCloseLock.acquire()
        try {
            captureSession?.let {
                // Frame delivery to both surfaces ends before the recorder is stopped.
                it.stopRepeating()
                it.abortCaptures()
                captureSession = null
            }
        } catch (ide: IllegalStateException) {
            ide.printStackTrace()
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (se: SecurityException) {
            se.printStackTrace()
        }

        try {
            mediaRecorder?.let {
                // MediaRecorder.stop throws if recording never started, so stop only happens while
                // recording; the recorder is released either way.
                if (isRecording) {
                    it.stop()
                }
                // reset then release frees the recorder; setupMediaRecorder or openCamera creates
                // a new one next time.
                it.reset()
                it.release()
            }
            mediaRecorder = null
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        cameraDevice?.let {
            it.close()
            cameraDevice = null
        }

        // Clearing isRecording here means the next start toggles to recording again.
        isRecording = false
        cameraOpened = false
        // The next onResume starts a fresh background thread before reopening.
        stopBackgroundThread()
    } catch (e: InterruptedException) {
        e.printStackTrace()
        throw RuntimeException("Interrupted while trying to lock camera closing.")
    } finally {
        cameraOpened = false
        cameraOpenCloseLock.release()
    }

    /**
     * Setting textureView for camera preview
     */
    @Throws(CameraAccessException::class, SecurityException::class)
    private fun createCameraPreviewSession() {
        // A session needs the device, a ready texture and a chosen preview size; otherwise nothing
        // happens.
        if (cameraDevice == null || !binding!!.cameraSquarePreview.isAvailable || previewSize == null) {
            return
        }

        try {
            // A camera device allows only one active session, so the old one is closed first.
            captureSession?.let {
                it.close()
                captureSession = null
            }

            // The recorder is prepared before the surfaces are collected, because
            // MediaRecorder.getSurface is only valid after prepare.
            setupMediaRecorder()

            // The outcome arrives on sessionCallback; onConfigured then starts the preview.
            cameraDevice?.createCaptureSession(getSurfaceList(), sessionCallback, backgroundHandler)

        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Getting surfaces for setting to camera preview
     */
    @Throws(CameraAccessException::class, SecurityException::class)
    private fun getSurfaceList(): MutableList<Surface> {
        // Besides returning the surfaces, this recreates previewRequestBuilder, which startPreview
        // then configures.
        val listSurfaces: MutableList<Surface> = java.util.ArrayList()
        try {
            val surface = binding!!.cameraSquarePreview.surfaceTexture
            if(surface != null) {
                // The texture buffer is sized to previewSize, so camera frames are not scaled to
                // the view's pixel size.
                surface.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
            }
            previewRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
            val previewSurface = Surface(surface)
            listSurfaces.add(previewSurface)
            previewRequestBuilder?.addTarget(previewSurface)
            val recorderSurface = mediaRecorder?.surface
            if(recorderSurface != null) {
                listSurfaces.add(recorderSurface)
                // The recorder surface is only added when a prepared recorder exists, so a session
                // may be preview-only.
                previewRequestBuilder?.addTarget(recorderSurface)
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (se: SecurityException) {
            se.printStackTrace()
        }
        return listSurfaces
    }

    /**
     * Transforms the various coordinates exchanged between the TextureView and the camera.
     * @param viewWidth  The width of the camera preview
     * @param viewHeight The height of the camera preview
     */
    fun configureTransform(viewWidth: Int, viewHeight: Int) {
        // Fits the camera buffer into the TextureView. For 90 and 270, it maps the view onto the
        // swapped buffer, scales to cover, and rotates by 90 × (rotation − 2): ROTATION_90 gives
        // −90° and ROTATION_270 gives 90°. 180 only rotates. At 0 it centre-crops. For example, a
        // 1080×1080 preview in a 1080×1200 view gives scale 1.0 and scaledHeight 1080 < 1200, so
        // the preview becomes 1200×1200 with offsetWidth −60, stretching x by 1200/1080 and
        // shifting it left by 60.
        val activity = getActivity()
        if (previewSize == null || activity == null) {
            return
        }
        val rotation = activity.display!!.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // Width and height are swapped because the camera buffer is landscape relative to a
        // portrait view.
        val bufferRect = RectF(0f, 0f, previewSize!!.height.toFloat(), previewSize!!.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = (viewHeight.toFloat() / previewSize!!.height).coerceAtLeast(viewWidth.toFloat() / previewSize!!.width)
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate(90 * (rotation - 2).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180f, centerX, centerY)
        } else {
            val scale = previewSize!!.width.toDouble() / previewSize!!.height
            val scaledHeight = (viewWidth * scale).toInt()
            val previewWidth: Int
            val previewHeight: Int
            if (viewHeight < scaledHeight) {
                previewHeight = scaledHeight
                previewWidth = viewWidth
            } else {
                previewWidth = (viewHeight / scale).toInt()
                previewHeight = viewHeight
            }
            val offsetWidth = (viewWidth - previewWidth) / 2
            val offsetHeight = (viewHeight - previewHeight) / 2
            binding!!.cameraSquarePreview.getTransform(matrix)
            matrix.setScale(
                previewWidth / viewWidth.toFloat(),
                previewHeight / viewHeight.toFloat()
            )
            matrix.postTranslate(offsetWidth.toFloat(), offsetHeight.toFloat())
        }
        binding!!.cameraSquarePreview.setTransform(matrix)
    }

    /**
     * Starts a background thread and its [Handler].
     */
    private fun startBackgroundThread() {
        // Camera open callbacks, session setup and the repeating request all run on this thread's
        // handler.
        backgroundThread = HandlerThread("CameraBackground")
        backgroundThread!!.start()
        backgroundHandler = Handler(backgroundThread!!.looper)
    }

    /**
     * Stops the background thread and its [Handler].
     */
    fun stopBackgroundThread() {
        backgroundThread?.apply {
            // quitSafely lets messages already due run first, and join waits for the thread to
            // end; the handler is cleared only after a successful join.
            quitSafely()
            try {
                join()
                backgroundHandler = null
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /** Handles state changes of the camera device.
     */
    private val cameraStateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
        /** Called when camera state is Opened
         */
        override fun onOpened(currentCameraDevice: CameraDevice) {
            // Builds the session first and then releases the lock taken in setUpCameraOutputs, so
            // a waiting closeCamera cannot run in the middle of setup.
            cameraDevice = currentCameraDevice
            createCameraPreviewSession()
            cameraOpenCloseLock.release()
            configureTransform(
                binding!!.cameraSquarePreview.width,
                binding!!.cameraSquarePreview.height,
            )
        }

        /** Called when camera state is Disconnected
         */
        override fun onDisconnected(currentCameraDevice: CameraDevice) {
            // Releasing the lock here lets a pending close or reopen proceed after the device is
            // lost.
            cameraOpenCloseLock.release()
            currentCameraDevice.close()
            cameraDevice = null
        }

        override fun onError(currentCameraDevice: CameraDevice, error: Int) {
            cameraOpenCloseLock.release()
            currentCameraDevice.close()
            cameraDevice = null
            // Unlike a disconnect, a device error also closes the whole screen.
            cameraActivity?.finish()
        }
    }

    /**
     * Opens the camera specified by [cameraId].
     */
    @Throws(CameraAccessException::class, SecurityException::class)
    @SuppressLint("MissingPermission")
    fun openCamera(width: Int, height: Int) {
        // The open sequence runs on the executor from DefaultExecutorSupplier. If the camera is
        // already flagged open, a call closes it instead. Each caught exception releases the lock
        // taken in setUpCameraOutputs. Only a SecurityException also clears cameraOpened, because
        // the flag is otherwise set only after openCamera is requested.
        DefaultExecutorSupplier.getInstance().forMainThreadTasks(0).execute{
            try{
                setUpCameraOutputs()
                if(!cameraOpened) {
                    configureTransform(width, height)
                    if (mediaRecorder == null)
                        // A placeholder recorder is created here; setupMediaRecorder later
                        // releases it and prepares a configured one.
                        mediaRecorder = MediaRecorder()
                    cameraManager?.let {
                        // The result arrives asynchronously on cameraStateCallback, which releases
                        // the lock.
                        cameraId?.let { id -> it.openCamera(id, cameraStateCallback, backgroundHandler) }
                    }
                    cameraOpened = true
                } else {
                    closeCamera()
                }
            } catch (e: CameraAccessException) {
                e.printStackTrace()
                cameraOpenCloseLock.release()
            } catch (e: NullPointerException) {
                e.printStackTrace()
                cameraOpenCloseLock.release()
            } catch (e: SecurityException) {
                e.printStackTrace()
                cameraOpenCloseLock.release()
                cameraOpened = false
            }
        }
    }

    /**
     * Sets up member variables related to camera.
     */
    @Throws(CameraAccessException::class)
    fun setUpCameraOutputs() {
        // Returns before taking the lock when the camera is already open. If the lock is not free
        // within 4 s, it throws a RuntimeException, which openCamera does not catch.
        val activity = cameraActivity
        if(activity == null || cameraOpened)
            return
        cameraManager = CameraUtil.getCameraManager(activity.applicationContext)
        try {
            if (!cameraOpenCloseLock.tryAcquire(4000, TimeUnit.MILLISECONDS)) {
                throw RuntimeException("Time out waiting to lock camera opening.")
            }
            // Defaults to the first listed camera, then switches to the first front-facing lens
            // found.
            cameraId = cameraManager?.cameraIdList?.get(0)
            for (id in cameraManager!!.cameraIdList) {
                val characteristics = cameraManager?.getCameraCharacteristics(id)
                val facing = characteristics?.get(CameraCharacteristics.LENS_FACING)!!
                if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id
                    break
                }
            }
            val characteristics = cameraId?.let { cameraManager?.getCameraCharacteristics(it) }
            val map =
                characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            if (map != null) {
                // Square size for both recording and preview.
                videoSize = CameraUtil.chooseSquareVideoSize(map.getOutputSizes(MediaRecorder::class.java))
                previewSize = CameraUtil.chooseSquareVideoSize(map.getOutputSizes(MediaRecorder::class.java))
                val sensorOrientation = characteristics!!.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
                // isFrontFacing only feeds the recorder's orientation hint, and it is true only
                // for a 270° sensor with id "1".
                isFrontFacing = sensorOrientation == 270 && cameraId.equals("1", true)

                val orientation = resources.configuration.orientation
                binding!!.apply {
                    // Landscape uses the preview's width×height as the aspect ratio, and portrait
                    // swaps them.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        cameraSquarePreview.setAspectRatio(previewSize!!.width, previewSize!!.height)
                    } else {
                        cameraSquarePreview.setAspectRatio(previewSize!!.height, previewSize!!.width)
                    }
                }
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
            // Rethrown as NullPointerException, which openCamera catches and logs, releasing the
            // lock taken above.
            throw NullPointerException()
        } catch (ie: InterruptedException) {
            ie.printStackTrace()
        }
    }

    /**
     * Creates the output file for a new recording.
     */
    @Throws(IOException::class)
    fun createVideoFile(activity: FragmentActivity): File {
        videoFile = try {
            // The file goes in the app's external "profile_video" directory and is named by the
            // current time in milliseconds plus .mp4.
            File(activity.getExternalFilesDir("profile_video"), Date().time.toString() + ".mp4")
        } catch (e: Exception) {
            File(activity.getExternalFilesDir("profile_video"), Date().time.toString() + ".mp4")
        }
        return videoFile as File
    }


    /**
     * Handles completion of a thumbnail or video compression.
     */
    @Subscribe
    fun onCompressionCompletedPreview(compressionCompletedPreviewEvent: CompressionCompletedPreviewEvent) {
        // Both FFmpeg jobs post this event, told apart by comparing paths case-insensitively. The
        // thumbnail marks the preview ready, dismisses the progress dialog and runs a pending
        // post. The video only sets isCompressionCompleted, which saveVideoComment reads. The
        // empty check keeps a stale event from matching before compressVideo sets videoPath.
        if(compressionCompletedPreviewEvent.isCompleted) {
            cameraActivity?.runOnUiThread {
                if (compressionCompletedPreviewEvent.path.equals(thumbnailPath, true)) {
                    isPreviewCompressed = true
                    if(BaseAPIService.isShowingProgressDialog()) {
                        BaseAPIService.dismissProgressDialog()
                    }
                    if(isPendingPost) {
                        isPendingPost = false
                        saveVideoComment()
                    }
                } else if(!TextUtils.isEmpty(videoPath) && compressionCompletedPreviewEvent.path.equals(videoPath, true)) {
                    isCompressionCompleted = true
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only runs before anything is recorded; after a recording, resuming keeps the playback
        // screen.
        if(!isRecorded) {
            if(cameraOpened) {
                // A camera still flagged open is closed first, so it reopens with a fresh thread
                // and session.
                closeCamera()
            }
            if (cameraActivity != null && !cameraOpened) {
                // Started before opening, because the open and session callbacks are posted to
                // backgroundHandler.
                startBackgroundThread()
                binding!!.apply {
                    if (cameraSquarePreview.isAvailable) {
                        openCamera(cameraSquarePreview.width, cameraSquarePreview.height)
                    } else {
                        cameraSquarePreview.surfaceTextureListener = surfaceTextureListener
                    }
                }
            }

            // After 300 ms, hides the record button, shows "3" and starts the 3-second
            // LongPressCountDownTimer, which then starts recording by itself.
            Handler(Looper.getMainLooper()).postDelayed({
                binding!!.frmCameraRecord.visibility = View.INVISIBLE
                binding!!.tvTimerText.visibility = View.VISIBLE
                binding!!.tvTimerText.text = "3"

                countDownTimer?.cancel()
                countDownTimer = LongPressCountDownTimer(this@SquareCameraFragment)
                countDownTimer?.start()
            }, 300)
        }
    }

    override fun onPause() {
        // While recording, pausing stops and finalizes the video. Once a recording exists, pausing
        // only pauses playback. Before recording, it cancels the countdown and closes the camera.
        if(isRecording){
            stopRecording()
        } else if(isRecorded) {
            if(player != null) {
                binding!!.ivVideoPlay.visibility = View.VISIBLE
                player?.playWhenReady = false
            }
        } else {
            countDownTimer?.cancel()
            closeCamera()
        }

        super.onPause()
    }

    override fun onDestroy() {
        // Tears down what onCreate and stopRecording set up: the event subscription, both timers
        // and the player.
        EventBus.getDefault().unregister(this)
        playTimer?.cancel()
        countDownTimer?.cancel()
        player?.let {
            it.removeListener(playerListener)
            it.playWhenReady = false
            it.stop()
            it.clearMediaItems()
            it.release()
            player = null
        }
        super.onDestroy()
    }

    /**
     * The Camera2Listener callbacks have empty bodies in this fragment.
     */
    override fun onCameraException(cae: CameraAccessException?) {

    }

    override fun onNullPointerException(npe: NullPointerException?) {

    }

    override fun onInterruptedException(ie: InterruptedException?) {

    }

    override fun onIOException(ioe: IOException?) {

    }

    override fun onConfigurationFailed() {

    }

    fun generateThumbnail() {
        // The merge_video directory is created when missing; if that fails, no job is queued and
        // thumbnailPath stays empty.
        val mergeDir = cameraActivity?.getExternalFilesDir("merge_video")!!
        if (mergeDir.exists() || mergeDir.mkdir()) {
            val videoFileName = videoFile!!.name
            var thumbnailFileName = videoFileName
            try {
                // 123.mp4 becomes 123.png. A name without a dot makes substring throw, and the
                // original name is kept.
                thumbnailFileName = videoFileName.substring(0, videoFileName.lastIndexOf(".")) + ".png"
            } catch (ex: Exception) {
                Utility.showLogException(ex)
            }
            thumbnailPath = File(mergeDir, thumbnailFileName).absolutePath
            val file = File(thumbnailPath)
            // A leftover output with the same name is deleted before FFmpeg writes a new one.
            if (file.exists()) {
                file.delete()
            }
            var command = ""
            command += "-ss 00:00:00"
            command += " -i ${videoFile?.absolutePath}"
            // Takes one frame from the start, mirrored with hflip, at JPEG-style quality 2, so the
            // thumbnail matches the mirrored playback.
            command += " -vf hflip -frames:v 1 -q:v 2 "
            command += thumbnailPath
            enqueueCompression(command, thumbnailPath, "session_image")
        }
    }

    fun compressVideo() {
        val mergeDir = cameraActivity?.getExternalFilesDir("merge_video")!!
        if (mergeDir.exists() || mergeDir.mkdir()) {
            val videoFileName = videoFile!!.name
            // The compressed copy keeps the raw file's name but sits in merge_video, so it never
            // overwrites the recording.
            videoPath = File(mergeDir, videoFileName).absolutePath
            val file = File(videoPath)
            if (file.exists()) {
                file.delete()
            }
            var command = ""
            command += "-i ${videoFile?.absolutePath}"
            command += " -vf hflip"
            // Re-encodes with libx264 ultrafast and 192k AAC, mirrored like the thumbnail.
            command += " -c:v libx264 -preset ultrafast -c:a aac -b:a 192k "
            command += videoPath
            command += " -async 1 -vsync 2"
            // Kept so saveVideoComment can store the exact command with the comment.
            ffmpegCommand = command
            enqueueCompression(command, videoPath, "session_merge")
        }
    }

    fun enqueueCompression(command: String?, path: String?, whichSession: String?) {
        // Any earlier job for the same output is cancelled first, and the path is registered with
        // GenuinFFMpegManager as false.
        cancelWorkByTag(path)
        GenuinFFMpegManager.getInstance()?.addValueToHashmap(path, false)
        val requestBuilder = OneTimeWorkRequest.Builder(
            CompressionWorker::class.java
        )
        val inputData = Data.Builder()
        inputData.putString("path", path)
        inputData.putString("command", command)
        inputData.putString("from", "comment")
        inputData.putString("whichSession", whichSession)
        inputData.putInt("convType", VideoConvType.LOOP.value)
        inputData.putString("chatId", cameraActivity?.chatId)
        val data = inputData.build()
        // Tagged with the output path, so cancelWorkByTag and the delete dialog can find the job
        // later; path must not be null.
        val compressionRequest = requestBuilder.setInputData(data).addTag(path!!).build()
        workManager?.enqueue(compressionRequest)
    }


    fun cancelWorkByTag(tag: String?) {
        // Blocks the caller on the future until WorkManager returns the matching jobs.
        val workInfosFuture = workManager!!.getWorkInfosByTag(tag!!)
        try {
            val workInfos = workInfosFuture.get()
            for (workInfo in workInfos) {
                Utility.showLog("TAG", "$tag worker")
                val state = workInfo.state
                // A job that recorded an FFmpeg session id in its output has that session
                // cancelled; the default of −1 means none was recorded.
                val sessionId = workInfo.outputData.getLong("sessionId", -1)
                if (sessionId != -1L) FFmpegKit.cancel(sessionId)
                Utility.showLog("TAG", state.toString())
            }
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // After any FFmpeg sessions are cancelled, every WorkManager job with this tag is
        // cancelled too.
        workManager?.cancelAllWorkByTag(tag)
    }

    /**
     * Saves the recorded video as a comment and queues it for upload once compressed.
     */
    fun saveVideoComment() {
        // Stores a local comment with id "-101" that points at the compressed video and thumbnail.
        // If compression is done, it queues the upload right away; otherwise it flags videoPath in
        // GenuinFFMpegManager with true. In both cases it closes the screen.
        val currentTime = System.currentTimeMillis()
        val commentModel = CommentModel()
        commentModel.commentId = "-101"
        commentModel.chatId = cameraActivity?.chatId
        commentModel.videoId = cameraActivity?.videoId
        val metadataObj = MetaDataModel()
        metadataObj.setContainsExternalVideos(false)
        metadataObj.setMediaType(MediaType.VIDEO.value)
        commentModel.fileURL = ""
        commentModel.thumbnail = ""
        commentModel.fileLocalVideoPath = videoPath
        commentModel.imageLocalVideoPath = thumbnailPath
        // createdAt is now plus 20 minutes in ms, as a string; for example, T becomes T +
        // 1,200,000.
        commentModel.createdAt = (currentTime + expiryOffset).toString()
        commentModel.duration = Utility.getDurationInt(recordedDuration).toString()
        commentModel.link = ""
        commentModel.isRead = true
        commentModel.fileUploadStatus = 1
        commentModel.imageUploadStatus = 1
        commentModel.apiStatus = 1
        commentModel.fileType = CommentFileType.VIDEO.value
        commentModel.isRetry = false
        commentModel.shareURL = ""
        commentModel.setMetaData(metadataObj)
        commentModel.noOfViews = ""
        commentModel.owner = Utility.getCurrentUserObject(cameraActivity, "")
        commentModel.ffMpegCommand = ffmpegCommand
        // Records whether the compressed file is ready; 1 means done and 0 means pending.
        commentModel.compressionStatus = if(isCompressionCompleted) 1 else 0
        // The comment is stored only when a database helper exists.
        if (Utility.getDBHelper() != null) {
            Utility.getDBHelper().insertComment(commentModel)
        }

        if (isCompressionCompleted) {
            val videoParamsModel = VideoParamsModel()
            videoParamsModel.from = "comment"
            videoParamsModel.convType = VideoConvType.LOOP.value
            videoParamsModel.chatId = cameraActivity?.chatId?:""
            videoParamsModel.videoId = cameraActivity?.videoId?:""
            // Notifies subscribers that the comment count changed; it is posted only when the
            // upload is queued here.
            EventBus.getDefault().post(CommentCountEvent())

            videoParamsModel.isVideoRequired = true
            videoParamsModel.isImageRequired = true
            videoParamsModel.link = ""
            videoParamsModel.duration = "" + Utility.getDurationInt(recordedDuration)
            // Built from previewSize, for example "1080x1080", matching the fixed 1:1 aspect
            // ratio.
            videoParamsModel.resolution = "" + previewSize!!.width + "x" + previewSize!!.height
            videoParamsModel.aspectRatio = "1:1"
            videoParamsModel.size = "5"
            videoParamsModel.fileType = 1
            try {
                val metadata = JSONObject()
                metadata.put("contains_external_videos", false)
                metadata.put("media_type", MediaType.VIDEO.value)
                videoParamsModel.metaData = metadata.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            videoParamsModel.videoFile = videoPath
            videoParamsModel.imageFile = thumbnailPath

            cameraActivity?.let {
                UploadQueueManager.getInstance()?.uploadVideo(it, videoParamsModel)
            }
        } else {
            // Without a finished compression, the upload is not queued here; the path is only
            // flagged in GenuinFFMpegManager with true.
            GenuinFFMpegManager.getInstance()?.addValueToHashmap(videoPath, true)
        }
        cameraActivity?.finish()
        cameraActivity?.overridePendingTransition(CoreR.anim.slide_in_down, CoreR.anim.slide_out_down)
    }
}
