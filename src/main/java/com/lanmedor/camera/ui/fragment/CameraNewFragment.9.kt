package com.lanmedor.camera.ui.fragment

import android.hardware.camera2.CameraCharacteristics
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.common.StepProgressView
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.data.model.VideoFileModel
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomMaterialCardView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Camera screen that records clips and appends them, as VideoModel entries, to the host activity's
 * videoList.
 */
class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener, QuestionViewModelListener {

    var outputFile: File? = null

    @JvmField
    var activity: CameraNewActivity? = null
    var baseProgressMillis = 0L
    var countDownTimer: CountDownTimer? = null
    /**
     * 300000 ms, so a normal recording is capped at 5 minutes.
     */
    var maxDurationMillis = 300000L
    var retakeDurationMillis = 0L

    var questionText: String? = null

    val recordedSegments = ArrayList<VideoFileModel>()

    var actionButton: CustomMaterialButton? = null
    var cancelBar: RelativeLayout? = null
    var isRecording = false
    var isCameraSwitching = false
    var isEditingClip = false
    var isCameraReady = false
    var canCapture = false
    var videoZoomLevel = 0f
    var blinkAnimation: Animation? = null
    var isInfoCardVisible = false
    var isInfoTextVisible = false

    var recordButton: FrameLayout? = null
    var closeQuestionImage: ImageView? = null
    var deleteQuestionImage: ImageView? = null
    var stepProgressView: StepProgressView? = null
    var cameraControlsCard: CardView? = null
    var controlsLayout: LinearLayout? = null
    var effectContainer: LinearLayout? = null
    var addQuestionLayout: LinearLayout? = null

    var discardCard: CustomMaterialCardView? = null
    var discardText: CustomTextView? = null

    /**
     * Outside edit mode, the segment list is replaced by the retake files of the clip at
     * retakePos. The bounds check leaves the list untouched when retakePos is past the end.
     */
    fun startRetake() {
        if (!isEditingClip) {
            val retakePos = activity!!.retakePos
            if (retakePos < activity!!.videoList.size) {
                recordedSegments.clear()
                recordedSegments.addAll(
                    activity!!.videoList[activity!!.retakePos].videoRetakeFileList
                )
            }
        }

        if (isEditingClip) {
            isCameraReady = false
        }

        setPullerDragEnable(false)
        Glide.get(requireContext()).clearMemory()
        // Memory is cleared on the calling thread. The other cache clearing runs on a new thread
        // so recording can start without waiting for it.
        Thread { this.clearGlideCache() }.start()

        isRecording = true
        cameraControlsCard?.visibility = View.VISIBLE
        showDefaultControls()
        recordButton?.isEnabled = false
        setControlsVisibility(View.INVISIBLE)

        if (!isEditingClip && activity != null) {
            activity!!.mCameraFacing = getCameraFacing()
        }

        setRecordLayoutVisibility(View.GONE)
        startRecordingVideo()

        resetRecordingState()

        // A fresh retake counts down the whole retake length with zero time already elapsed.
        val duration = retakeDurationMillis

        countDownTimer?.cancel()
        countDownTimer = RetakeTimer(duration, 0L, this)
        countDownTimer?.start()
    }

    fun stopRecording(isLayoutReset: Boolean) {
        isRecording = false
        canCapture = false
        if (isInfoCardVisible) {
            discardCard?.visibility = View.VISIBLE
        }
        if (isInfoTextVisible) {
            discardText?.visibility = View.VISIBLE
        }

        // Stopping runs off the main thread. The handler is passed along so the result can be
        // delivered back on the main looper.
        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())

        executor.execute(Runnable { this.stopRecordingAndNotify(handler, isLayoutReset) })

        // This fires 300 ms after the call, whether or not the background stop has finished.
        Handler(Looper.getMainLooper()).postDelayed(Runnable { this.markRecordingStopped() }, 300)

        videoZoomLevel = 1f
    }

    fun startClipRecording() {
        if (isMediaRecorderPrepared) {
            // With flash on, the front camera lights the subject with a bright screen. The rear
            // camera hides the cancel bar and restores brightness.
            if (isFlashOn) {
                // Front camera: light the subject with the screen
                if (getCameraFacing() == CameraCharacteristics.LENS_FACING_FRONT) {
                    cancelBar?.visibility = View.VISIBLE
                    maximizeScreenBrightness()
                } else {
                    cancelBar?.visibility = View.GONE
                    restoreScreenBrightness()
                }
            }
            canCapture = true
            startRecordingVideo()
            val isRetake = activity != null && activity!!.isRetake

            if (!isEditingClip && (activity == null || !isRetake)) {
                countDownTimer?.cancel()
                countDownTimer = SetTimer(this, maxDurationMillis)
                countDownTimer?.start()
            } else {
                // Retake or edit: count down only the time left for this clip
                val elapsed = stepProgressView?.getCurrentProgress()?.toLong() ?: 0L
                // For example, a 10000 ms retake with 4000 ms already shown counts down 6000 ms,
                // starting from 4000.
                val remaining = retakeDurationMillis - elapsed
                countDownTimer?.cancel()
                countDownTimer = RetakeTimer(remaining, elapsed, this)
                countDownTimer?.start()
            }
        } else {
            // If the recorder is not prepared, nothing is recorded and the UI is reset after 100
            // ms.
            Handler(Looper.getMainLooper()).postDelayed(Runnable { this.resetRecordingUi() }, 100)
        }
    }


    fun addVideoToList(isFromGallery: Boolean) {
        val eventParams = HashMap<String, String>()
        eventParams["event_record_screen"] = "camera"
        eventParams["event_target_screen"] = "none"
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Clip Added", eventParams)
        var newFile: File?
        if (isFromGallery) {
            val galleryFile = getGalleryVideoFile()
            newFile = File(galleryFile!!.absolutePath)
        } else {
            if (getCurrentVideoFile() == null) {
                outputFile = getVideoFile(activity)
            }
            newFile = File(getCurrentVideoFile()!!.absolutePath)
        }
        // For a text reply, the clip file is overwritten with a copy of the text video. A failed
        // create or copy is only logged, and the clip is still added.
        if (activity != null && activity!!.isTextReply()) {
            if (TextUtils.isEmpty(activity?.textVideoPath) && activity != null) {
                activity!!.textVideoPath = activity!!.getTextVideoPath()
            }
            val textFile = File(activity?.textVideoPath!!)
            if (newFile.exists()) {
                newFile.delete()
            }
            try {
                val isCreated = newFile.createNewFile()
                Utility.showLog("TAG", "File Created $isCreated")
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                copyFile(textFile, newFile)
            } catch (e: Exception) {
                Utility.showLogException(e)
            }
        }
        Utility.showLog("File", newFile.absolutePath)
        // A clip recorded after a camera switch extends the last VideoModel instead of starting a
        // new one.
        val videoModel = if (isCameraSwitching && activity?.videoList!!.size > 0) {
            activity!!.videoList[activity!!.videoList.size - 1]
        } else {
            VideoModel()
        }
        val durationLong: Long
        if (isEditingClip) {
            videoModel.skipMemory = true
            // Rounded to 0.1 s. For example, 12345 ms becomes 12.3.
            videoModel.duration = String.format(
                Locale.ENGLISH, "%.1f",
                retakeDurationMillis / 1000.0
            ).toDouble()
            videoModel.actualDuration = String.format(
                Locale.ENGLISH, "%.1f",
                retakeDurationMillis / 1000.0
            ).toDouble()
            durationLong = try {
                getVideoDuration(newFile.absolutePath)
            } catch (e: Exception) {
                (getElapsedSeconds() * 1000).toLong()
            }
        } else {
            // Durations add up across segments of the same model.
            videoModel.duration += getElapsedSeconds()
            try {
                val localDuration = getVideoDuration(newFile.absolutePath)
                durationLong = localDuration
                videoModel.actualDuration = videoModel.actualDuration +
                        String.format(
                            Locale.ENGLISH, "%.1f",
                            localDuration / 1000.0f
                        ).toDouble()
            } catch (e: Exception) {
                // If the file's length cannot be read, the trim end falls back to the model's
                // accumulated duration.
                durationLong = (videoModel.duration * 1000).toLong()
                videoModel.actualDuration = videoModel.actualDuration + videoModel.duration
            }
        }
        // Reject a clip whose duration could not be read
        if (videoModel.actualDuration == 0.0 && activity != null && !activity!!.isPhotoReply()) {
            Utility.showToast(
                activity,
                activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.una_ad_clp) }
            )
            return
        }

        if (isFromGallery) {
            val properties = Properties()
            properties["upload_video_length"] = videoModel.actualDuration.toString() + "s"
            logScreenEvent("Video Uploaded From Library", properties)
        }
        // This is taken before the rounding below, while the speed is always 1.0.
        videoModel.actualDurationWithoutSpeed = videoModel.actualDuration
        videoModel.duration = String.format(
            Locale.ENGLISH,
            "%.1f",
            videoModel.duration
        ).toDouble()
        videoModel.actualDuration = String.format(
            Locale.ENGLISH,
            "%.1f",
            videoModel.actualDuration
        ).toDouble()
        videoModel.setPreviewSize(mPreviewSize)
        videoModel.isFromGallery = isFromGallery

        val videoFileModel = VideoFileModel()
        videoFileModel.filePath = newFile.absolutePath
        videoFileModel.fileName = newFile.name
        if (!isFromGallery && (activity == null || !activity!!.isTextReply())) {
            videoFileModel.isFront =
                getCameraFacing() == CameraCharacteristics.LENS_FACING_FRONT
        } else {
            videoFileModel.isFront = false
        }
        videoFileModel.setVideoZoomLevel(videoZoomLevel)
        videoFileModel.videoSpeed = 1.0f
        videoFileModel.setTrimStartMillis(0)
        // The trim initially covers the whole clip, from 0 to its measured length.
        videoFileModel.setTrimEndMillis(durationLong)

        // The first clip in an empty list starts out selected.
        if (activity != null && activity!!.videoList != null && activity!!.videoList.size == 0) {
            videoModel.isSelected = true

        }

        // During a retake, new files go to the retake list, not the main file list.
        if (activity != null && activity!!.isRetake && !isEditingClip) {
            videoModel.videoRetakeFileList.add(videoFileModel)
        } else {
            videoModel.videoFileList.add(videoFileModel)
        }

        // A model reused after a camera switch is already in the list, so it is only added when it
        // is new or the list is empty.
        if ((!isCameraSwitching || activity?.videoList?.size == 0) && activity != null && activity!!.videoList != null) {
            activity!!.videoList.add(videoModel)
        }

        if (activity != null && !activity!!.isReplyReactionWithoutVideo()) {
            // Both Glide caches are skipped, so the bitmap is read from the file as it is now.
            Glide.with(requireContext()).asBitmap().load(videoFileModel.filePath).diskCacheStrategy(
                DiskCacheStrategy.NONE
            ).skipMemoryCache(true).into(AddVideoToListTarget(videoFileModel, this))
        }
    }

    fun getElapsedSeconds(): Double {
        // For example, progress 7560 with base 2000 gives 5560 ms, which rounds to 5.6 s.
        val elapsedMillis = stepProgressView!!.getCurrentProgress() - baseProgressMillis
        return String.format(Locale.ENGLISH, "%.1f", elapsedMillis / 1000f).toDouble()
    }

    fun switchPanels() {
        controlsLayout?.visibility = View.GONE
        effectContainer?.visibility = View.VISIBLE
    }

    /**
     * Returns true only when the last model came from the gallery or is AI. Returns false for an
     * empty list.
     */
    fun hasRecordedLastClip(): Boolean {
        if (activity?.videoList!!.size > 0) {
            val lastModel: VideoModel = activity!!.videoList[activity!!.videoList.size - 1]
            return lastModel.isFromGallery || lastModel.isAi
        }

        return false
    }

}
