package com.lanmedor.camera.ui.fragment

import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.R
import com.lanmedor.camera.common.CenteringTabLayout
import com.lanmedor.camera.common.StepProgressView
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.customview.AutoFitTextureView
import com.lanmedor.camera.ui.customview.CustomLeftRightSwipeGesture
import com.lanmedor.core.R.color
import com.lanmedor.core.R.string
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.PostOptions
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomMaterialCardView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.data.viewmodel.QuestionViewModel
import com.lanmedor.ui.ui.customview.QuestionView
import com.bumptech.glide.Glide
import java.io.File
import java.io.IOException

/**
 * Camera fragment that handles the camera UI, the live preview and recording.
 */
class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener, QuestionViewModelListener {

    private var outputFile: File? = null
    private var outputFile2: File? = null
    private var textureView: AutoFitTextureView? = null
    private var activity: CameraNewActivity? = null

    // Camera controls views
    private var controlsLayout: LinearLayout? = null
    private var bottomLayoutCamera: LinearLayout? = null
    private var backCameraLayout: LinearLayout? = null
    private var recordButton: FrameLayout? = null
    private var bottomBarFrame: FrameLayout? = null
    private var bottomFrame: FrameLayout? = null
    private var flashFrame: FrameLayout? = null
    private var flashIcon: ImageView? = null
    private var closeQuestionImage: ImageView? = null
    private var deleteQuestionImage: ImageView? = null
    private var isRecording = false
    private var closeIcon: ImageView? = null
    private var closeRecordImage: ImageView? = null
    private var closeRecordImage1: ImageView? = null
    private var captureView: ImageView? = null
    private var galleryView: ImageView? = null
    private var backCameraButton: ImageView? = null
    private var durationOptionsLayout: LinearLayout? = null
    private var deleteClipLayout: LinearLayout? = null
    private var bottomLayout: LinearLayout? = null
    private var bottomCountDownLayout: LinearLayout? = null
    private var audioLayout: LinearLayout? = null
    private var effectsLayout: LinearLayout? = null
    private var countdownLayout: LinearLayout? = null
    private var countdownButton: LinearLayout? = null
    private var questionLayout: LinearLayout? = null
    private var galleryLayout: LinearLayout? = null
    private var previewContainer: RelativeLayout? = null

    private var flashIcon2: ImageView? = null
    private var doneIcon: ImageView? = null
    private var questionIcon: ImageView? = null
    private var cameraSwitchIcon: ImageView? = null
    private var llTimerPanel: LinearLayout? = null
    private var bottomOptionsLayout: LinearLayout? = null
    private var shuffleLayout: LinearLayout? = null
    private var llCountDownPanel: LinearLayout? = null
    private var loopNameText: CustomTextView? = null

    private var bottomBar: RelativeLayout? = null
    private var audioImageLayout: RelativeLayout? = null
    private var nextButton: CustomMaterialButton? = null
    private var cancelBar: RelativeLayout? = null
    private var cameraFooter: RelativeLayout? = null
    private var qnaPanel: RelativeLayout? = null
    private var threeSecondsText: TextView? = null
    private var tenSecondsText: TextView? = null
    private var countdownText: TextView? = null
    private var optionVideoText: TextView? = null
    private var optionAudioText: TextView? = null
    private var optionTextText: TextView? = null
    private var answerText: TextView? = null
    private var questionHeader: TextView? = null
    private var timerSeekBar: AppCompatSeekBar? = null
    private var progressLabel: TextView? = null
    private var captureWidth = 0
    private var dialog: Dialog? = null
    private var questionView: QuestionView? = null
    private var cameraQuestionView: QuestionView? = null
    private var questionView2: QuestionView? = null
    private var lastClickTime: Long = 0
    private var elapsedMillis: Long = 0
    /**
     * 300000 ms is a 5-minute cap; defaultDurationMillis keeps the starting value.
     */
    private var maxDurationMillis: Long = 300000L
    private val defaultDurationMillis = 300000L
    /**
     * 3000 ms, the 3 s countdown chosen by default.
     */
    private var countdownDurationMillis: Long = 3000L
    private var baseProgressMillis: Long = 0
    private var countDownTimer: CountDownTimer? = null
    private var stepProgressView: StepProgressView? = null
    private var durationText: TextView? = null
    private var minProgress = 0
    private var maxDurationMillis2: Long = 0
    private var lastTimestamp = 0L
    private var isEditingClip = false
    private var isCameraReady = false

    private var actionButton: CustomMaterialButton? = null
    private var cameraControlsCard: CardView? = null
    private var alreadyRecordedSeekBar: AppCompatSeekBar? = null
    private var videoZoomLevel: Float = 1.0f
    private var canCapture = true

    private var cameraZoomText: TextView? = null
    private var countText: TextView? = null
    private var delayContainer: LinearLayout? = null
    private var controlsLayout2: LinearLayout? = null
    private var postText: TextView? = null
    private var firstTime = true
    private var tabLayout: CenteringTabLayout? = null
    private var answerLayout: LinearLayout? = null
    private var doneLayout: LinearLayout? = null
    private var addQuestionLayout: LinearLayout? = null
    private var addNewQuestionCard: CustomCardView? = null

    private var autoCreateLayout: LinearLayout? = null
    private var autoCreateFrame: FrameLayout? = null

    private var audioGifImage: ImageView? = null
    private var audioDisplayPicture: DisplayPictureView? = null
    private var alertDialog: Dialog? = null

    // Cancel recording overlay
    private var cancelOverlay: FrameLayout? = null
    private var confirmLayout: RelativeLayout? = null
    private var blurBottomText: TextView? = null
    private var closeLayout: LinearLayout? = null
    private var addEditQuestionLayout: LinearLayout? = null
    private var isFirstLaunch = true
    private var isLongPressing = false
    private var hasNextQuestion = false
    private var touchStartY: Float = 0f
    private var eventTimeMillis: Long = 0
    private var isCameraSwitching = false
    private var mainHandler: Handler? = null
    private var tooltip: SimpleTooltip? = null
    private var captionEditText: EditText? = null
    private var charCount: TextView? = null
    private var doneText: TextView? = null
    private var actionText: TextView? = null
    private var backButton: ImageView? = null
    private var skipImage: ImageView? = null
    private var addCustomQuestionLayout: RelativeLayout? = null
    private var cameraBar: RelativeLayout? = null
    private var optionsContainer: LinearLayout? = null
    private var currentQuestion: QuestionModel? =  null
    private var questionText = ""
    private var adLabel: TextView? = null
    private var flMain: FrameLayout? = null
    private val recordedSegments = ArrayList<Any>()
    private var isChatMode = false
    private var hasTimerStarted = false
    private var closeIcon2: ImageView? = null
    private var currentQuestion2: QuestionModel? = null
    private var isLoopQuestionVisible = false

    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    private var discardCard: CustomMaterialCardView? = null
    private var discardText: CustomTextView? = null
    private var isInfoCardVisible = false
    private var isInfoTextVisible = false

    private var currentTabPosition = 0
    private var blinkAnimation: Animation? = null
    private var scaleDownAnimation: Animation? = null
    private var isAnimating = false
    private val animatorSet = AnimatorSet()

    // Re-enables capturing
    fun onEnableCaptureAfterPreview() {
        canCapture = true
    }

    private fun onPullResult(result: ActivityResult) {
        // Only a successful result completes the pull; a cancelled one is ignored.
        if (result.resultCode == Activity.RESULT_OK) {
            activity?.onPullComplete()
        }
    }

    // Copies the video at the given path into the gallery video file, then continues on the handler
    private fun copyGalleryVideo(path: String, handler: Handler) {
        // Only the dialog is shown on the UI thread; the copy below runs on the caller's thread.
        // The check stops a second dialog from stacking on one already visible.
        activity?.runOnUiThread {
            if (!BaseAPIService.isShowingProgressDialog()) {
                BaseAPIService.showProgressDialog(activity)
            }
        }
        val sourceFile = File(path)
        // Throws if there is no gallery video file, before any copy is tried.
        val destinationFile = File(getGalleryVideoFile()?.absolutePath!!)
        // Deletes an earlier gallery copy so the new video is not added to old content. A failed
        // createNewFile is only logged.
        if (destinationFile.exists()) {
            destinationFile.delete()
        }
        try {
            Utility.showLog("TAG", "File Created " + destinationFile.createNewFile())
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            copyFile(sourceFile, destinationFile)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
        // The check runs 300 ms later on the given handler, whether or not the copy succeeded.
        // Failures are detected there by the file size.
        handler.postDelayed({ onGalleryVideoCopied() }, 300L)
    }

    private fun onGalleryVideoCopied() {
        val galleryVideoFile = getGalleryVideoFile()
        // Counts only as recorded when the copy left a non-empty file. A missing or empty file
        // leaves the state unchanged, but the progress dialog is still dismissed below.
        if (galleryVideoFile != null && galleryVideoFile.exists() && (getGalleryVideoFile()?.length() ?: 0L) > 0L) {
            updateRecordedState(true)
            if (activity?.isPhotoReply == true) {
                closeCamera()
                navigateToPreview()
            } else {
                setControlsVisibility(View.VISIBLE)
                controlsLayout?.visibility = View.VISIBLE
                setProgressAndVideo()
            }
        }
        activity?.runOnUiThread { BaseAPIService.dismissProgressDialog() }
    }

    // Helper to consume touch events (used for overlay views)
    private fun consumeTouch(view: View, event: MotionEvent): Boolean = true

    private fun captureViewWidth() {
        // Width is 0 when the label is missing or not yet laid out.
        captureWidth = progressLabel?.width?:0
    }

    private fun startLongPressCountDownTimer() {
        setControlsVisibility(View.GONE)
        activity?.isLongPress = false
        recordButton?.visibility = View.INVISIBLE
        setBottomBarVisibility(View.INVISIBLE)
        countdownText?.visibility = View.VISIBLE
        countdownText?.text = "3"
        // Cancels any countdown already running so two timers never both call startRecording.
        countDownTimer?.cancel()
        // A fixed 3 s countdown with one tick per second; recording starts only from onFinish, not
        // from a tick.
        val timer = object : CountDownTimer(3000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows the whole seconds left, rounded up: 2999 ms gives 2 + 1 = 3, 1999 ms gives
                // 2, 999 ms gives 1. A tick at exactly 3000 ms would give 4, so the value is
                // capped at 3.
                val secondsLeft = ((millisUntilFinished / 1000).toInt() + 1)
                    .coerceAtMost(3)
                countdownText?.text = secondsLeft.toString()
            }

            override fun onFinish() {
                countdownText?.visibility = View.GONE
                activity?.startRecording()
                onRecordingResumed()
            }
        }
        countDownTimer = timer
        timer.start()
    }

    private fun recordButtonClick() {
        questionLayout?.performClick()
    }

    private fun setupSwipeGesture(swipeGesture: CustomLeftRightSwipeGesture) {
        // Both listeners return true, so every touch goes to swipeGesture and the views' own touch
        // handling is skipped.
        controlsLayout?.setOnTouchListener { view, motionEvent ->
            swipeGesture.onTouch(view, motionEvent)
            true
        }
        recordButton?.setOnTouchListener { view, motionEvent ->
            swipeGesture.onTouch(view, motionEvent)
            true
        }
    }

    private fun applyPostOption() {
        // Video is the default tab once permissions are granted; without them the permission view
        // is shown instead. Audio and text select tabs 1 and 2.
        if (activity?.postOptions == PostOptions.VIDEO) {
            if (activity?.isRequiredPermissionsGranted == true) {
                postText?.text = activity?.resources?.let {
                    LanguageManager.getStringFromKeyResourceId(it, string.pst_vid)
                }
            } else {
                showPermissionView()
            }
        } else if (activity?.postOptions == PostOptions.AUDIO) {
            tabLayout?.getTabAt(1)?.select()
        } else if (activity?.postOptions == PostOptions.TEXT) {
            tabLayout?.getTabAt(2)?.select()
        }
    }

    private fun onRecordLongClick(view: View): Boolean {
        Utility.showLog("Tag", "LongClick : $isRecording")
        val cameraActivity = activity
        // A long press starts recording only when nothing is recording and this is not a retake.
        // Returning true keeps Android from also delivering a click on release.
        if (!isRecording && cameraActivity != null && !cameraActivity.isRetake) {
            isLongPressing = true
            Utility.vibrateDevice(cameraActivity)
            onCameraControlClick()
            return true
        }
        return false
    }

    private fun onRecordClick(view: View) {
        Utility.showLog("Tag", "Click : $isLongPressing")
        // Cleared so a later ACTION_UP in onRecordTouch does not toggle recording a second time.
        isLongPressing = false
        onCameraControlClick()
    }

    // Stops a long-press recording on release and zooms while dragging upwards
    private fun onRecordTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Stores the starting Y that the zoom distance on ACTION_MOVE is measured from.
            touchStartY = event.y
        } else {
            // Releasing a long press stops recording through the same toggle and consumes the
            // event. For an ordinary tap it returns false so normal click handling still runs.
            if (event.action == MotionEvent.ACTION_UP) {
                Utility.showLog("Tag", "Action Up : $isLongPressing")
                if (isLongPressing) {
                    onCameraControlClick()
                    isLongPressing = false
                    return true
                }
                return false
            }
            // Zooms only during a long-press recording and only once the finger is more than 10 px
            // above where it went down. Downward moves and small jitters are ignored.
            if (event.action == MotionEvent.ACTION_MOVE && isLongPressing && touchStartY - event.y > 10.0f) {
                Utility.showLog("Move", "$touchStartY : ${event.y}")
                setZoom(touchStartY, event.y)
            }
        }
        return false
    }

    private fun onCancelOverlayClick(view: View) {
        cancelOverlay?.visibility = View.GONE
    }

    private fun onCloseQuestionPanelClick(view: View) {
        logScreenEvent("QnA Module Closed", Properties())
        closeQuestionPanel()
    }

    private fun onCloseCancelOverlayClick(view: View) {
        cancelOverlay?.visibility = View.GONE
    }

    private fun onRecordAnswerClick(view: View) {
        // Chat mode reads the loop questions, otherwise the master list. With an empty list the
        // tap does nothing.
        val hasQuestions = if (isChatMode) {
            QuestionViewModel.instance.loopQuestionsArr.size != 0
        } else {
            QuestionViewModel.instance.masterQuestionsArr.size != 0
        }
        if (hasQuestions) {
            closeQuestionPanel()
            if (isChatMode) {
                activity?.selectedQuestion = currentQuestion2
            } else {
                // Outside chat mode the answer always goes to the first master question.
                activity?.selectedQuestion = QuestionViewModel.instance.masterQuestionsArr[0]
            }
            questionIcon?.setImageResource(R.drawable.ic_question_box)
            questionIcon?.imageTintList = null
            questionIcon?.clearColorFilter()
            // The `!!` throws if the fragment is detached from its activity.
            answerText?.setTextColor(activity?.resources!!.getColor(color.colorWhite, null))
            answerLayout?.visibility = View.VISIBLE
            onQuestionSelected()
            logScreenEvent("QnA Record Answer Button Clicked", Properties())
        }
    }

    private fun onShuffleClick(view: View) {
        logScreenEvent("QnA Shuffle Clicked", Properties())
        if (isChatMode) {
            // With only one loop question, shuffle is dimmed and disabled after this tap, although
            // this tap still moves on.
            if (QuestionViewModel.instance.loopQuestionsArr.size == 1) {
                shuffleLayout?.alpha = 0.5f
                shuffleLayout?.isEnabled = false
            }
            if (QuestionViewModel.instance.shouldNextLoopApiCall()) {
                // Loads more loop questions when the view model asks for it. A null chat id is
                // sent as an empty string.
                QuestionViewModel.instance.syncLoopQuestions(activity, activity?.chatId ?: "")
            }
            currentQuestion2 = QuestionViewModel.instance.goNextLoopQuestion()
            // When no next question comes back, the one already shown stays on screen.
            if (currentQuestion2 != null) {
                showLoopQuestion()
            }
        } else {
            shuffleQuestion()
        }
    }

    private fun onThreeSecondsClick(view: View) {
        // Countdown length in milliseconds. The click time is kept and later passed on as
        // prevEventTime when moving to the preview.
        countdownDurationMillis = 3000L
        eventTimeMillis = System.currentTimeMillis()
        setTextColors(threeSecondsText, tenSecondsText, null)
        val properties = Properties()
        properties["seconds_chosen"] = "3s"
        logScreenEvent("Time Chosen", properties)
    }

    private fun onTenSecondsClick(view: View) {
        countdownDurationMillis = 10000L
        eventTimeMillis = System.currentTimeMillis()
        setTextColors(tenSecondsText, threeSecondsText, null)
        val properties = Properties()
        properties["seconds_chosen"] = "10s"
        logScreenEvent("Time Chosen", properties)
    }

    private fun onResumeCameraPosted() {
        resumeCamera()
    }

    private fun onPauseCameraPosted() {
        pauseCamera()
    }

    private fun onPauseCameraRequested() {
        pauseCamera()
    }

    private fun clearGlideDiskCache() {
        Glide.get(requireContext()).clearDiskCache()
    }

    private fun selectVideoOption() {
        cameraControlsCard?.visibility = View.INVISIBLE
        setTextColors(optionVideoText, optionAudioText, optionTextText)
        onVideoTabSelected()
    }

    private fun onCameraSwitched() {
        // Recorded state and the switching flag are reset before the controls are shown again, so
        // the refreshed controls see the new camera.
        updateRecordedState(false)
        isCameraSwitching = false
        setControlsVisibility(View.VISIBLE)
        refreshCameraControls()
        setProgressAndVideo()
    }

    // Drops a clip shorter than a second; otherwise logs the recorded clip and moves on once the limit is reached
    private fun onRecordingStopped(shouldProceed: Boolean) {
        // Guards the last-index lookup against an empty list. The `!!` throws if the activity is
        // detached.
        if (activity?.videoList!!.size > 0) {
            // A last clip shorter than 1.0 is deleted, and the method returns before the preview
            // restarts and before any recording event is logged.
            if (activity?.videoList!![activity?.videoList!!.size - 1].actualDuration < 1.0) {
                deleteLastClip()
                return
            }
        }
        startPreview()
        val map = object : HashMap<String, Any>() {}
        GenuInApplication.instance?.sendEventLogs(requireContext(), "Single Record Done", map)
        // The pause event is logged only when the duration label shows text.
        if (!TextUtils.isEmpty(durationText?.text.toString())) {
            val properties = Properties()
            properties["length_at_video_paused"] = durationText?.text.toString()
            logScreenEvent("Recording Paused", properties)
        }
        // Moves to the preview only when the caller asks for it and maxDurationMillis has reached
        // zero or below. Otherwise the camera stays open for more clips.
        if (shouldProceed && maxDurationMillis <= 0L) {
            // Hands over the time of the last countdown choice made in onThreeSecondsClick or
            // onTenSecondsClick.
            activity?.prevEventTime = eventTimeMillis
            navigateToPreview()
        }
    }
}
