package com.lanmedor.camera.ui.fragment

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraCharacteristics
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanmedor.camera.R
import com.lanmedor.camera.common.StepProgressView
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.data.model.VideoFileModel
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.R.color
import com.lanmedor.core.R.id as CoreId
import com.lanmedor.core.R.layout
import com.lanmedor.core.R.string
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.ui.activity.BaseCameraActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import java.util.UUID

class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener, QuestionViewModelListener {

    internal var activity: CameraNewActivity? = null
    private var recordButton: FrameLayout? = null
    private var bottomBarFrame: FrameLayout? = null
    private var countDownTimer: CountDownTimer? = null
    private var stepProgressView: StepProgressView? = null
    private var durationText: TextView? = null
    private var isRecording = false
    private var canCapture = false
    private var closeIcon: ImageView? = null
    private var captureView: ImageView? = null
    private var effectsImageView: ImageView? = null
    private var galleryLayout: LinearLayout? = null

    private var dialog: Dialog? = null
    private var maxDurationMillis = 300_000L
    private val defaultDurationMillis = 0L
    private var baseProgressMillis: Long = 0
    private var videoZoomLevel: Float = 0f
    private var isEditingClip = false
    private var isCameraSwitching = false
    private var hasTimerStarted: Boolean = false
    private var flashIcon : ImageView? = null
    private var addQuestionLayout : LinearLayout? = null
    private var confirmLayout : RelativeLayout? = null
    private var switchCameraIcon : ImageView? = null
    private var addCustomQuestionLayout : RelativeLayout? = null
    private val recordedSegments = ArrayList<VideoFileModel>()
    var isStopAnimation = false
    var zoomIn: Animation? = null
    var zoomOut: Animation? = null

    private var lastTimestamp: Long = 0
    fun setProgressAndVideo() {
        if (activity?.videoList?.size!! > 0) {
            setPullerDragEnable(false)
            setFirstTime(false)
            stepProgressView?.markers?.clear()
            stepProgressView?.setTotalProgress(defaultDurationMillis.toInt())
            // Markers hold the cumulative end time of each clip
            var totalDuration = 0
            // For clips of 2.5 s and 3.0 s, the markers are 2500 and 5500, current progress is
            // 5500 and the label shows 5.5.
            for (index in 0 until activity?.videoList!!.size) {
                // actualDuration is in seconds and is truncated to whole milliseconds, e.g. 2.5 s
                // becomes 2500.
                totalDuration += (activity?.videoList!![index].actualDuration * 1000).toInt()
                // While the camera is switching, the last clip still counts toward the total but
                // gets no end marker.
                if (index == activity?.videoList!!.size - 1 && isCameraSwitching) break
                stepProgressView?.markers?.add(totalDuration)
            }
            stepProgressView?.setCurrentProgress(totalDuration)
            val durationSec = totalDuration / 1000f
            updateDurationText(durationSec)
            // New recording progress is added on top of this base, so the bar continues from the
            // existing clips.
            baseProgressMillis = stepProgressView?.currentProgress?.toLong() ?: 0L // Save existing time
            // The remaining budget is the default minus what is already recorded. At 1000 ms or
            // less, recording is blocked below.
            maxDurationMillis = defaultDurationMillis - totalDuration
            if (isViewsDisable) {
                galleryLayout?.isEnabled = false
                galleryLayout?.alpha = 0.5f
                recordButton?.isEnabled = false
                recordButton?.backgroundTintList =
                    ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
            } else {
                galleryLayout?.isEnabled = true
                galleryLayout?.alpha = 1.0f
                if (maxDurationMillis <= 1000) {
                    recordButton?.isEnabled = false
                    recordButton?.backgroundTintList =
                        ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
                    galleryLayout?.visibility = View.INVISIBLE
                } else {
                    recordButton?.isEnabled = true
                    recordButton?.backgroundTintList = ColorStateList.valueOf(
                        activity?.resources!!.getColor(color.colorWhite, null)
                    )
                    // The gallery is shown only outside retake, outside an active recording and
                    // outside a reply reaction without video.
                    if (activity != null && !activity!!.isRetake && !isRecording && !activity!!.isReplyReactionWithoutVideo && galleryLayout != null) galleryLayout!!.visibility = View.VISIBLE
                }
            }
        } else {
            // No videos after deletion or initially — allow starting a new recording
            if (isViewsDisable) {
                recordButton?.isEnabled = false
                recordButton?.backgroundTintList =
                    ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
            } else {
                recordButton?.isEnabled = true
                recordButton?.backgroundTintList = ColorStateList.valueOf(
                    activity?.resources!!.getColor(
                        color.colorWhite,
                        null
                    )
                )
            }
            // With no clips, every progress value goes back to zero and the duration label is
            // hidden.
            setPullerDragEnable(true)
            baseProgressMillis = 0L // Reset progress
            setFirstTime(true)
            maxDurationMillis = defaultDurationMillis
            stepProgressView?.setTotalProgress(defaultDurationMillis.toInt())
            stepProgressView?.setCurrentProgress(0)
            stepProgressView?.markers?.clear()
            durationText?.text = ""
            setDurationVisibility(View.GONE)
        }
    }

    fun onCameraControlClick() {
        try {
            // One tap toggles the state. While recording it stops, otherwise it starts only if
            // canCapture is set.
            if (!isRecording) {
                if (canCapture) {
                    // A photo reply captures a still image instead of recording, and locks the
                    // puller and the tab bar.
                    if (activity != null && activity!!.isPhotoReply) {
                        setPullerDragEnable(false)
                        setFirstTime(false)
                        activity?.isTabNeedToVisible = false
                        captureImage()
                    } else {
                        logAnalyticsEvent("Recording Start", Properties())
                        if (activity != null && activity!!.isRetake) {
                            startRetake()
                        } else {
                            startRecording()
                        }
                    }
                }
            } else {
                stopRecording(false)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun addRetakeVideoToList() {
        // Get the video item
        val lastItem = activity?.videoList!![activity?.retakePos!!]
        // If the file's duration cannot be read, the elapsed recording time is used instead, e.g.
        // 4.2 s becomes 4200 ms.
        val duration = try {
            getVideoDuration(getCurrentVideoFile()?.absolutePath!!)
        } catch (e: Exception) {
            (getElapsedSeconds() * 1000).toLong()
        }
        val videoItem = VideoFileModel().apply {
            filePath = getCurrentVideoFile()?.absolutePath
            fileName = getCurrentVideoFile()?.name
            isFront = (getCameraFacing() == CameraCharacteristics.LENS_FACING_FRONT)
            videoZoomLevel = this@CameraNewFragment.videoZoomLevel
            videoSpeed = 1f
            // The new clip starts untrimmed, so its trim window covers the whole duration.
            trimStartMillis =  0L
            trimEndMillis = duration
        }

        // Add it to the retake file list
        lastItem.videoRetakeFileList.add(videoItem)

        // detect deleted items
        if (recordedSegments.size > 0) {
            // Entries equal to any item in recordedSegments are dropped, after the new clip has
            // been added.
            lastItem.videoRetakeFileList.removeAll(recordedSegments)
        }

        // Load the clip's frame as a bitmap
        Glide.with(requireContext())
            .asBitmap()
            .load(videoItem.filePath)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(RetakeVideoTarget(videoItem,this))
    }



    fun createFlippedBitmap(source: Bitmap, xFlip: Boolean, yFlip: Boolean): Bitmap {
        val matrix = Matrix()
        // A scale of -1 about the centre mirrors along that axis and keeps the image in place.
        // xFlip mirrors left-right, yFlip top-bottom.
        matrix.postScale(if (xFlip) -1f else 1f, if (yFlip) -1f else 1f, source.width / 2f, source.height / 2f)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    override fun onDestroy() {
        // Stop the timer so its ticks do not reach a destroyed fragment.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    fun showCloseConfirmAlert() {
        var isTimerRunning = false
        // An active recording is stopped first, so every branch below sees a stopped camera.
        if (isRecording && !isEditingClip) {
            isTimerRunning = true
            stopRecording(false)
        }
        // An open confirm layout takes priority: it is dismissed, or its question is discarded,
        // and nothing else happens.
        if (confirmLayout?.visibility == View.VISIBLE) {
            if (addCustomQuestionLayout?.visibility == View.VISIBLE) {
                if (hasTextChanged()) {
                    showDiscardQuestionAlert()
                } else {
                    performSlideDownAnimation()
                    if (hasTimerStarted) {
                        clearQuestionData()
                        addCustomQuestionLayout?.alpha = 0f
                        addQuestionLayout?.visibility = View.VISIBLE
                        addCustomQuestionLayout?.visibility = View.GONE
                    }
                }
            } else {
                hideConfirmLayout()
            }
            return
        }
        // Close directly only when nothing is recorded and no recording was stopped just above. A
        // stopped recording falls through to the dialog.
        if (!isTimerRunning && activity != null && activity!!.videoList != null && activity!!.videoList!!.size == 0) {
            // Loop mode without AI preview, or an external app link, closes the fragment.
            // Otherwise the pull is completed.
            if (activity != null && !(activity as BaseCameraActivity).isAiPreview && activity!!.videoOptions === BaseCameraActivity.VideoOptions.LOOP) closeFragment() else if (activity != null && activity!!.isFromExternalAppLink) closeFragment() else activity?.onPullComplete()
            return
        }
        if (isEditingClip) {
            exitClipEditing()
            return
        }
        // Show confirmation modal
        if (activity != null && (activity as BaseCameraActivity).isAiPreview || activity != null && activity!!.isFromExternalApp || activity != null && activity!!.isFromExternalAppLink) {
            dialog = Dialog(requireContext())
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(layout.common_simple_dialog_new)
            // A transparent window background lets the layout's own shape show. The width spans
            // the screen.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog?.show()
            val dialogTitle = dialog?.findViewById<CustomTextView>(CoreId.dialog_title)
            val dialogMessage = dialog?.findViewById<CustomTextView>(CoreId.dialog_message)
            val btnCancel = dialog?.findViewById<CustomTextView>(CoreId.dialog_btn_cancel)
            val btnYes = dialog?.findViewById<CustomTextView>(CoreId.dialog_btn_yes)
            btnYes?.text = LanguageManager.getStringFromKeyResourceId(resources,
                string.cta_discard
            )
            dialogTitle?.text = LanguageManager.getStringFromKeyResourceId(resources,
                string.w_t_dis
            )
            dialogMessage?.text = LanguageManager.getStringFromKeyResourceId(resources,
                string.ac_cn_ud
            )
            dialogTitle?.visibility = View.VISIBLE
            btnCancel?.setOnClickListener { v -> onExternalCloseCancelClicked(v) }
            btnYes?.setOnClickListener { v -> onExternalCloseDiscardClicked(v) }
        } else {
            // This variant adds a third "start over" button and hides the title.
            dialog = Dialog(requireContext())
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(R.layout.common_simple_dialog)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog?.show()
            val dialogTitle = dialog?.findViewById<CustomTextView>(R.id.dialog_title)
            val dialogMessage = dialog?.findViewById<CustomTextView>(R.id.dialog_message)
            val btnCancel = dialog?.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
            val btnYes = dialog?.findViewById<CustomTextView>(R.id.dialog_btn_yes)
            val btnNext = dialog?.findViewById<CustomTextView>(R.id.dialog_btn_next)
            btnNext?.visibility = View.VISIBLE
            btnNext?.text = activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it,
                string.cta_srt_ov
            ) }
            btnCancel?.setTextColor(resources.getColor(color.errorMain, null))
            btnYes?.setTextColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
            btnYes?.text = LanguageManager.getStringFromKeyResourceId(resources,
                string.cta_discard
            )
            dialogMessage?.text = LanguageManager.getStringFromKeyResourceId(resources,
                string.pst_dis_st
            )
            dialogTitle?.visibility = View.GONE
            btnCancel?.setOnClickListener { v -> onCloseCancelClicked(v) }
            btnYes?.setOnClickListener { v -> onCloseDiscardClicked(v) }
            btnNext?.setOnClickListener { v -> onStartOverClicked(v) }
        }
    }



    fun permissionEnableDisableViews(enable: Boolean) {
        // Disabling the bottom bar recursively also disables its children. Icons are tinted gray
        // to match.
        setEnabledRecursive(bottomBarFrame, enable)
        setEnabledRecursive(closeIcon, enable)
        if (enable) {
            effectsImageView?.imageTintList = ColorStateList.valueOf(activity?.resources!!.getColor(color.colorWhite, null))
            captureView?.imageTintList = ColorStateList.valueOf(activity?.resources!!.getColor(color.colorWhite, null))
            closeIcon?.imageTintList = ColorStateList.valueOf(activity?.resources!!.getColor(color.colorWhite, null))
        } else  {
            val gray = BEColorType.parsedColor(BEColorType.SECONDARY_300.value)
            effectsImageView?.imageTintList = ColorStateList.valueOf(gray)
            captureView?.imageTintList = ColorStateList.valueOf(gray)
            closeIcon?.imageTintList = ColorStateList.valueOf(gray)
        }
        // The permission view is the inverse of the controls: visible while they are disabled.
        val v = if (enable) {
            View.GONE
        } else {
            View.VISIBLE
        }
        showPermissionView(v)
    }


}

internal class RetakeVideoTarget(
    private val videoItem: VideoFileModel,
    private val fragment: CameraNewFragment
) : SimpleTarget<Bitmap>() {

    // store the loaded frame as the retake preview
    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        // Front-camera clips use the untrimmed frame flipped vertically. Other clips use the
        // trimmed frame.
        val originalBitmap = getTrimmedBitmap(resource, videoItem).let { trimmed ->
            // Flip the original bitmap to create the mirrored version
            if (videoItem.isFront) fragment.createFlippedBitmap(resource, xFlip = false, yFlip = true) else trimmed
        }

        // Both maps are keyed by the recorded file path before fileName is replaced below.
        fragment.activity?.originalRetakeBitmap?.put(videoItem.filePath!!, originalBitmap)
        fragment.activity?.originalVideoUrls?.put(videoItem.filePath!!, videoItem.filePath!!)
        // Only the name changes. filePath stays the key used above.
        videoItem.fileName = "${UUID.randomUUID()}.mp4"

        // The remaining steps run only while the fragment is still linked to its activity.
        if (fragment.activity != null) {
            fragment.activity?.videoList!![fragment.activity?.retakePos!!].retakePreviewBitmap = originalBitmap
            fragment.activity?.binding?.scrollPreview?.addPreview(
                context = fragment.requireContext(),
                position = fragment.activity?.videoList!![fragment.activity?.retakePos!!],
                isRetakePreview = true,
                bitmap = fragment.activity?.videoList!![fragment.activity?.retakePos!!].retakePreviewBitmap
            )
            val videoDuration = fragment.activity?.videoList!![fragment.activity?.retakePos!!]
            // For the retake slot, current and total progress are both the full clip duration.
            fragment.activity?.binding?.progressBar?.updateProgress(videoDuration.videoDuration, videoDuration.videoDuration)
            fragment.activity?.binding?.progressBar?.hideTempVideoId(false)
            // Recompute the markers and remaining budget now that the retake preview is in place.
            fragment.setProgressAndVideo()
            val retakeIndex = fragment.activity?.videoList!![fragment.activity?.retakePos!!].retakeVideoIndex
            val retakeMetadata = fragment.activity!!.videoMetadata[(retakeIndex)]
            EditActions.add(EditActions.addTime)
            // The retake is appended after the existing content. With totalDuration 6000 and a
            // 3000 ms clip, it spans 6000–9000.
            retakeMetadata.videoTrimmings.add(
                NUGVideoTrimmingItem(
                id = "${UUID.randomUUID()}",
                startOffsetMillis = fragment.activity!!.videoMetadata[(retakeIndex)].totalDuration,
                endOffsetMillis = fragment.activity!!.videoMetadata[(retakeIndex)].totalDuration + videoDuration.videoDuration))
            // Captions of this entry are marked deleted once a retake has been added.
            fragment.activity!!.videoMetadata[(retakeIndex)].videoCaptions.markAllAssetsDeleted()
        }
    }

}
