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
import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.hardware.camera2.CameraCharacteristics
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.lanmedor.core.core.enums.BEColorType
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.other.NavigatorRegistry
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.Executors
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.lanmedor.camera.data.model.VideoFileModel
import com.lanmedor.core.R.id as CoreId
import com.lanmedor.core.R.layout
import com.lanmedor.ui.ui.activity.BaseCameraActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import java.util.UUID
import android.Manifest
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.lanmedor.ui.ui.activity.BaseCameraActivity.VideoOptions
import java.util.Date
import android.widget.SeekBar
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.ui.customview.CustomLinearLayout
import android.text.Editable
import android.text.TextWatcher
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import kotlin.math.roundToInt
import android.view.Gravity
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.lanmedor.core.R as CoreR
import android.animation.AnimatorListenerAdapter
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import androidx.core.view.isVisible
import org.json.JSONObject
import app.backpress.PropertyFactory

/**
 * Camera fragment that handles the camera UI, the live preview and recording.
 */
class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener, QuestionViewModelListener {

    /**
     * Path of the part being written. getVideoFile, getAudioFile and getPhotoFile replace it, and
     * onUploadClicked reuses it only while it is still empty, so each recorded or imported part
     * ends up in its own file.
     */
    private var outputFile: File? = null
    /**
     * Destination for an imported gallery video. onUploadClicked points it at the current output
     * path and copyGalleryVideo overwrites that file with the picked video.
     */
    private var galleryOutputFile: File? = null
    private var textureView: AutoFitTextureView? = null
    /**
     * Typed host reference, assigned in onCreate before super.onCreate. Nearly every handler reads
     * it through safe calls, and RetakeVideoTarget reaches the activity's lists and bindings
     * through it.
     */
    @JvmField var activity: CameraNewActivity? = null

    // Camera controls views
    private var progressBarLayout: LinearLayout? = null
    private var bottomLayoutCamera: LinearLayout? = null
    private var backCameraLayout: LinearLayout? = null
    private var recordButton: FrameLayout? = null
    private var switchCameraFrame: FrameLayout? = null
    /**
     * Ring around the record button: startRecordAnimation gives it the ring drawable and the
     * blinking animation, and stopRecordAnimation removes both.
     */
    @JvmField var bottomFrame: FrameLayout? = null
    private var recordAnswerFrame: FrameLayout? = null
    private var recordCircleImage: ImageView? = null
    private var closeQuestionImage: ImageView? = null
    private var deleteQuestionImage: ImageView? = null
    /**
     * True from startRecording, startRetake or startTimerRecording until stopRecording, onPause,
     * onRetakeClosed or resetRecordingUi. onCameraControlClick reads it to choose between starting
     * and stopping, and the camera-switch button reads it to choose a switch during recording.
     */
    var isRecording = false
    private var switchFlashImage: ImageView? = null
    private var closeRecordImage: ImageView? = null
    private var closeRecordImage1: ImageView? = null
    private var switchCameraImage: ImageView? = null
    private var galleryView: ImageView? = null
    private var backCameraButton: ImageView? = null
    private var retakeLayout: LinearLayout? = null
    private var deleteClipLayout: LinearLayout? = null
    private var bottomLayout: LinearLayout? = null
    private var bottomCountDownLayout: LinearLayout? = null
    private var audioLayout: LinearLayout? = null
    private var effectsLayout: LinearLayout? = null
    private var scaleLayout: LinearLayout? = null
    private var timerLayout: LinearLayout? = null
    private var questionLayout: LinearLayout? = null
    private var galleryLayout: LinearLayout? = null
    private var textLayout: RelativeLayout? = null

    private var scaleIcon: ImageView? = null
    private var timerIcon: ImageView? = null
    private var questionIcon: ImageView? = null
    private var removeQuestionIcon: ImageView? = null
    private var llTimerPanel: LinearLayout? = null
    private var scaleOptionsLayout: LinearLayout? = null
    private var postingToLayout: LinearLayout? = null
    private var loopNameText: CustomTextView? = null

    private var stopRecordingAfterLayout: RelativeLayout? = null
    private var audioImageLayout: RelativeLayout? = null
    private var startCountdownButton: CustomMaterialButton? = null
    private var whiteScreenLayout: RelativeLayout? = null
    private var cameraFooter: RelativeLayout? = null
    private var seekBarLayout: RelativeLayout? = null
    private var threeSecondsText: TextView? = null
    private var tenSecondsText: TextView? = null
    private var countdownText: TextView? = null
    private var scale2xText: TextView? = null
    private var scale4xText: TextView? = null
    private var answerText: TextView? = null
    private var questionHeader: TextView? = null
    private var timerSeekBar: AppCompatSeekBar? = null
    private var progressLabel: TextView? = null
    /**
     * Measured width of the seek label, read once after layout by storeProgressLabelWidth. Until
     * that post runs it is 0, and updateSeekProgress then places the label without the width
     * offset.
     */
    private var progressLabelWidth = 0
    private var dialog: Dialog? = null
    private var questionView: QuestionView? = null
    private var cameraQuestionView: QuestionView? = null
    private var addQuestionView: QuestionView? = null
    /**
     * Time of the last accepted onClick on the elapsedRealtime clock; any tap routed through
     * onClick within 1000 ms of it is ignored.
     */
    private var lastClickTime: Long = 0
    /**
     * Time of the last camera switch made while recording; a further switch during recording is
     * refused until 2000 ms have passed.
     */
    private var lastCameraSwitchTime: Long = 0
    /**
     * Recording time left out of defaultDurationMillis. setProgressAndVideo sets it to the default
     * minus all recorded parts, so 42,000 ms recorded leaves 258,000. The record button is
     * disabled once it is 1000 or less.
     */
    private var maxDurationMillis: Long = 300000L
    /**
     * Total budget for all parts together, 300,000 ms. It is also the total of the step progress
     * bar outside retakes and the base of the seek-bar floor in updateRecordProgress.
     */
    private val defaultDurationMillis = 300000L
    /**
     * Delay before a timed recording starts; the timer panel's choices set it to 3000 or 10000 and
     * the countdown button passes it to createCountDownTimer.
     */
    private var countdownDurationMillis: Long = 3000L
    /**
     * Progress already drawn when the current clip started. getElapsedSeconds subtracts it from
     * the bar's current progress to get the length of the clip being recorded.
     */
    var baseProgressMillis = 0L
    // For Duration countdown timer
    private var countDownTimer: CountDownTimer? = null
    /**
     * Segmented bar: its total is the budget (or the retake target), its current progress is the
     * recorded time, and its markers hold the cumulative end of each part.
     */
    var stepProgressView: StepProgressView? = null
    private var durationText: TextView? = null
    /**
     * Seek-bar floor for time already recorded, in steps of 100 ms: with 60,000 ms recorded it is
     * 600, and updateSeekProgress moves the thumb back up to it whenever it goes lower.
     */
    private var minProgress = 0
    /**
     * Length that a retake or an edited clip must fill. onViewCreated takes it from the part named
     * by the pos argument, and the retake button takes it from the last part; it replaces the
     * default budget in updateCountdownText and in the retake timers.
     */
    private var retakeDurationMillis: Long = 0
    /**
     * Length of a timed recording, from the seek-bar steps above minProgress: 150 steps give
     * 15,000 ms. The countdown button refuses values under 1000 except for photo replies.
     */
    private var stopRecordingAfterMillis = 0L
    /**
     * Set when the retake button opens an edit of the last part. The next recording then replaces
     * that last entry instead of being appended, and onRetakeClosed clears it.
     */
    private var isEditingClip = false
    /**
     * Records that a camera switch during an edit already removed the part being replaced, so
     * finishRecording does not remove a second one. startRetake and onRetakeClosed reset it.
     */
    private var isEditedClipRemoved = false

    private var settingsButton: CustomMaterialButton? = null
    private var redDotView: CardView? = null
    private var alreadyRecordedSeekBar: AppCompatSeekBar? = null
    //2.0 - 2x, 4.0 - 4x
    private var videoZoomLevel: Float = 1.0f
    /**
     * Gate for starting a capture. stopRecording, clearCaptureState and a switch during recording
     * clear it; it is set again 300 ms after stopRecording or a photo, by resetRecordingUi, and
     * when startClipRecording resumes after a switch. onPreviewStarted reads false here as a
     * pending switch.
     */
    private var canCapture = true

    private var cameraZoomText: TextView? = null
    private var scaleText: TextView? = null
    private var delayContainer: LinearLayout? = null
    private var tabLayoutContainer: LinearLayout? = null
    /**
     * True while no part exists; the start paths and setProgressAndVideo keep it in step with the
     * list, and isFirstTime exposes it to the base class.
     */
    private var firstTime = true
    private var tabLayout: CenteringTabLayout? = null
    private var answerLayout: LinearLayout? = null
    private var questionCardLayout: LinearLayout? = null
    private var addQuestionLayout: LinearLayout? = null
    private var addNewQuestionCard: CustomCardView? = null

    private var autoCreateLayout: LinearLayout? = null
    private var autoCreateFrame: FrameLayout? = null

    private var audioGifImage: ImageView? = null
    private var audioDisplayPicture: DisplayPictureView? = null
    private var alertDialog: Dialog? = null

    // Cancel recording overlay
    private var cancelOverlay: FrameLayout? = null
    private var questionBlurLayout: RelativeLayout? = null
    private var blurBottomText: TextView? = null
    private var closeLayout: LinearLayout? = null
    private var addEditQuestionLayout: LinearLayout? = null
    /**
     * False until switchTab runs once; switchTab is its only reader and writer.
     */
    private var isFirstLaunch: Boolean = false
    /**
     * Set when a long press starts recording, so that releasing the finger in onRecordTouch stops
     * the clip and dragging upwards zooms. A plain click clears it.
     */
    private var isLongPressing = false
    /**
     * Set when a new question is drawn. updateSelectedQuestionView resizes and redraws the
     * on-camera question only while it is set and then clears it, so the work happens once per
     * change.
     */
    private var hasNextQuestion = false
    /**
     * Y of the finger at ACTION_DOWN on the record button, the origin from which drag zoom is
     * measured.
     */
    private var touchStartY: Float = 0f
    /**
     * Wall-clock start used for durations in logged events. The timer choices and Record Finished
     * set it, and it is copied to the activity's prevEventTime before moving to the preview.
     */
    private var eventTimeMillis: Long = 0
    /**
     * True from a camera switch during recording until onCameraSwitched or a reset. While it is
     * set, addVideoToList adds to the last VideoModel instead of a new one and setProgressAndVideo
     * leaves out the last marker.
     */
    private var isCameraSwitching = false
    /**
     * Handler holding the pending tooltip dismissal; resetQuestionUi and each new tooltip clear
     * its queue first.
     */
    private var mainHandler: Handler? = null
    private var tooltip: SimpleTooltip? = null
    private var questionEditText: EditText? = null
    private var doneText: TextView? = null
    private var customQuestionHeader: TextView? = null
    private var backButton: ImageView? = null
    private var skipImage: ImageView? = null
    private var addCustomQuestionLayout: RelativeLayout? = null
    private var questionBar: RelativeLayout? = null
    private var permissionLayout: LinearLayout? = null
    /**
     * Question being added or edited in the form. prepareQuestionModel creates an empty one, the
     * edit icon loads the first shown question, and clearQuestionData drops it; saveQuestion posts
     * a new question when its text is empty and updates it otherwise.
     */
    private var currentQuestion: QuestionModel? =  null
    /**
     * Text the question form opened with; hasTextChanged compares the trimmed edit text against it
     * to decide whether there is anything to save.
     */
    private var questionText: String? = null
    private var addEditQuestionText: TextView? = null
    private var flMain: FrameLayout? = null
    /**
     * Snapshot of the retake part's retake files, taken when a retake starts; addRetakeVideoToList
     * removes these entries from the list again after adding the new file.
     */
    private val recordedSegments = ArrayList<VideoFileModel>()
    /**
     * Set in onViewCreated for loop conversations opened from post_in_loop. Questions then come
     * from loopQuestionsArr and the chat's own sync instead of the master list, and saved
     * questions carry chat_id.
     */
    private var isChatMode = false
    private var isAddQuestionShown = false
    private var editQuestionIcon: ImageView? = null
    /**
     * Loop question on display in chat mode, advanced by the shuffle button. While it is null,
     * refreshQuestionState syncs the chat's questions instead of showing one.
     */
    private var currentLoopQuestion: QuestionModel? = null
    /**
     * True while a free zoom is selected through isZoomSelected; the scale panel then highlights
     * none of the 1x, 2x and 4x labels.
     */
    private var isZoomDragged = false

    /**
     * Set by registerActivityLauncher in onViewCreated; the avatar and auto-create screens it
     * starts complete the pull through onPullResult when they return RESULT_OK.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    var linkCard: CustomMaterialCardView? = null
    var linkText: CustomTextView? = null
    /**
     * Whether the link card comes back when recording stops; startRecording hides it and
     * stopRecording restores it only when this is set. isInfoTextVisible does the same for the
     * link text.
     */
    var isInfoCardVisible = false
    var isInfoTextVisible = false

    private var currentTabPosition = 0
    var blinkAnimation: Animation? = null
    var scaleDownAnimation: Animation? = null
    var isAnimating = false
    /**
     * Pulse animation for audio replies, reused across recordings; stopRecordAnimation cancels it
     * only while it is running.
     */
    private val animatorSet = AnimatorSet()
  var llGallery: LinearLayout? = null
  private var deleteDialog: Dialog? = null
    private var scale1xText: TextView? = null
    private var switchBackgroundImage: ImageView? = null
    private var switchCameraIcon : ImageView? = null
    var isStopAnimation = false
    var zoomIn: Animation? = null
    var zoomOut: Animation? = null
    private var timerText: TextView? = null
    private var shuffleButton: LinearLayout? = null
    private var middleLayout: LinearLayout? = null
    private var middleText: TextView? = null
    private var questionLabel: TextView? = null
    private var charCountText: TextView? = null
    private var addEditQuestionImage: ImageView? = null
    private var recordedDurationMillis: Long = 0L
    var recordDoneButton: ImageView? = null
    @JvmField var containerFrame: FrameLayout? = null
    @JvmField var overlayFrame: FrameLayout? = null


    // Re-enables capturing
    fun onEnableCaptureAfterPreview() {
        // Runs from the 300 ms post in onImageCaptured, after clearCaptureState has closed the
        // gate for the photo just taken.
        canCapture = true
    }

    /**
     * Only RESULT_OK completes the pull; any other result leaves the camera screen as it was.
     */
    private fun onPullResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity?.onPullComplete()
        }
    }

    // Copies the video at the given path into the gallery video file, then continues on the handler
    private fun copyGalleryVideo(path: String, handler: Handler) {
        // This runs on addGalleryVideo's worker thread, so the progress dialog is shown through
        // runOnUiThread, and only when none is already up.
        activity?.runOnUiThread {
            if (!BaseAPIService.isShowingProgressDialog()) {
                BaseAPIService.showProgressDialog(activity)
            }
        }
        val sourceFile = File(path)
        // getGalleryVideoFile must already be set, which onUploadClicked does; the destination is
        // deleted and created again so the copy starts from an empty file.
        val destinationFile = File(getGalleryVideoFile()?.absolutePath!!)
        if (destinationFile.exists()) {
            destinationFile.delete()
        }
        try {
            // A failed create is only logged; copyFile below still tries to write to the path.
            Utility.showLog("TAG", "File Created " + destinationFile.createNewFile())
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            copyFile(sourceFile, destinationFile)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
        // Posted to the main looper 300 ms later, so onGalleryVideoCopied touches views on the
        // main thread after the copy has returned.
        handler.postDelayed({ onGalleryVideoCopied() }, 300L)
    }

    /**
     * Accepts the copy only when the file exists and is non-empty; otherwise nothing is added but
     * the progress dialog is still dismissed. A photo reply closes the camera and goes straight to
     * onRecordingDone, any other reply returns to the recording screen with the new part counted
     * in the bar.
     */
    private fun onGalleryVideoCopied() {
        val galleryVideoFile = getGalleryVideoFile()
        if (galleryVideoFile != null && galleryVideoFile.exists() && (getGalleryVideoFile()?.length() ?: 0L) > 0L) {
            addVideoToList(true)
            if (activity?.isPhotoReply == true) {
                closeCamera()
                onRecordingDone()
            } else {
                setControlsVisibility(View.VISIBLE)
                progressBarLayout?.visibility = View.VISIBLE
                setProgressAndVideo()
            }
        }
        activity?.runOnUiThread { BaseAPIService.dismissProgressDialog() }
    }

    // Helper to consume touch events (used for overlay views)
    private fun consumeTouch(view: View, event: MotionEvent): Boolean = true

    private fun storeProgressLabelWidth() {
        progressLabelWidth = progressLabel?.width?:0
    }

    /**
     * Started from initViews 300 ms after the views are built when the activity asked for a long
     * press. It hides the controls, counts down three seconds and then records; isLongPress is
     * cleared first so later calls to updateControlsVisibility take their normal path.
     */
    private fun startLongPressCountDownTimer() {
        setControlsVisibility(View.GONE)
        activity?.isLongPress = false
        recordButton?.visibility = View.INVISIBLE
        setBottomBarVisibility(View.INVISIBLE)
        countdownText?.visibility = View.VISIBLE
        countdownText?.text = "3"
        countDownTimer?.cancel()
        val timer = object : CountDownTimer(3000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left plus one, capped at 3: 2,950 ms left shows 3, 1,950 shows 2
                // and 950 shows 1.
                val secondsLeft = ((millisUntilFinished / 1000).toInt() + 1)
                    .coerceAtMost(3)
                countdownText?.text = secondsLeft.toString()
            }

            override fun onFinish() {
                countdownText?.visibility = View.GONE
                // startRecording sets the recording state; onRecordingResumed then brings back the
                // record button and bottom bar hidden before the count.
                startRecording()
                onRecordingResumed()
            }
        }
        countDownTimer = timer
        timer.start()
    }

    /**
     * A simulated tap on the side-panel question entry, so the same checks as in onClick decide
     * whether the panel opens.
     */
    private fun openQuestionPanel() {
        questionLayout?.performClick()
    }

    /**
     * Both listeners return true, so the progress bar and record button consume every event and
     * the swipe gesture sees the whole stream.
     */
    private fun setupSwipeGesture(swipeGesture: CustomLeftRightSwipeGesture) {
        progressBarLayout?.setOnTouchListener { view, motionEvent ->
            swipeGesture.onTouch(view, motionEvent)
            true
        }
        recordButton?.setOnTouchListener { view, motionEvent ->
            swipeGesture.onTouch(view, motionEvent)
            true
        }
    }

    private fun applyPostOption() {
        // Video is the default tab once permissions are granted; without them the video option
        // asks for them, or disables the views once they can no longer be asked for. Audio and
        // text select tabs 1 and 2.
        if (activity?.postOptions == PostOptions.VIDEO) {
            if (activity?.isRequiredPermissionsGranted == true) {
                middleText?.text = activity?.resources?.let {
                    LanguageManager.getStringFromKeyResourceId(it, string.pst_vid)
                }
            } else {
                selectVideoPostOption()
            }
        } else if (activity?.postOptions == PostOptions.AUDIO) {
            tabLayout?.getTabAt(1)?.select()
        } else if (activity?.postOptions == PostOptions.TEXT) {
            tabLayout?.getTabAt(2)?.select()
        }
    }

    /**
     * Starts only when idle and not in a retake. Returning true consumes the long press, so the
     * platform does not also deliver a click that would toggle recording straight back off.
     */
    private fun onRecordLongClick(view: View): Boolean {
        Utility.showLog("Tag", "LongClick : $isRecording")
        val cameraActivity = activity
        if (!isRecording && cameraActivity != null && !cameraActivity.isRetake) {
            isLongPressing = true
            Utility.vibrateDevice(cameraActivity)
            onCameraControlClick()
            return true
        }
        return false
    }

    /**
     * A plain tap toggles recording; clearing isLongPressing first keeps the release handled in
     * onRecordTouch from stopping the clip just started.
     */
    private fun onRecordClick(view: View) {
        Utility.showLog("Tag", "Click : $isLongPressing")
        isLongPressing = false
        onCameraControlClick()
    }

    // Stops a long-press recording on release and zooms while dragging upwards
    private fun onRecordTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchStartY = event.y
        } else {
            // Release stops the clip only for a long-press recording and consumes the event; for a
            // plain tap it returns false so the click listener runs.
            if (event.action == MotionEvent.ACTION_UP) {
                Utility.showLog("Tag", "Action Up : $isLongPressing")
                if (isLongPressing) {
                    onCameraControlClick()
                    isLongPressing = false
                    return true
                }
                return false
            }
            // Zooms only during a long-press recording and once the finger is more than 10 px
            // above where it went down; the resulting zoomLevel is copied so it is saved with the
            // clip.
            if (event.action == MotionEvent.ACTION_MOVE && isLongPressing && touchStartY - event.y > 10.0f) {
                Utility.showLog("Move", "$touchStartY : ${event.y}")
                setZoom(touchStartY, event.y)
                videoZoomLevel = zoomLevel
            }
        }
        // Returning false for down and move events leaves them to the view, which is how it still
        // detects the long press and the click.
        return false
    }

    private fun onCancelOverlayClick(view: View) {
        cancelOverlay?.visibility = View.GONE
    }

    private fun onCloseQuestionPanelClick(view: View) {
        logScreenEvent("QnA Module Closed", Properties())
        resetQuestionUi()
    }

    private fun onCloseCancelOverlayClick(view: View) {
        cancelOverlay?.visibility = View.GONE
    }

    /**
     * Does nothing while the active question list is empty. Otherwise it closes the panel and
     * selects the current loop question in chat mode, or the first master question outside it,
     * then marks the question entry and answer bar as active.
     */
    private fun onRecordAnswerClick(view: View) {
        val hasQuestions = if (isChatMode) {
            QuestionViewModel.instance.loopQuestionsArr.size != 0
        } else {
            QuestionViewModel.instance.masterQuestionsArr.size != 0
        }
        if (hasQuestions) {
            resetQuestionUi()
            if (isChatMode) {
                activity?.selectedQuestion = currentLoopQuestion
            } else {
                activity?.selectedQuestion = QuestionViewModel.instance.masterQuestionsArr[0]
            }
            // The untinted icon and white text mark that a question is attached to the recording;
            // deleteQuestion grays them again.
            questionIcon?.setImageResource(R.drawable.ic_question_box)
            questionIcon?.imageTintList = null
            questionIcon?.clearColorFilter()
            answerText?.setTextColor(activity?.resources!!.getColor(color.colorWhite, null))
            answerLayout?.visibility = View.VISIBLE
            updateSelectedQuestionView()
            logScreenEvent("QnA Record Answer Button Clicked", Properties())
        }
    }

    /**
     * In chat mode a list of one question disables the button, the loop list is synced again when
     * the view model asks for it, and the next loop question is drawn only if one comes back.
     * Outside chat mode loadNextQuestion does the same against the master list.
     */
    private fun onShuffleClick(view: View) {
        logScreenEvent("QnA Shuffle Clicked", Properties())
        if (isChatMode) {
            if (QuestionViewModel.instance.loopQuestionsArr.size == 1) {
                shuffleButton?.alpha = 0.5f
                shuffleButton?.isEnabled = false
            }
            if (QuestionViewModel.instance.shouldNextLoopApiCall()) {
                QuestionViewModel.instance.syncLoopQuestions(activity, activity?.chatId ?: "")
            }
            currentLoopQuestion = QuestionViewModel.instance.goNextLoopQuestion()
            if (currentLoopQuestion != null) {
                updateQuestionViews()
            }
        } else {
            loadNextQuestion()
        }
    }

    /**
     * Also restarts eventTimeMillis, so the duration in the next Record Finished event counts from
     * this choice; the 10-second choice below does the same.
     */
    private fun onThreeSecondsClick(view: View) {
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

    /**
     * Posted by selectVideoPostOption 200 ms after the tab change; the audio and text tabs pause
     * the camera through the two posts below in the same way.
     */
    private fun onResumeCameraPosted() {
        resumeCamera()
    }

    private fun onPauseCameraPosted() {
        pauseCamera()
    }

    private fun onPauseCameraRequested() {
        pauseCamera()
    }

    /**
     * Glide's clearDiskCache must run off the main thread; startRetake calls this on a new Thread.
     */
    private fun clearGlideDiskCache() {
        Glide.get(requireContext()).clearDiskCache()
    }

    /**
     * Resets the scale labels to 1x and hides the red dot before switching to the video tab.
     */
    private fun selectVideoOption() {
        redDotView?.visibility = View.INVISIBLE
        setTextColors(scale1xText, scale2xText, scale4xText)
        selectVideoPostOption()
    }

    // The camera reopened by a switch while recording: the clip goes on on the other lens
    override fun onPreviewStarted() {
        // Posted to the UI thread. The three flags together mean the camera was reopened by a
        // switch in the middle of a clip: the switch handler sets isCameraSwitching and clears
        // canCapture after openCamera, and startClipRecording sets canCapture again, so the clip
        // resumes once.
        activity?.runOnUiThread { if (isRecording && isCameraSwitching && !canCapture) startClipRecording() }
    }

    /**
     * Called from finishRecording when a clip ends after a switch: the last segment joins the same
     * VideoModel, and the flag is cleared before setProgressAndVideo so the last marker is drawn
     * this time.
     */
    private fun onCameraSwitched() {
        addVideoToList(false)
        isCameraSwitching = false
        setControlsVisibility(View.VISIBLE)
        updateControlsVisibility(View.VISIBLE)
        setProgressAndVideo()
    }

    // Drops a clip shorter than a second; otherwise logs the recorded clip and moves on once the limit is reached
    private fun onRecordingStopped(shouldProceed: Boolean) {
        // A part shorter than 1.0 s is removed by deleteLastClip, which restarts the preview
        // itself, and nothing further is logged for it.
        if (activity?.videoList!!.size > 0) {
            if (activity?.videoList!![activity?.videoList!!.size - 1].actualDuration < 1.0) {
                deleteLastClip()
                return
            }
        }
        // The preview restarts before logging so the camera is live again for the next clip.
        startPreview()
        val map = HashMap<String, Any>()
        GenuInApplication.instance?.sendEventLogs(requireContext(), "Single Record Done", map)
        if (!TextUtils.isEmpty(durationText?.text.toString())) {
            val properties = Properties()
            properties["length_at_video_paused"] = durationText?.text.toString()
            logScreenEvent("Recording Paused", properties)
        }
        // shouldProceed is the flag passed to stopRecording; the flow moves straight to the
        // preview only when it is set and no budget is left.
        if (shouldProceed && maxDurationMillis <= 0L) {
            activity?.prevEventTime = eventTimeMillis
            onRecordingDone()
        }
    }

    // Brings back the record button and the bottom bar, hidden by a countdown, once recording starts or stops
    private fun onRecordingResumed() {
        recordButton?.visibility = View.VISIBLE
        setBottomBarVisibility(View.VISIBLE)
    }

    private fun setBottomBarVisibility(visibility: Int) {
        bottomLayoutCamera?.visibility = visibility
    }

    // The recorder was not ready, so nothing was recorded: the screen goes back to idle
    private fun resetRecordingUi() {
        isRecording = false
        isCameraSwitching = false
        canCapture = true
        // Cancels the clip timer started just before, so it cannot later stop a recording that
        // never began.
        countDownTimer?.cancel()
        redDotView?.visibility = View.INVISIBLE
        stopRecordAnimation()
        updateControlsVisibility(View.VISIBLE)
    }

    // Holds capture until the delayed re-enable and shows the controls for the photo just taken
    private fun clearCaptureState() {
        canCapture = false
        updateControlsVisibility(View.VISIBLE)
    }

    // A retake's progress starts from zero
    private fun resetRecordingState() {
        baseProgressMillis = 0L
        stepProgressView?.setCurrentProgress(0)
    }

    private fun setDurationVisibility(visibility: Int) {
        durationText?.visibility = visibility
    }

    // Stops the running clip timer; the next clip starts its own
    private fun stopRecordingProgress() {
        countDownTimer?.cancel()
    }

    // Retake, delete-clip and done
    private fun setRecordControlsVisibility(visibility: Int) {
        retakeLayout?.visibility = visibility
        deleteClipLayout?.visibility = visibility
        recordDoneButton?.visibility = visibility
    }

    // The record button works while the views are enabled and more than a second of the budget is left
    private fun refreshRecordControls() {
        // The button tint follows the same rule: white when enabled, gray otherwise.
        val enabled = !isViewsDisable && maxDurationMillis > 1000
        recordButton?.isEnabled = enabled
        recordButton?.backgroundTintList = ColorStateList.valueOf(
            if (enabled) resources.getColor(color.colorWhite, null) else BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
    }

    // Shows the question card of the opened Q&A panel, with the add-question form closed
    private fun showQuestionSelection() {
        // Pulling is disabled while the panel is open, so the gallery drag cannot start behind it.
        setPullerDragEnable(false)
        addCustomQuestionLayout?.visibility = View.GONE
        questionCardLayout?.visibility = View.VISIBLE
    }

    private fun showQuestionUnavailableMessage() {
        Utility.showToast(activity, LanguageManager.getStringFromKeyResourceId(resources, R.string.qna_una_rec))
    }

  override fun getTextureResource(): Int {
    return R.id.camera_preview_new
  }

  private fun startRecordAnimation() {
    // Photo replies have no recording animation, so nothing changes for them.
    if (activity?.isPhotoReply() == true) return
    // With the front lens the flash is simulated by the screen, so brightness is raised to the
    // maximum and the white screen is shown.
    if (isFlashOn && getCameraFacing() == CameraCharacteristics.LENS_FACING_FRONT) {
      whiteScreenLayout?.visibility = View.VISIBLE
      maximizeScreenBrightness()
    }
    // False marks the recording animation as running; stopRecordAnimation sets it back to true.
    isAnimating = false
    bottomFrame?.setBackgroundResource(R.drawable.record_button_ring)
    recordCircleImage?.visibility = View.VISIBLE
    // The plain button is made transparent instead of hidden while the circle image shows the
    // recording state, so it keeps receiving the touches that stop the clip.
    recordButton?.alpha = 0f
    blinkAnimation = AnimationUtils.loadAnimation(
      activity, R.anim.scale_camera_progress
    )
    scaleDownAnimation = AnimationUtils.loadAnimation(
      activity, R.anim.scale_down_camera_progress
    )

    bottomFrame?.startAnimation(blinkAnimation)
    blinkAnimation?.setAnimationListener(BlinkAnimationListener(this))
    scaleDownAnimation?.setAnimationListener(ScaleDownAnimationListener(this))
    if (activity?.isAudioReply() == true) {
      audioGifImage?.animate()?.apply {
        alpha(1f)
        duration = 500
      }
      // The audio avatar pulses between full and 80 % size, reversing without end, one second per
      // sweep, until stopRecordAnimation cancels the set.
      val scaleXPulse = ObjectAnimator.ofFloat(
        audioImageLayout,
        "scaleX", 1f,
        0.8f
      )
      val scaleYPulse = ObjectAnimator.ofFloat(
        audioImageLayout,
        "scaleY", 1f,
        0.8f
      )
      scaleXPulse.apply {
        repeatCount = ObjectAnimator.INFINITE
        repeatMode = ObjectAnimator.REVERSE
      }
      scaleYPulse.apply {
        repeatCount = ObjectAnimator.INFINITE
        repeatMode = ObjectAnimator.REVERSE
      }
      animatorSet?.duration = 1000
      animatorSet?.play(scaleXPulse)?.with(scaleYPulse)
      animatorSet?.start()
    }
  }

  private fun stopRecordAnimation() {
    if (activity?.isPhotoReply() == true) return
    // Undoes what startRecordAnimation changed, including the white screen and raised brightness
    // used by the front flash. It is called on every stop and reset path, including resets where
    // recording never started.
    isAnimating = true
    bottomFrame?.setBackgroundColor(activity?.resources!!.getColor(color.transparent, null))
    recordButton?.setBackgroundResource(R.drawable.ic_record)
    recordButton?.alpha = 1f
    recordCircleImage?.visibility = View.GONE
    whiteScreenLayout?.visibility = View.GONE
    restoreScreenBrightness()
    bottomFrame?.animate()?.cancel()
    bottomFrame?.clearAnimation()
    if (activity?.isAudioReply() == true) {
      // Stop the AnimatorSet if it's running
      if (animatorSet?.isRunning == true) {
        animatorSet?.cancel()
      }
      audioGifImage?.animate()?.apply {
        alpha(0f)
        duration = 500
      }
      // The avatar eases back to full size over 500 ms instead of snapping, then any leftover view
      // animation is cleared.
      audioImageLayout?.animate()?.apply {
        duration = 500
        scaleX(1f)
        scaleY(1f)
      }
      audioImageLayout?.clearAnimation()
    }
  }

  private fun updateRecordProgress() {
    // Recorded time in 100 ms steps: 300,000 minus 240,000 left gives 600. The thumb is put at the
    // end so the label starts at all the time that is left, and the read-only bar shows the
    // recorded share.
    minProgress = ((defaultDurationMillis - maxDurationMillis) / 100).toInt()
    timerSeekBar?.let { it.progress = it.max }
    alreadyRecordedSeekBar?.progress = minProgress
    updateSeekProgress(
      timerSeekBar?.max ?: 0,
      timerSeekBar
    )
  }

  private fun onQnaBackCancelClicked(dialog: Dialog, view: View) {
    dialog.dismiss()
    logScreenEvent("QnA Back Dialog Cancel Clicked", Properties())
  }

  private fun onQnaBackDiscardClicked(dialog: Dialog, view: View) {
    dialog.dismiss()
    try {
      // The typed text is read before anything is cleared so the log holds what was discarded;
      // blank text is not logged.
      val question = questionEditText?.text.toString().trim { it <= ' ' }
      if (!TextUtils.isEmpty(question)) {
        logScreenEvent("QnA Back Dialog Discard Clicked", Properties().apply {
          put(
            "question_string",
            question
          )
          put("string_length", question.length)
        })
      }
      // The question data is cleared only once the add-question entry was shown. In every case the
      // slide-down animation still runs below, even if an exception was caught.
      if (isAddQuestionShown) {
        clearQuestionData()
        // Update Custom Question UI
        addCustomQuestionLayout?.alpha = 0f
        addQuestionLayout?.visibility = View.VISIBLE
        addCustomQuestionLayout?.visibility = View.GONE
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    performSlideDownAnimation()
  }

  private fun onDeleteQuestionClicked(dialog: Dialog, view: View) {
    dialog.dismiss()
    deleteQuestion()
  }

  /**
   * Reached from the delete dialog's confirm button; the dialog is closed before the list changes.
   */
  private fun onLastClipDeleteConfirmed(view: View) {
    deleteDialog?.dismiss()
    deleteLastClip()
  }

  /**
   * questionText is set to empty after the model is prepared, so any non-blank typing counts as a
   * change and can enable the done button.
   */
  private fun onAddQuestionClicked(view: View) {
    logScreenEvent("QnA Add A Question Clicked", Properties())
    prepareQuestionModel()
    addQuestionLayout?.visibility = View.GONE
    openViewWithAnimation()
    questionText = ""
    bindQuestionData()
  }

  private fun switchTab(position: Int) {
    // The first selection only marks the tabs as initialized
    if (isFirstLaunch) {
      when (position) {
        0 -> selectVideoPostOption()
        1 -> selectAudioPostOption()
        2 -> selectTextPostOption()
      }
    }
    isFirstLaunch = true
  }

  /**
   * Acts only when the flash is on, and undoes the front-camera lighting as well: the white screen
   * and raised brightness.
   */
  private fun setFlashOffCamera() {
    if (isFlashOn) {
      isFlashOn = false
      setFlashOff()
      whiteScreenLayout?.visibility = View.GONE
      restoreScreenBrightness()
      switchFlashImage?.setImageResource(R.drawable.ic_flashoff)
    }
  }

  /**
   * Called when the delayed countdown ends. A photo reply takes a picture; anything else starts a
   * clip whose timer runs for stopRecordingAfterMillis instead of the whole remaining budget.
   */
  private fun startTimerRecording() {
    if (activity?.isPhotoReply() == true) {
      captureImage()
    } else {
      val map = RecordStartedEventMap(this)
      GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Record Started", map)
      isRecording = true
      redDotView?.visibility = View.VISIBLE
      updateControlsVisibility(View.GONE)
      startRecordingVideo()
      startRecordAnimationOnUi()
      // Only the back lens marks the flash to blink; the front lens is lit by the white screen
      // from startRecordAnimation.
      if (getCameraFacing() == CameraCharacteristics.LENS_FACING_BACK) {
        isFlashBlink = true
      }
      // Restart the countdown for the remaining recording time
      // Any earlier timer is cancelled first so that two timers never tick at once.
      countDownTimer?.cancel()
      val timer = ClipTimer(this, stopRecordingAfterMillis)
      countDownTimer = timer
      timer.start()
    }
  }

  /**
   * Called with a saved question. hasNextQuestion is set first so the on-camera copy redraws;
   * outside chat mode the question replaces the first master entry, and when its id matches the
   * selected question, ignoring case, the selection is replaced too.
   */
  fun addUpdateQuestion(selectedQuestion: QuestionModel) {
    hasNextQuestion = true
    editQuestionIcon?.visibility = View.VISIBLE
    questionView?.updateTextViewAttrs(selectedQuestion, 100f, 100f)
    if (!isChatMode) {
      QuestionViewModel.getInstance().masterQuestionsArr[0] = selectedQuestion
    }
    if (activity?.selectedQuestion != null &&
      activity?.selectedQuestion?.questionId.equals(selectedQuestion.questionId, true)
    ) {
      activity?.selectedQuestion = selectedQuestion
      updateSelectedQuestionView()
    }
  }

  override fun getCurrentVideoFile(): File? {
    return outputFile
  }

  override fun getGalleryVideoFile(): File? {
    return galleryOutputFile
  }

  override fun getTextureView(): AutoFitTextureView? {
    return textureView
  }

  /**
   * lLAudio and rLText give the base class the audio and text reply views.
   */
  override val lLAudio: LinearLayout?
    get() = audioLayout
  override val rLText: RelativeLayout?
    get() = textLayout

  override fun isFirstTime(): Boolean {
    return firstTime
  }

  fun setFirstTime(firstTime: Boolean) {
    this.firstTime = firstTime
  }

  /**
   * The helpers here take the fragment as a parameter, so dialog, timer and thread callbacks built
   * in this file can reach its private members.
   */
  companion object {
        /**
         * Values written into logged events as the record and target screens and as the open or
         * closed state of the side panels.
         */
        const val LOG_TARGET_SCREEN = "none"
        const val OPT_STATE = "state"
        const val LANMEDOR_CAMERA_RECORD_SCREEN = "camera"
        const val OPT_OPEN = "open"
        const val OPT_CLOSE = "close"

    /**
     * Runs on stopRecording's worker thread. UI changes go through runOnUiThread,
     * stopRecordingVideoNew is called on this thread between the two UI posts, and finishRecording
     * is posted to the main handler only after it returns, so the clip file is finished before it
     * is measured.
     */
    private fun stopRecordingAndNotify(fragment: CameraNewFragment, mainHandler: Handler, stop: Boolean) {
      fragment.activity?.runOnUiThread {
        resetCaptureState(fragment)
      }
      fragment.stopRecordingVideoNew()

      fragment.activity?.runOnUiThread {
        fragment.onRecordingResumed()
      }

      mainHandler.post {
        finishRecording(fragment, stop)
      }
    }

    // The clip stops showing as recording: its timer, the red dot and the ring animation
    private fun resetCaptureState(fragment: CameraNewFragment) {
      fragment.countDownTimer?.cancel()
      fragment.redDotView?.visibility = View.INVISIBLE
      fragment.stopRecordAnimation()
    }

    // Takes the stopped clip into the list, redraws the progress and, when asked, moves on
    private fun finishRecording(fragment: CameraNewFragment, stop: Boolean) {
      val videoList = fragment.activity?.videoList
      // An edited clip replaces the last one, unless a camera switch has already taken it out.
      if (fragment.isEditingClip && !fragment.isEditedClipRemoved && !videoList.isNullOrEmpty()) videoList.removeAt(videoList.size - 1)
      // After a switch the segment joins the last part. Otherwise a retake that is not an edit
      // adds to the retake's file list, and every other case appends a new part before the bar is
      // redrawn.
      if (fragment.isCameraSwitching) {
        fragment.onCameraSwitched()
      } else {
        if (fragment.activity?.isRetake == true && !fragment.isEditingClip) fragment.addRetakeVideoToList() else fragment.addVideoToList(false)
        fragment.setProgressAndVideo()
      }
      // Zoom returns to 1x for the next clip; the finished clip has already stored its own level
      // in its VideoFileModel.
      fragment.videoZoomLevel = 1f
      fragment.updateControlsVisibility(View.VISIBLE)
      // The short-clip check in onRecordingStopped runs last, after the part has been added, so it
      // can remove that part again.
      fragment.onRecordingStopped(stop)
    }

    // The delayed start: counts 3-2-1 (or 10 down) in countdownText, then records for the chosen time
    fun createCountDownTimer(fragment: CameraNewFragment, millisInFuture: Long): CountDownTimer {
      return object : CountDownTimer(millisInFuture, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
          // Whole seconds left plus one: 9,990 ms left reads 10 and 950 reads 1.
          fragment.countdownText?.text = ((millisUntilFinished / 1000) + 1).toString()
        }

        override fun onFinish() {
          fragment.countdownText?.visibility = View.GONE
          // When the countdown ends, recording starts only if the fragment is still attached.
          if (fragment.isAdded) {
            fragment.onRecordingResumed()
            fragment.startTimerRecording()
          }
        }
      }
    }

    fun startRecordAnimation(fragment: CameraNewFragment) {
      fragment.startRecordAnimation()
    }

    fun stopRecordAnimation(fragment: CameraNewFragment) {
      fragment.stopRecordAnimation()
    }

    fun dismissOptionsDialog(fragment: CameraNewFragment, view: View) {
      fragment.dialog?.dismiss()
    }

    /**
     * Unlike onCloseDiscardClicked, this leaves through backManage without calling cleanUpMemory
     * first.
     */
    fun dismissAndGoBack(fragment: CameraNewFragment, view: View) {
      fragment.dialog?.dismiss()
      fragment.backManage()
    }

    fun onCloseCancelClicked(fragment: CameraNewFragment, view: View) {
      fragment.dialog?.dismiss()
      fragment.logScreenEvent("Camera Close Cancel Clicked", Properties())
    }

    /**
     * The activity's cleanUpMemory runs before backManage, and the event is logged after leaving.
     */
    fun onCloseDiscardClicked(fragment: CameraNewFragment, view: View) {
      fragment.dialog?.dismiss()
      fragment.activity?.cleanUpMemory()
      fragment.backManage()
      fragment.logScreenEvent("Camera Close Discard Clicked", Properties())
    }

    /**
     * Starting over empties the parts list but keeps the post option, question and tab state,
     * because resetVideoList is called with false.
     */
    fun onStartOverClicked(fragment: CameraNewFragment, view: View) {
      fragment.dialog?.dismiss()
      fragment.resetVideoList(false)
      fragment.logScreenEvent("Start Over Initiated", Properties())
    }

    fun updateRecordProgress(fragment: CameraNewFragment){
      fragment.updateRecordProgress()
    }

    fun onQnaBackCancelClicked(dialog: Dialog, fragment: CameraNewFragment, view: View) {
      fragment.onQnaBackCancelClicked(dialog, view)
    }

    fun onQnaBackDiscardClicked(dialog: Dialog, fragment: CameraNewFragment, view: View) {
      fragment.onQnaBackDiscardClicked(dialog, view)
    }

    /**
     * Posted 300 ms after stopRecording to open the capture gate again.
     */
    fun markRecordingStopped(fragment: CameraNewFragment) {
      fragment.canCapture = true
    }

    fun dismissDialog(dialog: Dialog, view: View) {
      dialog.dismiss()
    }

    fun onDeleteQuestionClicked(dialog: Dialog, fragment: CameraNewFragment, view: View) {
      fragment.onDeleteQuestionClicked(dialog, view)
    }

    fun resetRecordingUi(fragment: CameraNewFragment) {
      fragment.resetRecordingUi()
    }

    /**
     * Posted 4000 ms after the tooltip is shown; skipped when the fragment is detached or the
     * tooltip is already closed.
     */
    fun dismissTooltip(fragment: CameraNewFragment) {
      if (fragment.isAdded && fragment.tooltip?.isShowing == true) {
        fragment.tooltip?.dismiss()
      }
    }

    fun onLastClipDeleteCanceled(fragment: CameraNewFragment, view: View) {
      fragment.deleteDialog?.dismiss()
      fragment.logScreenEvent("Last Clip Delete Canceled", Properties())
    }

    fun onLastClipDeleteConfirmed(fragment: CameraNewFragment, view: View) {
      fragment.onLastClipDeleteConfirmed(view)
    }

    fun onAddQuestionClicked(fragment: CameraNewFragment, view: View) {
      fragment.onAddQuestionClicked(view)
    }

    /**
     * Walks the tree depth-first, so a ViewGroup and all its descendants get the same state; a
     * null view is ignored.
     */
    fun setEnabledRecursive(v: View?, enabled: Boolean) {
      if (v == null) return
      v.isEnabled = enabled
      if (v is ViewGroup) {
        for (i in 0 until v.childCount) {
          setEnabledRecursive(v.getChildAt(i), enabled)
        }
      }
    }

    /**
     * Reads the container's duration in ms; a missing value becomes 0. An error from setDataSource
     * or a non-numeric value from toLong reaches the caller, which then uses the progress-bar time
     * instead.
     */
    fun getVideoDuration(videoUri: String): Long {
      val retriever = MediaMetadataRetriever()
      retriever.setDataSource(Uri.parse(videoUri).toString())

      // Extract duration in milliseconds
      var millSecond: Long? =
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()

      try {
        retriever.release()
      } catch (e: java.io.IOException) {
        e.printStackTrace()
      }

      millSecond = millSecond ?: 0

      return millSecond
    }

    /**
     * Both side-panel icons go gray; used when the panels close or reset.
     */
    fun tintImages(scaleIcon: ImageView?, timerIcon: ImageView?) {
      scaleIcon?.imageTintList =
        ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
      timerIcon?.imageTintList =
        ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
    }

    /**
     * All three labels go gray, so none appears selected.
     */
    fun colorTexts(firstText: TextView?, secondText: TextView?, thirdText: TextView?) {
      firstText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
      secondText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
      thirdText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
    }

  }

    override val permissionResources: Int
        get() = R.id.rtl_permission_new

    /**
     * flMain is set in initViews; calling this before onViewCreated throws.
     */
    override fun getParentView(): View {
        return flMain!!
    }

    /**
     * While the gallery sheet is hidden, moves to the next tab without wrapping, and only when
     * canSubmitReply allows a tab change; with the sheet showing, a swipe closes it.
     */
    override fun onSwipeLeft() {
        if (activity?.contentGallery?.visibility == View.GONE) {
            if (canSubmitReply() && tabLayout != null && tabLayout!!.tabCount > 0) {
                val currentPosition = tabLayout?.selectedTabPosition
                if (currentPosition != null && currentPosition < tabLayout!!.tabCount - 1) {
                    tabLayout?.getTabAt(currentPosition + 1)?.select()
                }
            }
        } else {
            onSwipeCancel()
        }
    }

    /**
     * Same rules as onSwipeLeft in the other direction; the first tab stays selected.
     */
    override fun onSwipeRight() {
        if (activity?.contentGallery?.visibility == View.GONE) {
            if (canSubmitReply() && tabLayout != null && tabLayout!!.tabCount > 0) {
                val currentPosition = tabLayout?.selectedTabPosition ?: 0
                if (currentPosition > 0) {
                    tabLayout?.getTabAt(currentPosition - 1)?.select()
                }
            }
        } else {
            onSwipeCancel()
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    override fun onSwipeTop() {
        // Snaps the gallery sheet fully open, from its current offset to 0, in 300 ms.
        if (isRecordEnabled()) {
            val currentTrans = activity?.contentGallery?.translationY ?: 0f
            val posAnim = ObjectAnimator.ofFloat(activity?.contentGallery, "translationY", currentTrans, 0f)
            posAnim.duration = 300
            posAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    activity?.contentGallery?.animate()?.cancel()
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            posAnim.start()
        }
    }

    /**
     * Follows the drag: the sheet's offset is the screen height minus the drag distance, so a 600
     * px drag on a 2400 px screen puts it at 1800. A drag with the sheet hidden requests storage
     * permission if it is missing.
     */
    override fun onScroll(diffY: Float) {
        if (isRecordEnabled()) {
            if (activity?.contentGallery?.visibility == View.GONE) {
                Utility.showLog("Tag", diffY.toString())
                if (activity?.isStoragePermissionsGranted() == false) {
                    requestStoragePermission()
                }
            }
            activity?.contentGallery?.translationY = (activity?.screenHeight ?: 0) - diffY
            activity?.contentGallery?.invalidate()
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    override fun onSwipeCancel() {
        // Slides the open sheet to 50 px below the screen's height over 300 ms, then leaves
        // through the activity's backManage.
        if (isRecordEnabled() && activity?.contentGallery != null && activity?.contentGallery!!.visibility == View.VISIBLE) {
            val currentTrans = activity?.contentGallery?.translationY ?: 0f
            val posAnim = ObjectAnimator.ofFloat(activity?.contentGallery, "translationY", currentTrans, ((activity?.screenHeight ?: 0) + 50).toFloat())
            posAnim.duration = 300
            posAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    activity?.backManage()
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            posAnim.start()
        }
    }

    /**
     * The camera closes first and the photo is added as a part. Capture stays blocked for 300 ms
     * because clearCaptureState runs after the re-enable is posted.
     */
    override fun onImageCaptured() {
        closeCamera()
        addVideoToList(false)
        Handler(Looper.getMainLooper()).postDelayed({ onEnableCaptureAfterPreview() }, 300)
        clearCaptureState()
    }

    override fun doubleTapped() {
        switchCameraImage?.performClick()
    }

    /**
     * A selected free zoom grays all three scale labels; deselecting highlights 1x again.
     */
    override fun isZoomSelected(select: Boolean) {
        isZoomDragged = select
        if (select) {
            colorTexts(scale1xText, scale2xText, scale4xText)
        } else {
            setTextColors(scale1xText, scale2xText, scale4xText)
        }
    }

    override fun pullerDragEnabled(enable: Boolean) {
        setPullerDragEnable(enable)
    }

    /**
     * Names the file <timeStamp>_Part<n>.mp4 in the app's profile_video folder and makes it the
     * current output; the audio and photo variants below differ only in extension.
     */
    override fun getVideoFile(context: Context?): File {
        try {
            outputFile = File(context?.getExternalFilesDir("profile_video"), getPartFileName() + ".mp4")
        } catch (e: Exception) {
            outputFile = File(context?.getExternalFilesDir("profile_video"), getPartFileName() + ".mp4")
        }
        return getCurrentVideoFile()!!
    }

    override fun getAudioFile(context: Context?): File {
        try {
            outputFile = File(context?.getExternalFilesDir("profile_video"), getPartFileName() + ".wav")
        } catch (e: Exception) {
            outputFile = File(context?.getExternalFilesDir("profile_video"), getPartFileName() + ".wav")
        }
        return getCurrentVideoFile()!!
    }

    override fun getPhotoFile(context: Context?): File {
        try {
            outputFile = File(context?.getExternalFilesDir("profile_video"), getPartFileName() + ".jpeg")
        } catch (e: Exception) {
            outputFile = File(context?.getExternalFilesDir("profile_video"), getPartFileName() + ".jpeg")
        }
        return getCurrentVideoFile()!!
    }

    /**
     * Casts the host before super.onCreate; a host of another type throws here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.activity = getActivity() as CameraNewActivity
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_camera_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stores the time this screen opened under the videoDuration preference.
        SharedPrefUtils.setLongPreference(activity, "videoDuration", System.currentTimeMillis())
        // Starts on the lens the activity remembers, so the lens chosen earlier survives a new
        // fragment.
        setCameraFacing(activity!!.mCameraFacing)
        isChatMode = activity?.convType == VideoConvType.LOOP.value && activity?.from == "post_in_loop"
        // A pos argument means this fragment was opened to retake that part; its length in seconds
        // becomes the target in ms, so 2.5 s gives 2500.
        if (arguments != null) {
            val pos = arguments?.getInt("pos")
            retakeDurationMillis = (activity?.videoList!![pos!!].actualDuration * 1000).toLong()
        }
        BEFontType.fetchTypeface(requireContext(), BEFontType.REGULAR.value)
        val params = RecordStartedEventMap(this)
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Record Started", params)
        initViews(view)

        // An external link share shows a progress dialog while the link's metadata loads;
        // LinkPreviewBinder and SharedUrlErrorAction receive the outcome.
        if (activity?.isFromExternalAppLink() == true && !TextUtils.isEmpty(activity?.getSharedUrl())) {
            BaseAPIService.showProgressDialog(activity)
            activity?.getSharedUrlMetaData(activity?.getSharedUrl()!!, LinkPreviewBinder(this, view), SharedUrlErrorAction.INSTANCE)
        }

        // Registered while the fragment is still being created, before the avatar or auto-create
        // buttons can start a screen with it.
        registerActivityLauncher()

        setControlsVisibility(View.VISIBLE)

        // This fragment receives the question-sync results through onQuestionsSyncSuccess and
        // onQuestionsSyncFailure.
        QuestionViewModel.getInstance().setListener(this@CameraNewFragment)
        val navigator = NavigatorRegistry.getAiNavigator()
        // When the avatar list is not ready it is requested and AvatarReadyAction follows;
        // otherwise the activity is marked ready and the auto-create entries are updated now.
        if (navigator != null && !navigator.isAvatarResponseReady()) {
            NavigatorRegistry.getAiNavigator()?.callApiForAvatarList(requireContext(), false, AvatarReadyAction(this@CameraNewFragment))
        } else {
            activity?.isAvatarResponseReady = true
            manageAutoCreateDisplay()
        }
    }

    /**
     * Both auto-create entries are hidden on every call.
     */
    fun manageAutoCreateDisplay() {
        autoCreateLayout?.visibility = View.GONE
        autoCreateFrame?.visibility = View.GONE
    }

    // Handles the selected gallery video on a background thread.
    fun addGalleryVideo(path: String) {
        // A new single-thread executor per import; the main-looper handler brings the result back
        // to the UI thread.
        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())

        executor.execute {
            copyGalleryVideo(path, handler)
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns no more bytes. An IOException from opening,
     * reading or writing reaches the caller, which logs it.
     */
    @Throws(IOException::class)
    fun copyFile(source: File?, destination: File?) {
        val `in` = FileInputStream(source)
        val out = FileOutputStream(destination)
        val buf = ByteArray(1024)
        var len: Int = `in`.read(buf)
        while (len > 0) {
            out.write(buf, 0, len)
            len = `in`.read(buf)
        }
        `in`.close()
        out.flush()
        out.close()
    }

    override fun onResume() {
        super.onResume()
        // Views are disabled only after a restart following a crash. Otherwise, without
        // permissions, they keep their current state. This runs first so that the controls
        // restored below see whether the views are disabled.
        if (activity?.isRequiredPermissionsGranted() == true) {
            permissionEnableDisableViews(true)
        } else if (activity?.isRestartAfterCrash == true) {
            permissionEnableDisableViews(false)
        }
        // A null activity or a retake resets progress to zero against retakeDurationMillis and
        // clears the markers. The other branch restores progress from the existing clips.
        if (activity == null || activity!!.isRetake) {
            bottomLayoutCamera?.visibility = View.VISIBLE
            bottomLayout?.visibility = View.VISIBLE
            if (activity?.isReplyReactionWithoutVideo() == false) {
                switchFlashImage?.visibility = View.VISIBLE
            }
            switchCameraFrame?.visibility = View.VISIBLE
            recordButton?.isEnabled = true
            if (isEditingClip) {
                baseProgressMillis = 0L
                stepProgressView?.setTotalProgress(retakeDurationMillis.toInt())
                stepProgressView?.setCurrentProgress(0)
                stepProgressView?.getMarkers()?.clear()
                durationText?.text = ""
                // The record layout is hidden while a clip is being edited.
                setRecordControlsVisibility(View.GONE)
            } else {
                progressBarLayout?.visibility = View.VISIBLE
                stepProgressView?.setTotalProgress(retakeDurationMillis.toInt())
                stepProgressView?.setCurrentProgress(0)

                stepProgressView?.getMarkers()?.clear()
                recordButton?.isEnabled = true
                setControlsVisibility(View.VISIBLE)
                durationText?.text = ""
            }
        } else {
            // Outside a retake the side panels start closed, and the retake, delete and done
            // controls show only once at least one part exists; text replies skip the bar.
            showDefaultControls()
            if (activity?.isTextReply() == false) {
                if (activity?.videoList != null && activity?.videoList!!.size == 0) {
                    progressBarLayout?.visibility = View.GONE
                    bottomLayoutCamera?.visibility = View.VISIBLE
                } else {
                    setRecordControlsVisibility(View.VISIBLE)
                    progressBarLayout?.visibility = View.VISIBLE
                }
                setProgressAndVideo()
            }
        }
        effectsLayout?.visibility = View.VISIBLE
        if (activity?.isTextReply() == false) {
            recordButton?.visibility = View.VISIBLE
        }

    }

    /**
     * Resets the recording flags, red dot, countdown and zoom labels before the base class pauses,
     * so the screen is idle when it returns.
     */
    override fun onPause() {
        if (cancelOverlay?.visibility == View.VISIBLE) {
            cancelOverlay?.visibility = View.GONE
        }
        stopRecordAnimation()
        hideCountdown()
        isRecording = false
        isCameraSwitching = false
        redDotView?.visibility = View.INVISIBLE
        setControlsVisibility(View.VISIBLE)
        setTextColors(
            scale1xText,
            scale2xText,
            scale4xText
        )
        videoZoomLevel = 1f
        super.onPause()
    }

    /**
     * Rebuilds the bar and the budget from videoList alone, so it can follow any add, delete or
     * retake. Parts of 4.2 s and 3.5 s give markers 4200 and 7700, progress 7700 and 292,300 ms
     * left.
     */
    fun setProgressAndVideo() {
        if (activity?.videoList?.size!! > 0) {
            setPullerDragEnable(false)
            setFirstTime(false)
            stepProgressView?.markers?.clear()
            stepProgressView?.setTotalProgress(defaultDurationMillis.toInt())
            // Markers hold the cumulative end time of each clip
            var totalDuration = 0
            for (index in 0 until activity?.videoList!!.size) {
                totalDuration += (activity?.videoList!![index].actualDuration * 1000).toInt()
                // During a camera switch the last part is still growing, so its end is not marked
                // yet.
                if (index == activity?.videoList!!.size - 1 && isCameraSwitching) break
                stepProgressView?.markers?.add(totalDuration)
            }
            stepProgressView?.setCurrentProgress(totalDuration)
            val durationSec = totalDuration / 1000f
            updateCountdownText(durationSec.toDouble())
            // The next clip's elapsed time is measured from this value.
            baseProgressMillis = stepProgressView?.currentProgress?.toLong() ?: 0L // Save existing time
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
                // One second or less left disables recording and hides the gallery entry.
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
                    // The gallery entry returns only outside retakes, while not recording, and
                    // when the reply records video.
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
            // With no parts, pulling the gallery is allowed again and the budget is full.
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

    /**
     * One entry for the record button. When idle and the gate is open it takes a photo, starts a
     * retake or starts a new clip; while recording it stops without moving on. An
     * IllegalStateException is only printed.
     */
    fun onCameraControlClick() {
        try {
            if (!isRecording) {
                if (canCapture) {
                    if (activity != null && activity!!.isPhotoReply) {
                        setPullerDragEnable(false)
                        setFirstTime(false)
                        activity?.isTabNeedToVisible = false
                        captureImage()
                    } else {
                        logScreenEvent("Recording Start", Properties())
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

    /**
     * Adds the file just recorded to the file list of the part at retakePos, which must index
     * videoList. Its length comes from the file, or from the progress bar when that fails: 3.4 s
     * becomes 3400 ms.
     */
    fun addRetakeVideoToList() {
        // Get the video item
        val lastItem = activity?.videoList!![activity?.retakePos!!]
        val duration = try {
            getVideoDuration(getCurrentVideoFile()?.absolutePath!!)
        } catch (e: Exception) {
            (getElapsedSeconds() * 1000).toLong()
        }
        lastItem.videoDuration = duration
        val videoItem = VideoFileModel().apply {
            filePath = getCurrentVideoFile()?.absolutePath
            fileName = getCurrentVideoFile()?.name
            isFront = (getCameraFacing() == CameraCharacteristics.LENS_FACING_FRONT)
            videoZoomLevel = this@CameraNewFragment.videoZoomLevel
            videoSpeed = 1f
            trimStartMillis =  0L
            trimEndMillis = duration
        }

        // Add it to the retake file list
        lastItem.videoRetakeFileList.add(videoItem)

        // detect deleted items
        if (recordedSegments.size > 0) {
            // Entries present when the retake began are taken out again, leaving only the new
            // takes.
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

    /**
     * Mirrors about the bitmap's centre: xFlip negates x, yFlip negates y. With yFlip only, row 0
     * of a 100-row image becomes row 99. The result is a new, filtered bitmap.
     */
    fun createFlippedBitmap(source: Bitmap, xFlip: Boolean, yFlip: Boolean): Bitmap {
        val matrix = Matrix()
        matrix.postScale(if (xFlip) -1f else 1f, if (yFlip) -1f else 1f, source.width / 2f, source.height / 2f)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * Cancels any running timer so its callbacks cannot fire after the fragment is gone.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * A normal recording is stopped first so its clip is saved before anything is decided. Then
     * the question panel closes if open; with no parts the screen leaves at once; an edit is
     * closed; otherwise a discard dialog opens.
     */
    fun showCloseConfirmAlert() {
        var wasRecording = false
        if (isRecording && !isEditingClip) {
            wasRecording = true
            stopRecording(false)
        }
        // An open question blur layout takes priority: it is dismissed, or its question is discarded,
        // and nothing else happens.
        if (questionBlurLayout?.visibility == View.VISIBLE) {
            if (addCustomQuestionLayout?.visibility == View.VISIBLE) {
                if (hasTextChanged()) {
                    showDiscardChangesDialog()
                } else {
                    performSlideDownAnimation()
                    if (isAddQuestionShown) {
                        clearQuestionData()
                        addCustomQuestionLayout?.alpha = 0f
                        addQuestionLayout?.visibility = View.VISIBLE
                        addCustomQuestionLayout?.visibility = View.GONE
                    }
                }
            } else {
                resetQuestionUi()
            }
            return
        }
        // wasRecording keeps this branch from leaving while the just-stopped clip is still being
        // added.
        if (!wasRecording && activity != null && activity!!.videoList != null && activity!!.videoList!!.size == 0) {
            if (activity != null && !activity!!.isAiPreview && activity!!.videoOptions === BaseCameraActivity.VideoOptions.LOOP) closeFragment() else if (activity != null && activity!!.isFromExternalAppLink) closeFragment() else activity?.onPullComplete()
            return
        }
        if (isEditingClip) {
            onRetakeClosed()
            return
        }
        // Show confirmation modal
        if (activity != null && activity!!.isAiPreview || activity != null && activity!!.isFromExternalApp || activity != null && activity!!.isFromExternalAppLink) {
            // AI preview and external sources get a two-button dialog: cancel, or discard and go
            // back.
            dialog = Dialog(requireContext())
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(layout.common_simple_dialog_new)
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
            btnCancel?.setOnClickListener { v -> dismissOptionsDialog(this, v) }
            btnYes?.setOnClickListener { v -> dismissAndGoBack(this, v) }
        } else {
            // The normal flow adds a third button that starts over with an empty list.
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
            btnCancel?.setOnClickListener { v -> onCloseCancelClicked(this, v) }
            btnYes?.setOnClickListener { v -> onCloseDiscardClicked(this, v) }
            btnNext?.setOnClickListener { v -> onStartOverClicked(this, v) }
        }
    }

    fun permissionEnableDisableViews(enable: Boolean) {
        // Disabling the switch-camera frame recursively also disables its children. Icons are tinted gray
        // to match.
        setEnabledRecursive(switchCameraFrame, enable)
        setEnabledRecursive(switchFlashImage, enable)
        if (enable) {
            switchBackgroundImage?.imageTintList = ColorStateList.valueOf(activity?.resources!!.getColor(color.colorWhite, null))
            switchCameraImage?.imageTintList = ColorStateList.valueOf(activity?.resources!!.getColor(color.colorWhite, null))
            switchFlashImage?.imageTintList = ColorStateList.valueOf(activity?.resources!!.getColor(color.colorWhite, null))
        } else  {
            val gray = BEColorType.parsedColor(BEColorType.SECONDARY_300.value)
            switchBackgroundImage?.imageTintList = ColorStateList.valueOf(gray)
            switchCameraImage?.imageTintList = ColorStateList.valueOf(gray)
            switchFlashImage?.imageTintList = ColorStateList.valueOf(gray)
        }
        val v = if (enable) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The permission panel is shown exactly when the views are disabled.
        showPermissionView(v)
        refreshRecordControls()
    }

    @SuppressLint("NonConstantResourceId", "ObjectAnimatorBinding")
    override fun onClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        when (view.id) {

            // Without a registered AI navigator, a coming-soon toast is shown instead; the
            // auto-create entry below works the same way after logging.
            R.id.llCreateAvatar -> {
                activity?.let { activity ->
                    if (NavigatorRegistry.getAiNavigator() != null) {
                        NavigatorRegistry.getAiNavigator()?.openCreateAvatarActivity(activity, buildResultIntent(), activityResultLauncher)
                    } else {
                        Utility.showFeatureComingSoonToast(activity)
                    }
                }
            }

            R.id.flAutoCreate -> {
                // event - Auto Create Video Clicked
                GenuInApplication.getInstance()?.sendEventLogs(requireContext(),"Auto Create Video Clicked", HashMap<String, Any>().apply {
                    put("event_record_screen", LANMEDOR_CAMERA_RECORD_SCREEN)
                    put("event_target_screen", LOG_TARGET_SCREEN)
                })
                activity?.let { activity ->
                    if (NavigatorRegistry.getAiNavigator() != null) {
                        NavigatorRegistry.getAiNavigator()?.openAutoVideoCreateActivity(activity, buildResultIntent(), activityResultLauncher)
                    } else {
                        Utility.showFeatureComingSoonToast(activity)
                    }
                }
            }
            // Loads the first question of the active list into the form; its text becomes the
            // baseline for hasTextChanged.
            com.lanmedor.ui.R.id.ivEditQuestion -> {
                currentQuestion = if (isChatMode) QuestionViewModel.getInstance().loopQuestionsArr[0] else QuestionViewModel.getInstance().masterQuestionsArr[0]
                currentQuestion?.let { question ->
                    addQuestionView?.setCustomQuestionData(question, question.question?.length ?: 0)
                    questionText = question.question ?: ""
                }
                try {
                    val properties = Properties()
                    properties.put("question_string", questionText)
                    properties.put("string_length", questionText!!.length)
                    logScreenEvent("QnA Edit Question Clicked",properties)
                }catch (e : Exception) {
                    e.printStackTrace()
                }
                openViewWithAnimation()
            }

            // The read permission must be declared in the manifest, media video from Android 13
            // and external storage before; if not, the gallery is reported as unavailable. When
            // declared but not granted it is requested, and when granted the gallery sheet slides
            // up from the bottom.
            R.id.llGallery -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!Utility.checkPermissionDeclared(activity, Manifest.permission.READ_MEDIA_VIDEO)) {
                        Utility.showFeatureComingSoonToast(activity)
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(),"Gallery Access Not Allowed", HashMap<String, Any>().apply {
                            put("event_record_screen", LANMEDOR_CAMERA_RECORD_SCREEN)
                            put("event_target_screen", LOG_TARGET_SCREEN)
                        })
                        return
                    }
                } else if (!Utility.checkPermissionDeclared(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Utility.showFeatureComingSoonToast(activity)
                    GenuInApplication.getInstance()?.sendEventLogs(requireContext(),"Gallery Access Not Allowed", HashMap<String, Any>().apply {
                        put("event_record_screen", LANMEDOR_CAMERA_RECORD_SCREEN)
                        put("event_target_screen", LOG_TARGET_SCREEN)
                    })
                    return
                }

                activity?.let { activity ->  if (activity.isStoragePermissionsGranted) {
                    onUploadClicked()
                    activity.contentGallery?.translationY = activity.screenHeight.toFloat()
                    ObjectAnimator.ofFloat(activity.contentGallery, "translationY", activity.screenHeight.toFloat(), 0f).apply {
                        duration = 300
                    }.start()
                } else {
                    activity.requestStoragePermissions()
                }
                }
            }
            // Opens this app's system settings page so the user can grant denied permissions.
            R.id.btn_setting -> {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", activity?.packageName, null)
                }
                AppCompatEmbedActivity.startActivity(this, intent, true)
            }

            R.id.frm_camera_record -> {
                if (canCapture) {
                    onCameraControlClick()
                }
            }

            R.id.img_switch_camera -> if (isRecording) {
                // Switches during recording are at least 2000 ms apart; faster taps are ignored.
                if (SystemClock.elapsedRealtime() - lastCameraSwitchTime >= 2000){
                    lastCameraSwitchTime = SystemClock.elapsedRealtime()
                    // The order matters: close the camera, save the clip recorded so far, stop
                    // progress, flip the lens, reopen; recording restarts in onPreviewStarted once the
                    // reopened camera's recorder is prepared.
                    closeCamera()
                    if (activity?.isRetake == true && !isEditingClip) {
                        addRetakeVideoToList()
                    } else {
                        // An edit drops the part being replaced now and records that, because the
                        // segment saved below takes its place.
                        if(isEditingClip && activity?.videoList!!.isNotEmpty()) {
                            val model: VideoModel = activity?.videoList!![activity?.videoList!!.size - 1]
                            activity?.videoList?.remove(model)
                            isEditedClipRemoved = true
                        }
                        addVideoToList(false)
                    }
                    isCameraSwitching = true
                    stopRecordingProgress()
                    // The bar is redrawn only for normal recordings; retakes and edits keep their
                    // own target on the bar.
                    if (!isEditingClip && activity?.isRetake == false) {
                        setProgressAndVideo()
                    }
                    setCameraFacing(if (getCameraFacing() == CameraCharacteristics.LENS_FACING_BACK) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK)
                    activity?.mCameraFacing = getCameraFacing()
                    rotateImage(switchCameraImage!!)
                    openCamera()
                    // Cleared after openCamera so onPreviewStarted sees a switch waiting to
                    // resume.
                    canCapture = false
                    logScreenEvent("Switch Camera While Recording", Properties())
                }
            } else {
                // An idle switch resets zoom to 1x and stores the new lens on the activity; the
                // logged state is the lens now active.
                setTextColors(scale1xText, scale2xText, scale4xText)
                videoZoomLevel = 1.0f
                switchCameraNew(switchCameraImage!!)

                //event - Camera Toggled
                var currentState: String? = null
                if (getCameraFacing() == CameraCharacteristics.LENS_FACING_BACK) {
                    currentState = "back"
                    activity?.mCameraFacing = CameraCharacteristics.LENS_FACING_BACK
                } else {
                    activity?.mCameraFacing = CameraCharacteristics.LENS_FACING_FRONT
                    currentState = "front"
                }
                val properties = Properties()
                properties.put("camera_current_state",currentState)
                logScreenEvent("Camera Toggled", properties)
            }

            // Turns the retake button into an edit of the last part: its length becomes the
            // target, the bar restarts at zero with that total, and the next recording replaces
            // the part.
            R.id.llRetake -> {
                if (activity?.videoList!!.size > 0) {
                    //convert seconds in millis to handle upto milliseconds
                    val maxDuration = (activity?.videoList!![activity?.videoList!!.size - 1].actualDuration * 1000).toInt()
                    scaleOptionsLayout?.visibility = View.GONE
                    videoZoomLevel = 1f
                    isZoomDragged = false
                    tintImages(scaleIcon, timerIcon)
                    colorTexts(scaleText, timerText, null)
                    activity?.isRetake = true
                    retakeDurationMillis = maxDuration.toLong()
                    isEditingClip = true
                    baseProgressMillis = 0
                    stepProgressView?.setTotalProgress(maxDuration)
                    stepProgressView?.setCurrentProgress(0)
                    stepProgressView?.markers?.clear()
                    durationText?.setText("")
                    setRecordControlsVisibility(View.GONE)
                    bottomLayoutCamera?.visibility = View.VISIBLE
                    bottomLayout?.visibility = View.VISIBLE
                    if(activity != null && !activity!!.isReplyReactionWithoutVideo) {
                        switchFlashImage?.visibility = View.VISIBLE
                    }
                    switchCameraFrame?.visibility = View.VISIBLE
                    effectsLayout?.visibility = View.VISIBLE
                    galleryLayout?.visibility = View.INVISIBLE
                    recordButton?.isEnabled = true
                    recordButton?.backgroundTintList = ColorStateList.valueOf(
                        activity!!.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))

                    // Whatever refreshRecordControls decides, the two lines after it enable the
                    // button again in white.
                    refreshRecordControls()
                    recordButton?.isEnabled = true
                    recordButton?.backgroundTintList = ColorStateList.valueOf(
                        activity!!.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))

                    logScreenEvent("Retake Initiated", Properties())
                }
            }
            R.id.llDeleteClip -> if (activity?.videoList!!.size > 0) {
                showDeleteConfirmDialog()
            }

            // Record Finished is logged once until the list empties again, when deleteLastClip
            // resets the flag. The flash is switched off before moving to the preview.
            R.id.ivRecordDone -> {
                if (activity?.videoList!!.size > 0) {
                    if(activity != null && !activity!!.isRecordFinishedLogged){
                        activity!!.isRecordFinishedLogged = true
                        // event - Record Finished
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Record Finished", object : HashMap<String, Any>() {
                                init {
                                    put("user_id", activity?.userId ?: "")
                                    put("device_id", activity?.deviceId ?: "")
                                    put("event_id", activity?.uuid ?: "")
                                    if (eventTimeMillis != 0L) {
                                        // Duration is whole seconds since eventTimeMillis: 12900
                                        // ms gives 12. It is 0 when no earlier time was set.
                                        put("duration", (System.currentTimeMillis() - eventTimeMillis) / 1000)
                                    } else {
                                        put("duration", 0)
                                    }
                                    put("title", "Record Finished")
                                    put("no_of_parts", activity?.videoList!!.size)
                                }
                            }, LogType.EVENT
                        )
                    }
                    eventTimeMillis = System.currentTimeMillis()

                    if (isFlashOn) {
                        isFlashOn = false
                        setFlashOff()
                        whiteScreenLayout?.visibility=View.GONE
                        restoreScreenBrightness()
                        switchFlashImage?.setImageResource(R.drawable.ic_flashoff)
                    }
                    activity?.prevEventTime = eventTimeMillis
                    onRecordingDone()
                }
            }
            // A retake screen backs out, an edit is closed, and any other state goes through the
            // close confirmation.
            R.id.llBackCamera, R.id.ivCloseRecord, R.id.ivCloseRecord1 -> if (activity?.isRetake == true && !isEditingClip) {
                backManage()
            }else if(isEditingClip){
                onRetakeClosed()
            }
            else {
                showCloseConfirmAlert()
                logScreenEvent("Camera Close Clicked", Properties())
            }

            // Turning the flash on changes only the camera flag and the icon; the white screen for
            // the front lens appears when recording starts.
            R.id.img_switch_flash -> {
                if (!isFlashOn) {
                    isFlashOn = true
                    setFlashOn()
                    switchFlashImage?.setImageResource(R.drawable.ic_flash)
                } else {
                    isFlashOn = false
                    setFlashOff()
                    whiteScreenLayout?.visibility=View.GONE
                    restoreScreenBrightness()
                    switchFlashImage?.setImageResource(R.drawable.ic_flashoff)
                }
                //event - Flash Toggled
                val properties = Properties()
                properties.put("flash_current_state",if (isFlashOn) "on" else "off")
                logScreenEvent("Flash Toggled", properties)
            }

            R.id.btnStartCountDown -> {
                // Values of stopRecordingAfterMillis below 1000 are rejected with a toast, except for photo
                // replies.
                if (stopRecordingAfterMillis < 1000 && (activity == null || !activity!!.isPhotoReply)) {
                    Utility.showToast(activity, LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.rec_1_sec_pst))
                } else {
                    // The screen is cleared down to the countdown text; the first part also shows
                    // the progress bar before recording starts.
                    countdownText?.visibility = View.VISIBLE
                    showDefaultControls()
                    effectsLayout?.visibility = View.GONE
                    postingToLayout?.visibility=View.GONE
                    manageAutoCreateDisplay()
                    if (activity?.videoList != null && activity?.videoList!!.size == 0) {
                        progressBarLayout?.visibility = View.VISIBLE
                        switchFlashImage?.visibility = View.INVISIBLE
                        answerLayout?.visibility = View.GONE
                        galleryLayout?.visibility = View.INVISIBLE
                        refreshRecordControls()
                    } else {
                        setRecordControlsVisibility(View.GONE)
                    }
                    setPullerDragEnable(false)
                    recordButton?.visibility = View.INVISIBLE
                    setControlsVisibility(View.INVISIBLE)
                    countdownText?.text = ""
                    countDownTimer?.cancel()
                    //event - Start Countdown Clicked
                    logScreenEvent("Start Countdown Clicked", PropertyFactory.of(
                        "stop_recording_seconds", "${progressLabel?.text}",
                        "seconds_chosen", if (countdownDurationMillis == 3000L) "3s" else "10s"
                    ))
                    // Any earlier timer was cancelled above, so only this countdown runs.
                    countDownTimer = createCountDownTimer(this, countdownDurationMillis)
                    countDownTimer?.start()
                }
            }

            R.id.llScale -> {
                var currentState: String? = null
                // Opening the scale panel closes the timer panel and highlights the scale entry; a
                // second tap closes both through showDefaultControls.
                if(scaleOptionsLayout != null && scaleOptionsLayout!!.visibility == View.GONE) {
                    currentState = OPT_OPEN
                    setTextColors(scaleText, timerText, null)
                    scaleIcon?.imageTintList = ColorStateList.valueOf(activity!!.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))
                    timerIcon?.imageTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
                    scaleOptionsLayout?.visibility = View.VISIBLE
                    // When the zoom was dragged, no scale option is highlighted. Otherwise
                    // the highlight follows the current zoom, with 1x as the fallback for any
                    // value other than 2.0 or 4.0.
                    if (isZoomDragged) {
                        colorTexts(scale1xText, scale2xText, scale4xText)
                    } else if (videoZoomLevel == 2.0f) {
                        setTextColors(scale2xText, scale1xText, scale4xText)
                    } else if (videoZoomLevel == 4.0f) {
                        setTextColors(scale4xText, scale1xText, scale2xText)
                    } else {
                        setTextColors(scale1xText, scale2xText, scale4xText)
                    }
                    llTimerPanel?.visibility = View.GONE
                    bottomLayout?.visibility = View.VISIBLE
                    bottomCountDownLayout?.visibility = View.GONE
                    cameraFooter?.visibility = View.VISIBLE
                }
                else {
                    currentState = OPT_CLOSE
                    showDefaultControls()
                }
                val properties = Properties()
                properties.put(OPT_STATE,currentState)
                logScreenEvent("Scale Clicked From Sidepanel",properties)
            }

            // Not available during retakes. Opening the panel hides the footer and shows the
            // countdown bar, and after layout the seek bar is set from the recorded time.
            R.id.llTimer -> {
                if (activity != null && !activity!!.isRetake) {
                    var currentState: String? = null
                    if(llTimerPanel != null && llTimerPanel!!.visibility == View.GONE) {
                        currentState = OPT_OPEN
                        setTextColors(timerText, scaleText, null)
                        timerIcon?.imageTintList = ColorStateList.valueOf(activity!!.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))
                        scaleIcon?.imageTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
                        cameraFooter?.visibility = View.INVISIBLE
                        scaleOptionsLayout?.visibility = View.GONE
                        llTimerPanel?.visibility = View.VISIBLE
                        // photo replies keep the stop-recording-after row hidden
                        if(activity != null && activity!!.isPhotoReply) {
                            stopRecordingAfterLayout?.visibility = View.INVISIBLE
                        } else {
                            stopRecordingAfterLayout?.visibility = View.VISIBLE
                        }
                        bottomLayout?.visibility = View.GONE
                        bottomCountDownLayout?.visibility = View.VISIBLE
                        // Posted so the seek bar has its width when updateSeekProgress positions
                        // the label.
                        timerSeekBar?.post { updateRecordProgress(this) }
                    }
                    else {
                        currentState = OPT_CLOSE
                        showDefaultControls()
                    }
                    val properties = Properties()
                    properties.put(OPT_STATE,currentState)
                    logScreenEvent("Timer Clicked From Sidepanel",properties)
                } else {
                    Utility.showToast(activity, if (activity != null) LanguageManager.getStringFromKeyResourceId(activity!!.resources, com.lanmedor.core.R.string.fe_av_rt) else null)
                }
            }

            // Each scale choice applies its level now and is kept in videoZoomLevel for the next
            // clip.
            R.id.tvScale1X -> {
                setTextColors(scale1xText, scale2xText, scale4xText)
                videoZoomLevel = 1.0f
                setZoom(videoZoomLevel)
                val properties = Properties()
                properties.put("scale_size", "1x")
                logScreenEvent("Scale Chosen", properties)

            }

            R.id.tvScale2X -> {
                setTextColors(scale2xText, scale1xText, scale4xText)
                videoZoomLevel = 2.0f
                setZoom(videoZoomLevel)
                val properties = Properties()
                properties.put("scale_size", "2x")
                logScreenEvent("Scale Chosen", properties)
            }

            R.id.tvScale4X -> {
                setTextColors(scale4xText, scale1xText, scale2xText)
                videoZoomLevel = 4.0f
                setZoom(videoZoomLevel)
                val properties = Properties()
                properties.put("scale_size", "4x")
                logScreenEvent("Scale Chosen", properties)
            }

            R.id.llQuestionSelect -> {
                logScreenEvent("Suggested Question Clicked", Properties())
                questionBlurLayout?.visibility = View.VISIBLE
                showQuestionSelection()
            }

            R.id.cameraQuestionView -> {
                questionBlurLayout?.visibility = View.VISIBLE
                showQuestionSelection()
            }

            // Questions can be attached only before the first part exists.
            R.id.llQuestion -> {
                // event - QnA Clicked From Sidepanel
                if (activity != null && activity?.videoList != null && activity?.videoList!!.size == 0) {
                    questionBlurLayout?.visibility = View.VISIBLE
                    showQuestionSelection()
                    refreshQuestionState()
                    logScreenEvent("QnA Clicked From Sidepanel", Properties())
                } else {
                    showQuestionUnavailableMessage()
                }
            }

            // Removes the selection without a confirmation and closes the panel.
            R.id.ivDeleteQuestion -> {
                deleteQuestion()
                resetQuestionUi()
            }

            R.id.ivBackNew -> {
                Utility.hideKeyboard(activity)
                val state = if (TextUtils.isEmpty("${questionEditText?.text}".trim { it <= ' ' }))
                    "empty"
                else
                    "filled"
                val properties = Properties()
                properties.put(OPT_STATE,state)
                logScreenEvent("QnA Add A Question Back Clicked", properties)
                // Unsaved edits ask before discarding. Otherwise the panel slides down, and once
                // the add-question entry was shown the question data is cleared and that entry is
                // restored.
                if (hasTextChanged()) showDiscardChangesDialog() else {
                    performSlideDownAnimation()
                    if (isAddQuestionShown) {
                        clearQuestionData()
                        addCustomQuestionLayout?.alpha = 0f
                        addQuestionLayout?.visibility = View.VISIBLE
                        addCustomQuestionLayout?.visibility = View.GONE
                    }
                }
            }

            // Saves only when the text differs from the baseline; the composing span is cleared
            // first so the value read is final.
            R.id.tvDone -> {
                Utility.hideKeyboard(activity)
                questionEditText?.clearComposingText()
                if (hasTextChanged()) {
                    try {
                        val addedQuestionText = "${questionEditText?.text}".trim { it <= ' ' }
                        if (!TextUtils.isEmpty(addedQuestionText)) {
                            val properties = Properties()
                            properties.put("question_string", addedQuestionText)
                            properties.put("string_length", addedQuestionText.length)
                            logScreenEvent("QnA Question Submitted", properties)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    saveQuestion()
                }
            }

            R.id.llAddEditQuestion -> {
                logScreenEvent("QnA Add A Question Clicked", Properties())
                prepareQuestionModel()
                openViewWithAnimation()
            }
        }
    }

    // Function for deleting an existing question
    fun deleteQuestion() {
        // Clearing the selection grays the question icon and label, which onRecordAnswerClick had
        // made white.
        activity?.selectedQuestion = null
        questionIcon?.setImageResource(R.drawable.ic_question_box)
        questionIcon?.imageTintList = ColorStateList.valueOf(
            BEColorType.parsedColor(
                BEColorType.SECONDARY_300.value
            )
        )
        answerText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
        // when video is not set then add question button is visible
        if (activity?.videoList == null || activity?.videoList?.size != 0) {
            if (questionLayout != null) {
                questionLayout!!.visibility = View.GONE
            }
        }
        answerLayout?.visibility = View.GONE
        logScreenEvent("QnA Question Removed", Properties())
    }

    // Closes the retake screen if open; otherwise closes the loop flow or completes the pull.
    fun backManage() {
        val safeActivity = activity ?: return
        if (safeActivity.isRetake) {
            safeActivity.isRetake = false
            onRetakeClosed()
            // The retake is closed before the back stack pops, so recording is stopped and the
            // screen reset first.
            safeActivity.supportFragmentManager.popBackStack()
            safeActivity.mRetakeFragment = null
            safeActivity.videoTrimFragment?.refreshSectionViewAfterClose()
            logScreenEvent("Camera Retake Closed", Properties())
        } else if (!safeActivity.isAiPreview && (safeActivity.videoOptions == VideoOptions.LOOP)) {
            closeFragment()
        } else {
            safeActivity.onPullComplete()
        }
    }

    // Handles a successful question sync: updates the current question, shuffle button state and header, and shows the question when requested
    override fun onQuestionsSyncSuccess(questionsList: ArrayList<QuestionModel>, isShowQuestion: Boolean) {
        var isShowQuestion = isShowQuestion
        // While the question blur layout is hidden, a sync result is ignored entirely, including
        // dismissing the progress dialog.
        if (questionBlurLayout?.visibility == View.GONE) {
            return
        }
        if (isChatMode) {
            if (QuestionViewModel.getInstance().loopQuestionsArr.size > 0) {
                currentQuestion = QuestionViewModel.getInstance().loopQuestionsArr[0]
                hasNextQuestion = true
                addQuestionLayout?.visibility = View.GONE
            } else if (QuestionViewModel.getInstance().loopQuestionsArr.size <= 0) {
                isShowQuestion = false
                BaseAPIService.dismissProgressDialog()
                showAddQuestion()
            }
            // Only a list of exactly one question disables shuffling. An empty list falls through
            // and leaves the button enabled.
            if (QuestionViewModel.getInstance().loopQuestionsArr.size == 1) {
                shuffleButton?.alpha = 0.5f
                shuffleButton?.isEnabled = false
            } else {
                shuffleButton?.alpha = 1f
                shuffleButton?.isEnabled = true
            }
            // The group from the synced conversation replaces the activity's, and the posting-to
            // header is rebuilt from it.
            activity?.group = QuestionViewModel.getInstance().conversation?.group
            updateHeaderName()
        }
        // Outside chat mode, isShowQuestion alone decides whether the panel is refreshed.
        if (isShowQuestion) {
            BaseAPIService.dismissProgressDialog()
            questionCardLayout?.visibility = View.VISIBLE
            refreshQuestionState()
        }
    }

    /**
     * Only the dialog is dismissed; the card left hidden by refreshQuestionState is not shown
     * again here.
     */
    override fun onQuestionsSyncFailure() {
        BaseAPIService.dismissProgressDialog()
    }

    // Checks whether the submit button can be switched to visible. Conditions: video list empty, recording not in progress, timer panel hidden, record button visible or text reply selected, controls layout visible.
    fun canSubmitReply() : Boolean{
        return (activity?.videoList == null || activity?.videoList?.size == 0) && !isRecording && llTimerPanel?.visibility == View.GONE && ((recordButton?.visibility == View.VISIBLE) || activity?.isTextReply == true) && tabLayoutContainer?.visibility == View.VISIBLE
    }

    /**
     * Gallery gestures are allowed only when idle, with the gallery entry visible and enabled and
     * the timer panel closed.
     */
    fun isRecordEnabled() : Boolean{
        return !isRecording && galleryLayout?.isEnabled == true && galleryLayout?.visibility == View.VISIBLE && llTimerPanel?.visibility == View.GONE
    }

    // Enable/disable puller drag events based on condition.
    fun setPullerDragEnable(isDragEnable: Boolean) {
        if (activity != null) {
            // Nothing changes while the gallery sheet is showing.
            if (activity!!.contentGallery != null && activity!!.contentGallery.visibility == View.GONE) {
                if (activity!!.isAiPreview || (activity!!.videoOptions === VideoOptions.LOOP)) {
                    activity!!.pullerCameraActivity?.setIsDragEnable(false)
                } else {
                    activity!!.pullerCameraActivity?.setIsDragEnable(isDragEnable)
                }
            }
        }
    }

    // Builds the file name for the next recorded part.
    fun getPartFileName(): String {
        // The first part of a session fixes the timestamp and later parts reuse it: with two files
        // carrying that timestamp the next name ends in _Part3.
        if (activity?.timeStamp?.length == 0) {
            activity?.timeStamp = Date().time.toString()
            return activity?.timeStamp + "_" + "Part" + 1
        }
        return activity?.timeStamp + "_" + "Part" + partNumber
    }

    // Fetches part number based on timestamp.
    val partNumber: Int
        get() {
            // Counts files in profile_video whose names contain the timestamp, plus one; empty
            // files are logged but still counted.
            var partNo: Int = 1
            val fileOutputDir = activity?.getExternalFilesDir("profile_video")
            if (fileOutputDir != null && fileOutputDir.exists()) {
                val mediaFiles = fileOutputDir.listFiles()
                if (mediaFiles != null) {
                    for (i in mediaFiles.indices) {
                        if (mediaFiles[i].name.contains(activity?.timeStamp.toString())) {
                            Utility.showLog("Files", "FileName:" + mediaFiles[i].name)
                            if (mediaFiles[i].length() == 0L) Utility.showLog(
                                "Files",
                                "L 0 FileName:" + mediaFiles[i].name
                            )
                            partNo++
                        }
                    }
                }
            }
            Utility.showLog("TAG", "" + partNo + " Part No")
            return partNo
        }

    // Registers the launcher whose result is handled by onPullResult.
    fun registerActivityLauncher() {
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> onPullResult(result) }
    }

    /**
     * Looks up the views, sizes the question views to the screen, attaches listeners and tabs,
     * then schedules the long-press countdown or the question panel when the activity asked for
     * them.
     */
    private fun initViews(view: View) {
        permissionLayout = view.findViewById(R.id.rtl_permission_new)
        flMain = view.findViewById(R.id.flMain)
        tabLayout = view.findViewById(R.id.tab_layout)
        tabLayoutContainer = view.findViewById(R.id.llTabLayout)
        middleLayout = view.findViewById(R.id.llMiddle)
        middleText = view.findViewById(R.id.tvMiddleText)
        settingsButton = view.findViewById(R.id.btn_setting)
        textureView = view.findViewById(R.id.camera_preview_new)
        progressBarLayout = view.findViewById(R.id.llProgressBar)
        cancelOverlay = view.findViewById(R.id.profileBlurLayout)
        cancelOverlay?.visibility = View.GONE
        questionBlurLayout = view.findViewById(R.id.questionBlurLayout)
        autoCreateLayout = view.findViewById(R.id.llCreateAvatar)
        val tvCreateAvatar = view.findViewById<TextView>(R.id.tvCreateAvatar)
        autoCreateFrame = view.findViewById(R.id.flAutoCreate)
        questionBlurLayout?.visibility = View.GONE
        postingToLayout = view.findViewById(R.id.llPostingTo)

        loopNameText = view.findViewById(R.id.tvPostingTo)
        backCameraLayout = view.findViewById(R.id.llBackCamera)
        questionCardLayout = view.findViewById(R.id.llQuestionLayout)
        addQuestionLayout = view.findViewById(R.id.llNoQuestions)
        addNewQuestionCard = view.findViewById(R.id.llAddNewQuestion)
        questionView = view.findViewById(R.id.questionView)
        editQuestionIcon = questionView?.findViewById(com.lanmedor.ui.R.id.ivEditQuestion)
        val sizes = Utility.getScreenWidthHeight(activity)
        // The question view's height limit is a third of the screen, and the card's bottom margin
        // is (screen height minus that limit minus 30 dp) / 2: 2400 px gives a limit of 792.
        val maxQuestionHeight = (sizes[1] * 0.33f).toInt()
        val leftMargin = Utility.dpToPx(52f, activity)
        val maxQuestionWidth = (sizes[0] - leftMargin).toInt()
        questionView?.setMaxWidth(maxQuestionWidth)
        questionView?.setQuestionViewMaxHeight(maxQuestionHeight)
        val mainLayoutParams = questionCardLayout?.layoutParams as RelativeLayout.LayoutParams
        mainLayoutParams.setMargins(0, 0, 0, ((sizes[1] - maxQuestionHeight - Utility.dpToPx(30f, activity)) / 2).toInt())
        shuffleButton = view.findViewById(R.id.llShuffleQuestion)
        view.findViewById<CustomLinearLayout>(R.id.llShareQuestion).visibility=View.GONE
        blurBottomText = view.findViewById(R.id.tvBlurBottomText)
        recordAnswerFrame = view.findViewById(R.id.flRecordAnswer)
        deleteQuestionImage = view.findViewById(R.id.ivDeleteQuestion)
        questionHeader = view.findViewById(R.id.tvQuestionHeader)
        val notificationDesc = view.findViewById<CustomTextView>(R.id.tvNotificationDesc)
        if (isChatMode) {
            notificationDesc.visibility = View.VISIBLE
        } else {
            notificationDesc.visibility = View.GONE
        }
        val dialogViewProfile = view.findViewById<View>(R.id.dialogViewProfile)
        val tvName = dialogViewProfile.findViewById<TextView>(R.id.tvMemberName)
        val tvInstagramId = dialogViewProfile.findViewById<TextView>(R.id.tvMemberUserName)
        val tvMemberBio = dialogViewProfile.findViewById<TextView>(R.id.tvMemberBio)
        val tvDialogViewProfile = dialogViewProfile.findViewById<TextView>(R.id.tvGroupInfoDialogHeader)
        val ivProfileImage = dialogViewProfile.findViewById<DisplayPictureView>(R.id.llDp)
        closeLayout = dialogViewProfile.findViewById(R.id.llClose)
        closeQuestionImage = view.findViewById(R.id.ivCloseQuestion)
        switchCameraFrame = view.findViewById(R.id.frame_camera_switch)

        recordButton = view.findViewById(R.id.frm_camera_record)
        bottomFrame = view.findViewById(R.id.flRecordButton)
        recordCircleImage = view.findViewById(R.id.img_circle2)
        recordCircleImage?.visibility=View.GONE
        switchFlashImage = view.findViewById(R.id.img_switch_flash)
        switchCameraImage = view.findViewById(R.id.img_switch_camera)
        switchBackgroundImage = view.findViewById(R.id.imgSwitchBg)
        switchFlashImage?.setImageResource(R.drawable.ic_flashoff)

        whiteScreenLayout = view.findViewById(R.id.relative_white)
        cameraFooter = view.findViewById(R.id.rlRecord)
        questionIcon = view.findViewById(R.id.ivQuestion)
        removeQuestionIcon = view.findViewById(R.id.ivRemoveQuestion)
        questionLabel = view.findViewById(R.id.tvLabelQuestion)
        bottomLayout = view.findViewById(R.id.llBottomMiddle)
        bottomCountDownLayout = view.findViewById(R.id.llBottomCountDown)
        effectsLayout = view.findViewById(R.id.llVideoEditingOptions)
        scaleLayout = view.findViewById(R.id.llScale)
        timerLayout = view.findViewById(R.id.llTimer)
        questionLayout = view.findViewById(R.id.llQuestion)
        scaleIcon = view.findViewById(R.id.ivScale)
        timerIcon = view.findViewById(R.id.ivTimer)
        scaleText = view.findViewById(R.id.tvScale)
        timerText = view.findViewById(R.id.tvTimer)
        startCountdownButton = view.findViewById(R.id.btnStartCountDown)
        alreadyRecordedSeekBar = view.findViewById(R.id.viewAlreadyRecorded)
        // The second seek bar only displays recorded time, so all its touches are swallowed.
        alreadyRecordedSeekBar?.setOnTouchListener { _, _ ->
            // This will disable user interaction for SeekBar
            true
        }
        alreadyRecordedSeekBar?.progressTintList = ColorStateList.valueOf(BEColorType.parsedColor(
            BEColorType.PRIMARY_MAIN.value))

        llTimerPanel = view.findViewById(R.id.llTimerDetails)
        countdownText = view.findViewById(R.id.tvTimerText)
        seekBarLayout = view.findViewById(R.id.rlSeekBar)
        scaleOptionsLayout = view.findViewById(R.id.llScaleDetails)
        durationText = view.findViewById(R.id.tvRecordTimer)
        timerSeekBar = view.findViewById(R.id.timerSeekBar)
        stopRecordingAfterLayout = view.findViewById(R.id.rlStopRecordingAfter)
        progressLabel = view.findViewById(R.id.seekProgressValue)

        // Deferred with post so storeProgressLabelWidth runs on a later main-thread pass, after the
        // current initialization, rather than inside it.
        progressLabel?.post {
            storeProgressLabelWidth()
        }

        galleryLayout = view.findViewById(R.id.llGallery)
        audioLayout = view.findViewById(R.id.llAudio)
        textLayout = view.findViewById(R.id.rlText)

        // Asks the parent not to intercept the seek bar's drags.
        timerSeekBar?.parent?.requestDisallowInterceptTouchEvent(true)
        timerSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateSeekProgress(progress, seekBar)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // The bar is as wide as the screen and uses the primary colour.
        stepProgressView = view.findViewById(R.id.stepProgressView)
        stepProgressView?.setProgressColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
        val recordSizes = Utility.getScreenWidthHeight(activity)

        stepProgressView?.setProgressBarWidth(recordSizes[0])
        stepProgressView?.requestLayout()

        retakeLayout = view.findViewById(R.id.llRetake)
        deleteClipLayout = view.findViewById(R.id.llDeleteClip)
        recordDoneButton = view.findViewById(R.id.ivRecordDone)
        bottomLayoutCamera = view.findViewById(R.id.llBottomLayoutCamera)
        closeRecordImage = view.findViewById(R.id.ivCloseRecord)
        closeRecordImage1 = view.findViewById(R.id.ivCloseRecord1)

        redDotView = view.findViewById(R.id.viewRedDot)
        threeSecondsText = view.findViewById(R.id.tvTimer3Sec)
        tenSecondsText = view.findViewById(R.id.tvTimer10Sec)
        scale1xText = view.findViewById(R.id.tvScale1X)
        scale2xText = view.findViewById(R.id.tvScale2X)
        scale4xText = view.findViewById(R.id.tvScale4X)

        view.findViewById<LinearLayout>(R.id.llQuestionSelect)?.setOnClickListener(this)
        answerLayout = view.findViewById(R.id.llCameraQuestionView)
        cameraQuestionView = view.findViewById(R.id.cameraQuestionView)
        addEditQuestionLayout = view.findViewById(R.id.llAddEditQuestion)
        addQuestionView = view.findViewById(R.id.customAddQuestionView)
        questionEditText = view.findViewById(com.lanmedor.ui.R.id.edtAddQuestion)
        charCountText = view.findViewById(com.lanmedor.ui.R.id.tvCharCount)
        backButton = view.findViewById(R.id.ivBackNew)
        doneText = view.findViewById(R.id.tvDone)
        customQuestionHeader = view.findViewById(R.id.tvCustomQuestionHeader)
        addCustomQuestionLayout = view.findViewById(R.id.rlAddCustomQuestion)
        questionBar = view.findViewById(R.id.rlQuestion)
        addEditQuestionText = view.findViewById(R.id.tvAddEditQuestion)
        addEditQuestionImage = view.findViewById(R.id.ivAddEditQuestion)

        audioGifImage = view.findViewById(R.id.ivAudioGif)
        audioDisplayPicture = view.findViewById(R.id.llAudioDp)
        audioImageLayout = view.findViewById(R.id.rlAudioImage)

        setupRecordingViews()

        setClickListeners()
        setUpTabData()
        // A retake shows the bar and the middle label instead of the tabs.
        if (activity?.isRetake == true) {
            progressBarLayout?.visibility = View.VISIBLE
            tabLayoutContainer?.visibility = View.GONE
            middleLayout?.visibility = View.VISIBLE

            // The Long is narrowed to Int for the step view. If retakeDurationMillis was never
            // assigned, the total stays 0.
            stepProgressView?.setTotalProgress(retakeDurationMillis.toInt())
        }
        // Delayed 300 ms so the views set up above are in place before the countdown hides them.
        if (activity?.isLongPress == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                startLongPressCountDownTimer()
            }, 300)
        }
        if (activity?.isLoopQnA == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                openQuestionPanel()
            }, 300)
        }
        // Chat mode starts with an empty loop list, so the first panel opening syncs this chat's
        // questions.
        if(isChatMode) {
            QuestionViewModel.getInstance().loopQuestionsArr.clear()
        }
    }

    /**
     * Configures the views involved in recording/reaction mode dynamically.
     */
    private fun setupRecordingViews() {
        // Audio replies keep the record button and show the user's picture with an animated GIF;
        // text replies hide the button. Both hide the lens, flash and gallery entries and the
        // side-panel options.
        if (activity?.isReplyReactionWithoutVideo() == true) {
            if (activity?.isAudioReply() == true) {
                rLText?.visibility = View.GONE
                lLAudio?.visibility = View.VISIBLE
                recordButton?.visibility = View.VISIBLE
                audioGifImage?.let {
                    Glide.with(requireContext()).asGif().load(R.drawable.audio_gif).into(it)
                }
                val user: MembersModel = Utility.getCurrentUserObject(activity, "")
                try {
                    audioDisplayPicture?.setDpWithImage(
                        activity, user.isAvatar(), user.getProfileImage(), "", false
                    )
                } catch (e: Exception) {
                    Utility.showLogException(e)
                }
            } else {
                lLAudio?.visibility = View.GONE
                rLText?.visibility = View.VISIBLE
                recordButton?.visibility = View.INVISIBLE
            }
            switchCameraImage?.clearAnimation()
            switchCameraImage?.visibility = View.INVISIBLE
            switchBackgroundImage?.visibility = View.INVISIBLE
            switchFlashImage?.visibility = View.INVISIBLE
            // The flip and flash labels go with their icons.
            view?.findViewById<View>(R.id.tvFlip)?.visibility = View.INVISIBLE
            view?.findViewById<View>(R.id.tvFlash)?.visibility = View.INVISIBLE
            galleryLayout?.visibility = View.INVISIBLE
            // If the scale details panel is open, the button's click handler runs first, as a tap
            // would. Only after that are scaleLayout and timerLayout hidden.
            if (scaleOptionsLayout?.visibility == View.VISIBLE) {
                scaleLayout?.performClick()
            }
            scaleLayout?.visibility = View.GONE
            timerLayout?.visibility = View.GONE
        } else {
            lLAudio?.visibility = View.GONE
            rLText?.visibility = View.GONE
            recordButton?.visibility = View.VISIBLE
            switchBackgroundImage?.visibility = View.VISIBLE
            switchCameraImage?.visibility = View.VISIBLE
            switchFlashImage?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.tvFlip)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.tvFlash)?.visibility = View.VISIBLE
            if (activity?.isRetake==false) {
                galleryLayout?.visibility = View.VISIBLE
            }
            scaleLayout?.visibility = View.VISIBLE
            timerLayout?.visibility = View.VISIBLE
            audioImageLayout?.animate()?.cancel()
            audioImageLayout?.clearAnimation()
        }
    }

    /**
     * Creates the current question model if needed and resets it to an empty question
     * owned by the current user.
     */
    private fun prepareQuestionModel() {
        if (currentQuestion == null) {
            currentQuestion = QuestionModel()
        }
        // An empty question sends saveQuestion down the add path, where the id is not sent.
        currentQuestion?.questionId = "-101"
        currentQuestion?.setOwner(Utility.getCurrentUserObject(activity,""))
        currentQuestion?.setQuestion("")
        questionText = currentQuestion?.getQuestion() ?: ""
    }

    /**
     * Resizes the camera question view to the screen and refreshes it with the selected question.
     */
    private fun updateSelectedQuestionView() {
        // A 1080 × 2400 screen gives a height limit of 384 px and a width of 756 px minus 20 dp.
        if (hasNextQuestion) {
            hasNextQuestion = false
            val sizes = Utility.getScreenWidthHeight(activity)
            val maxHeight = sizes[1] * 0.16f
            val maxWidth = (sizes[0] * 0.7f - Utility.dpToPx(20f, activity)).toInt()
            cameraQuestionView?.setQuestionViewMaxHeight(maxHeight.toInt())
            cameraQuestionView?.setMaxWidth(maxWidth)
            activity?.selectedQuestion?.let {
                cameraQuestionView?.updateTextViewAttrs(it, 100f, 100f)
            }
        }
    }

    /**
     * Adds video, audio and text tabs at 0, 1 and 2; selecting one calls the matching select
     * function. Swipes on the audio and text views cycle the tabs with wrap-around, so from text a
     * right-to-left swipe goes to video.
     */
    fun setUpTabData(){
        updateHeaderName()
        tabLayout?.newTab()?.let { tab ->
            tabLayout?.addTab(tab.setText(activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it, CoreR.string.pst_vid)}), 0)
        }
        tabLayout?.newTab()?.let { tab ->
            tabLayout?.addTab(tab.setText(activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it, CoreR.string.pst_aud)}), 1)
        }
        tabLayout?.newTab()?.let { tab ->
            tabLayout?.addTab(tab.setText(activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it, CoreR.string.pst_txt)}), 2)
        }

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        selectVideoPostOption()
                    }
                    1 -> {
                        selectAudioPostOption()
                    }
                    2 -> {
                        selectTextPostOption()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        val customLeftRightSwipeGesture =
            CustomLeftRightSwipeGesture(requireContext(), object :
                CustomLeftRightSwipeGesture.Companion.CustomPagerGestureListener {
                override fun onLeftToRightSwipe(previousView: View) {
                    when {
                        tabLayout?.selectedTabPosition == 0 -> {
                            tabLayout?.getTabAt(2)?.select()
                        }
                        tabLayout?.selectedTabPosition == 1 -> {
                            tabLayout?.getTabAt(0)?.select()
                        }
                        else -> {
                            tabLayout?.getTabAt(1)?.select()
                        }
                    }
                }

                override fun onRightToLeftSwipe(nextView: View) {
                    when {
                        tabLayout?.selectedTabPosition == 0 -> {
                            tabLayout?.getTabAt(1)?.select()
                        }
                        tabLayout?.selectedTabPosition == 1 -> {
                            tabLayout?.getTabAt(2)?.select()
                        }
                        else -> {
                            tabLayout?.getTabAt(0)?.select()
                        }
                    }
                }
            })

        lLAudio?.setOnTouchListener { view: View, event: MotionEvent ->
            return@setOnTouchListener customLeftRightSwipeGesture.onTouch(view, event)
        }

        rLText?.setOnTouchListener { view: View, event: MotionEvent ->
            return@setOnTouchListener customLeftRightSwipeGesture.onTouch(view, event)
        }
        // Posted so the tabs are laid out before the stored post option selects one.
        tabLayout?.post {
            applyPostOption()
        }
        tabLayout?.gesture = customLeftRightSwipeGesture
    }

    /**
     * A LOOP uses the activity's loop name and POST_IN_LOOP uses the group name. Any other option,
     * or a missing group, gives an empty name and hides the posting-to row.
     */
    fun updateHeaderName(){
        val headerName: String? = when (activity?.videoOptions) {
            VideoOptions.LOOP -> {
                activity?.loopName
            }
            VideoOptions.POST_IN_LOOP -> {
                if (activity?.group != null) {
                    activity?.group?.name
                } else ""
            }
            else -> ""
        }
        if (!TextUtils.isEmpty(headerName)) {
            // The name is wrapped in a loop and group so the formatter can insert it, in bold,
            // into the localized posting-to text.
            val loop = LoopsModel()
            val group = GroupModel()
            group.name = headerName
            loop.group = group
            loopNameText?.setFont(BEFontType.REGULAR)
            loopNameText?.text = GenuinString.formatSpannableBuilder(activity,
                LanguageManager.getStringFromKeyResourceId(resources,
                    CoreR.string.pst_to_t1), BEFontType.BOLD,
                null, false, loop)

            postingToLayout?.visibility = View.VISIBLE
        } else
            postingToLayout?.visibility = View.GONE
    }

    /**
     * Adds the record and target screens to the caller's props before sending; the two close
     * events get undetermined as target, all others none.
     */
    fun logScreenEvent(screen: String, props: Properties) {
        props["event_record_screen"] = "camera"
        if (screen.equals("Camera Close Clicked", ignoreCase = true) || screen.equals(
                "Camera Close Discard Clicked", ignoreCase = true)
        ) props["event_target_screen"] = "undetermined"
        else props["event_target_screen"] = "none"

        GenuInApplication.instance?.sendEventLogs(requireContext(), screen, props)
    }

    /**
     * Most controls share onClick and its one-second debounce; the record button, overlays,
     * shuffle and timer choices use their own handlers, which have no debounce.
     */
    fun setClickListeners() {
        editQuestionIcon?.setOnClickListener(this)
        switchCameraImage?.setOnClickListener(this)
        retakeLayout?.setOnClickListener(this)
        deleteClipLayout?.setOnClickListener(this)
        recordDoneButton?.setOnClickListener(this)
        closeRecordImage?.setOnClickListener(this)
        closeRecordImage1?.setOnClickListener(this)
        switchFlashImage?.setOnClickListener(this)
        settingsButton?.setOnClickListener(this)
        startCountdownButton?.setOnClickListener(this)
        scaleLayout?.setOnClickListener(this)
        timerLayout?.setOnClickListener(this)
        scale1xText?.setOnClickListener(this)
        scale2xText?.setOnClickListener(this)
        scale4xText?.setOnClickListener(this)
        questionLayout?.setOnClickListener(this)
        cameraQuestionView?.setOnClickListener(this)
        deleteQuestionImage?.setOnClickListener(this)
        galleryLayout?.setOnClickListener(this)
        backCameraLayout?.setOnClickListener(this)
        autoCreateLayout?.setOnClickListener(this)
        autoCreateFrame?.setOnClickListener(this)
        recordButton?.setOnLongClickListener { view: View ->
            return@setOnLongClickListener onRecordLongClick(view)
        }

        recordButton?.setOnClickListener { view: View ->
            return@setOnClickListener onRecordClick(view)
        }

        recordButton?.setOnTouchListener { view: View, event: MotionEvent ->
            return@setOnTouchListener onRecordTouch(view, event)
        }

        cancelOverlay?.setOnClickListener { view: View ->
            return@setOnClickListener onCancelOverlayClick(view)
        }

        closeQuestionImage?.setOnClickListener { view: View ->
            return@setOnClickListener onCloseQuestionPanelClick(view)
        }

        closeLayout?.setOnClickListener { view: View ->
            return@setOnClickListener onCloseCancelOverlayClick(view)
        }

        recordAnswerFrame?.setOnClickListener { view: View ->
            return@setOnClickListener onRecordAnswerClick(view)
        }

        shuffleButton?.setOnClickListener { view: View ->
            return@setOnClickListener onShuffleClick(view)
        }

        threeSecondsText?.setOnClickListener { view: View ->
            return@setOnClickListener onThreeSecondsClick(view)
        }

        tenSecondsText?.setOnClickListener { view: View ->
            return@setOnClickListener onTenSecondsClick(view)
        }

        addEditQuestionLayout?.setOnClickListener(this)
        backButton?.setOnClickListener(this)
        doneText?.setOnClickListener(this)

        questionEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit checks the done button against the baseline again.
            override fun afterTextChanged(s: Editable?) {
                setPostButtonEnabled(true)
            }
        })
    }

    /**
     * The done button is enabled only when canEnable is true and the trimmed caption differs from
     * questionText. In every other case it is disabled and greyed out.
     */
    fun setPostButtonEnabled(canEnable: Boolean) {
        if (canEnable && hasTextChanged()) {
            doneText?.isEnabled = true
            doneText?.setTextColor(requireContext().getColor(CoreR.color.colorWhite))
        } else {
            doneText?.isEnabled = false
            doneText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
        }
    }

    /**
     * Trims characters up to space from both ends and compares with questionText: "  Why?  "
     * against "Why?" is unchanged. A null baseline counts as changed.
     */
    fun hasTextChanged(): Boolean {
        val originalText: String? = questionText
        val currentText = questionEditText?.text.toString()
        // Strip leading and trailing whitespace before comparing with the saved text
        var i = 0
        var j = currentText.length - 1
        var startFound = false
        while (i <= j) {
            val c: Char = if (!startFound) currentText[i] else currentText[j]
            val match = c.code <= ' '.code
            if (!startFound) {
                if (!match) {
                    startFound = true
                } else {
                    i++
                }
            } else {
                if (!match) {
                    break
                }
                j--
            }
        }
        val editTextString: String = currentText.subSequence(i, j + 1).toString()
        return originalText != editTextString
    }

    /**
     * Resumes the camera 200 ms later when permissions are granted. Otherwise it requests them,
     * and once both camera and mic prompts have been shown and the activity can no longer request,
     * it disables the views.
     */
    fun selectVideoPostOption() {
        activity?.postOptions = PostOptions.VIDEO
        middleText?.text =
            activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, CoreR.string.pst_vid) }
        permissionLayout?.visibility = View.GONE
        setupRecordingViews()
        if (activity?.isRequiredPermissionsGranted() == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                onResumeCameraPosted()
            }, 200)
        } else {
            val isCamPermAsked =
                SharedPrefUtils.getBoolPreference(activity, "is_cam_per_asked")
            val isMicPermAsked =
                SharedPrefUtils.getBoolPreference(activity, "is_mic_per_asked")
            if (isCamPermAsked && isMicPermAsked) {
                if (activity?.canRequestRequiredPermissions() == true) {
                    requestPermissions()
                } else {
                    permissionEnableDisableViews(false)
                }
            } else {
                requestPermissions()
            }
        }
    }

    /**
     * The camera is paused 200 ms later whatever the permission outcome.
     */
    fun selectAudioPostOption() {
        activity?.postOptions = PostOptions.AUDIO
        middleText?.text =
            activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, CoreR.string.pst_aud) }
        permissionLayout?.visibility = View.GONE
        setupRecordingViews()
        // Audio needs only the mic, so only that prompt flag is checked. If activity is
        // null, no permission step runs.
        if (activity?.isRequiredPermissionsGranted() == false) {
            val isMicPermAsked =
                SharedPrefUtils.getBoolPreference(activity, "is_mic_per_asked")
            if (isMicPermAsked) {
                if (activity?.canRequestRequiredPermissions() == true) {
                    requestPermissions()
                } else {
                    permissionEnableDisableViews(false)
                }
            } else {
                requestPermissions()
            }
        }
        Handler(Looper.getMainLooper()).postDelayed({
            onPauseCameraPosted()
        }, 200)
    }

    /**
     * Text posts need no permission step; the camera is paused 200 ms later.
     */
    fun selectTextPostOption() {
        activity?.postOptions = PostOptions.TEXT
        middleText?.text =
            activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, CoreR.string.pst_txt) }
        permissionLayout?.visibility = View.GONE
        setupRecordingViews()
        Handler(Looper.getMainLooper()).postDelayed({
            onPauseCameraRequested()
        }, 200)
    }

    /**
     * Clamps to minProgress, then turns the steps past it into stopRecordingAfterMillis and the
     * label: progress 750 with minProgress 600 gives 15,000 ms and "15.0s".
     */
    fun updateSeekProgress(progress: Int, seekBar: SeekBar?) {
        var progress = progress
        if (progress < minProgress) {
            timerSeekBar?.progress = minProgress
            progress = minProgress
        }
        // The label's x follows the thumb: width times progress over max, plus the layout's left,
        // minus the label width and a small progress-based correction.
        val seekBarWidth = seekBar?.width!!
        val position = seekBarWidth * progress / seekBar.max
        stopRecordingAfterMillis = (progress - minProgress) * 100L
        progressLabel?.text = java.lang.String.format(
            "%ss",
            java.lang.String.format(
                Locale.ENGLISH,
                "%.1f",
                ((progress - minProgress) / 10f).toDouble()
            ).toDouble()
        )
        // From 10 s up the label moves 20 px further left than below it.
        if (progress - minProgress >= 100){
            progressLabel?.x = ((seekBarLayout?.left?.plus(position) ?: 0) - progressLabelWidth - (progress * 0.06).toInt() - 100).toFloat()
        } else {
            progressLabel?.x = ((seekBarLayout?.left?.plus(position) ?: 0) - progressLabelWidth - (progress * 0.06).toInt() - 80).toFloat()
        }
        progressLabel?.visibility = View.VISIBLE
    }

    /**
     * Starts a normal clip: hides the controls and link views, records, animates, and runs a timer
     * for the remaining budget. Record Clicked is logged only for the first part.
     */
    fun startRecording() {
        setPullerDragEnable(false)
        setFirstTime(false)
        activity?.isTabNeedToVisible = false
        isRecording = true
        redDotView?.visibility = View.VISIBLE
        linkCard?.visibility = View.GONE
        linkText?.visibility = View.GONE
        if (activity?.videoList?.size == 0) {
            val props = RecordClickedEventMap(this)
            GenuInApplication.instance?.sendEventLogs(requireContext(), "Record Clicked", props)
        }
        showDefaultControls()
        setControlsVisibility(View.GONE)
        startRecordingVideo()
        startRecordAnimationOnUi()
        countDownTimer?.cancel()
        countDownTimer = ClipTimer(this, maxDurationMillis)
        countDownTimer?.start()
    }

    /**
     * A retake of a stored part snapshots its current retake files so the new one can be told
     * apart. The bar restarts from zero and a RetakeTimer runs for the whole target length.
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
            isEditedClipRemoved = false
        }

        setPullerDragEnable(false)
        // Both Glide caches are cleared, the disk one on a new thread.
        Glide.get(requireContext()).clearMemory()
        Thread { this.clearGlideDiskCache() }.start()

        isRecording = true
        redDotView?.visibility = View.VISIBLE
        showDefaultControls()
        recordButton?.isEnabled = false
        setControlsVisibility(View.INVISIBLE)

        if (!isEditingClip && activity != null) {
            // The lens at the start of a retake is stored on the activity.
            activity!!.mCameraFacing = getCameraFacing()
        }

        setRecordControlsVisibility(View.GONE)
        startRecordingVideo()

        resetRecordingState()

        countDownTimer?.cancel()
        countDownTimer = RetakeTimer(retakeDurationMillis, 0L, this)
        countDownTimer?.start()
    }

    /**
     * Stopping runs on a new single-thread executor, and the capture gate stays closed for 300 ms.
     * isLayoutReset is passed on as the flag that can move straight to the preview when no budget
     * is left.
     */
    fun stopRecording(isLayoutReset: Boolean) {
        isRecording = false
        canCapture = false
        // The link card and text come back only if they were showing before.
        if (isInfoCardVisible) {
            linkCard?.visibility = View.VISIBLE
        }
        if (isInfoTextVisible) {
            linkText?.visibility = View.VISIBLE
        }

        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())

        executor.execute(Runnable { stopRecordingAndNotify(this, handler, isLayoutReset) })

        Handler(Looper.getMainLooper()).postDelayed(Runnable { markRecordingStopped(this) }, 300)
    }

    fun startClipRecording() {
        // Called once the camera has reopened after a switch; if the recorder is not prepared, the
        // screen is reset 100 ms later instead.
        if (isMediaRecorderPrepared) {
            // With flash on, the front camera lights the subject with a bright screen. The rear
            // camera hides the white screen and restores brightness.
            if (isFlashOn) {
                // Front camera: light the subject with the screen
                if (getCameraFacing() == CameraCharacteristics.LENS_FACING_FRONT) {
                    whiteScreenLayout?.visibility = View.VISIBLE
                    maximizeScreenBrightness()
                } else {
                    whiteScreenLayout?.visibility = View.GONE
                    restoreScreenBrightness()
                }
            }
            canCapture = true
            startRecordingVideo()
            val isRetake = activity != null && activity!!.isRetake

            // A normal clip gets a new timer for the remaining budget.
            if (!isEditingClip && (activity == null || !isRetake)) {
                countDownTimer?.cancel()
                countDownTimer = ClipTimer(this, maxDurationMillis)
                countDownTimer?.start()
            } else {
                // Retake or edit: count down only the time left for this clip
                val elapsed = stepProgressView?.getCurrentProgress()?.toLong() ?: 0L
                // With a target of 6000 ms and 2000 already drawn, the new timer runs 4000 ms and
                // starts from 2000.
                val remaining = retakeDurationMillis - elapsed
                countDownTimer?.cancel()
                countDownTimer = RetakeTimer(remaining, elapsed, this)
                countDownTimer?.start()
            }
        } else {
            Handler(Looper.getMainLooper()).postDelayed(Runnable { this.resetRecordingUi() }, 100)
        }
    }

    /**
     * Turns the current or imported file into a part: measures it, rounds to 0.1 s, builds a
     * VideoFileModel and adds it to a new VideoModel, or to the last one during a switch. Text
     * replies first copy the rendered text video into the part file.
     */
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
        if (activity != null && activity!!.isTextReply()) {
            if (TextUtils.isEmpty(activity?.textVideoPath) && activity != null) {
                activity!!.textVideoPath = activity!!.getTextVideoPath()
            }
            // textVideoPath must be set or derivable here.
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
        // During a switch the new segment joins the last part rather than starting one.
        val videoModel = if (isCameraSwitching && activity?.videoList!!.size > 0) {
            activity!!.videoList[activity!!.videoList.size - 1]
        } else {
            VideoModel()
        }
        var durationLong: Long
        // An edit takes the target length as its duration, rounded to 0.1 s: 4,260 ms gives 4.3.
        if (isEditingClip) {
            videoModel.skipMemory = true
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
            // Normal clips add their elapsed time, and the measured file length, rounded to 0.1 s,
            // is added to actualDuration: 4,260 ms adds 4.3.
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
                // If the file cannot be read, the elapsed time is used for both durations.
                durationLong = (videoModel.duration * 1000).toLong()
                videoModel.actualDuration = videoModel.actualDuration + videoModel.duration
            }
        }
        // Reject a clip whose duration could not be read
        if (videoModel.actualDuration == 0.0 && activity != null && !activity!!.isPhotoReply()) {
            Utility.showToast(
                activity,
                activity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, CoreR.string.una_ad_clp) }
            )
            return
        }

        if (isFromGallery) {
            val properties = Properties()
            properties["upload_video_length"] = videoModel.actualDuration.toString() + "s"
            logScreenEvent("Video Uploaded From Library", properties)
        }
        // The speed-free duration is copied before the final rounding.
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
        // Gallery and text parts are marked as not from the front camera.
        if (!isFromGallery && (activity == null || !activity!!.isTextReply())) {
            videoFileModel.isFront =
                getCameraFacing() == CameraCharacteristics.LENS_FACING_FRONT
        } else {
            videoFileModel.isFront = false
        }
        videoFileModel.setVideoZoomLevel(videoZoomLevel)
        videoFileModel.videoSpeed = 1.0f
        videoFileModel.setTrimStartMillis(0)
        videoFileModel.setTrimEndMillis(durationLong)

        // The first part of the list is marked selected.
        if (activity != null && activity!!.videoList != null && activity!!.videoList.size == 0) {
            videoModel.isSelected = true

        }

        // Retakes that are not edits keep the new file apart from the part's main files.
        if (activity != null && activity!!.isRetake && !isEditingClip) {
            videoModel.videoRetakeFileList.add(videoFileModel)
        } else {
            videoModel.videoFileList.add(videoFileModel)
        }

        // A switched segment already belongs to the last part, so it is appended only when the
        // list is empty.
        if ((!isCameraSwitching || activity?.videoList?.size == 0) && activity != null && activity!!.videoList != null) {
            activity!!.videoList.add(videoModel)
        }

        // A frame is decoded only for replies with video; AddVideoToListTarget receives it.
        if (activity != null && !activity!!.isReplyReactionWithoutVideo()) {
            Glide.with(requireContext()).asBitmap().load(videoFileModel.filePath).diskCacheStrategy(
                DiskCacheStrategy.NONE
            ).skipMemoryCache(true).into(AddVideoToListTarget(videoFileModel, this))
        }
    }

    /**
     * 12,340 ms drawn minus a base of 5,000 gives 7.34 s, rounded to 7.3.
     */
    fun getElapsedSeconds(): Double {
        val elapsedMillis = stepProgressView!!.getCurrentProgress() - baseProgressMillis
        return String.format(Locale.ENGLISH, "%.1f", elapsedMillis / 1000f).toDouble()
    }

    fun switchPanels() {
        progressBarLayout?.visibility = View.GONE
        middleLayout?.visibility = View.VISIBLE
    }

    /**
     * Decides whether the retake entry stays hidden; an empty list gives false.
     */
    fun isLastClipFromGalleryOrAi(): Boolean {
        if (activity?.videoList!!.size > 0) {
            val lastModel: VideoModel = activity!!.videoList[activity!!.videoList.size - 1]
            return lastModel.isFromGallery || lastModel.isAi
        }

        return false
    }

    /**
     * With no parts and no pending long press, the layout is set for a first recording, recording
     * or idle. Otherwise the retake, delete and done controls follow the given visibility, and
     * GONE also hides flash and gallery.
     */
    fun updateControlsVisibility(visibility: Int) {
        val activity = activity
        val selectedVideos = activity?.videoList
        if (activity != null && selectedVideos != null && selectedVideos.size == 0 && !activity.isLongPress) {
            retakeLayout?.visibility=View.INVISIBLE
            deleteClipLayout?.visibility=View.GONE
            recordDoneButton?.visibility=View.GONE

            // The first recording shows the timer and bar and hides everything that would change
            // the post.
            if (isRecording) {
                durationText?.visibility=View.VISIBLE
                progressBarLayout?.visibility=View.VISIBLE
                switchFlashImage?.visibility=View.INVISIBLE
                galleryLayout?.visibility=View.INVISIBLE
                switchPanels()
                effectsLayout?.visibility=View.GONE
                answerLayout?.visibility=View.GONE
                postingToLayout?.visibility=View.GONE
                manageAutoCreateDisplay()
            } else {
                durationText?.visibility=View.GONE
                progressBarLayout?.visibility=View.GONE
                bottomLayoutCamera?.visibility=View.VISIBLE
                if (!activity.isReplyReactionWithoutVideo) {
                    if (!activity.isRetake) {
                        galleryLayout?.visibility=View.VISIBLE
                    }
                    switchFlashImage?.visibility=View.VISIBLE
                }
                bottomLayout?.visibility=View.VISIBLE
                switchCameraFrame?.visibility=View.VISIBLE
                if (activity.isRetake) {
                    effectsLayout?.visibility=View.GONE
                    switchPanels()
                } else {
                    updateHeaderName()
                    manageAutoCreateDisplay()
                    effectsLayout?.visibility=View.VISIBLE
                    llTimerPanel?.visibility=View.GONE
                    bottomLayout?.visibility=View.VISIBLE
                    bottomCountDownLayout?.visibility=View.GONE
                    cameraFooter?.visibility=View.VISIBLE
                    if (activity.videoOptions == BaseCameraActivity.VideoOptions.LOOP) {
                        if (activity.isTabNeedToVisible) {
                            tabLayoutContainer?.visibility=View.VISIBLE
                            middleLayout?.visibility=View.GONE
                        } else {
                            switchPanels()
                        }
                    }
                    // No question entry for a post to a loop without a group, for external apps,
                    // or for external links.
                    if (activity.videoOptions == BaseCameraActivity.VideoOptions.POST_IN_LOOP && activity.group == null || activity.isFromExternalApp) {
                        questionLayout?.visibility=View.GONE
                    } else if (activity.isFromExternalAppLink) questionLayout?.visibility=View.GONE else {
                        questionLayout?.visibility=View.VISIBLE
                    }
                    removeQuestionIcon?.visibility=View.GONE
                }
            }
        } else {
            postingToLayout?.visibility=View.GONE
            manageAutoCreateDisplay()
            // Once parts exist, the question entry stays only if a question is attached.
            if ((activity?.selectedQuestion == null)) {
                questionLayout?.visibility=View.GONE
            } else {
                removeQuestionIcon?.visibility=visibility
                answerLayout?.visibility=visibility
            }
            if (isViewsDisable) {
                retakeLayout?.visibility=View.INVISIBLE
                deleteClipLayout?.visibility=View.GONE
                recordDoneButton?.visibility=View.GONE
            } else {
                // Once the last clip came from the gallery or AI, the retake option stays hidden
                // even when the caller asks for VISIBLE.
                if (visibility == View.GONE || isLastClipFromGalleryOrAi()) {
                    retakeLayout?.visibility=View.INVISIBLE
                } else retakeLayout?.visibility=visibility
                deleteClipLayout?.visibility=visibility
                recordDoneButton?.visibility=visibility
            }
            switchPanels()

            if (visibility == View.GONE) {
                switchFlashImage?.visibility=View.INVISIBLE
                galleryLayout?.visibility=View.INVISIBLE
            } else {
                if (activity != null && !activity.isReplyReactionWithoutVideo) {
                    galleryLayout?.visibility=visibility
                    switchFlashImage?.visibility=visibility
                }
                switchCameraFrame?.visibility=visibility
            }
            if (!isRecording) {
                durationText?.visibility=View.GONE
            } else {
                durationText?.visibility=View.VISIBLE
            }
            effectsLayout?.visibility=visibility
        }
    }

    /**
     * Clears every part's full-trim state, then marks the first part, and the last one when there
     * are two or more, as fully trimmed to their own lengths before showing the preview. The list
     * must not be empty.
     */
    fun onRecordingDone() {
        val videoList: ArrayList<VideoModel>? = activity?.videoList

        for (clip in videoList!!) {
            clip.isFullTrim = false
        }

        val firstClip = videoList[0]
        val firstClipDurationMillis = (firstClip.actualDuration * 1000).toLong()
        applyFullTrim(firstClip, firstClipDurationMillis)

        if (videoList.size > 1) {
            val lastClip = videoList[videoList.size - 1]
            val lastClipDurationMillis = (lastClip.actualDuration * 1000).toLong()
            applyFullTrim(lastClip, lastClipDurationMillis)
        }

        // Log the event
        val properties = PropertyFactory.of(
            "event_record_screen", "camera",
            "event_target_screen", "camera_preview"
        )
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Recording Done Clicked", properties)

        // Navigate
        activity?.goToVideoPlayFragment()
    }

    /**
     * A 4.26 s part gets 0 to 4260 ms and a trim length of 4.3.
     */
    fun applyFullTrim(clip: VideoModel, durationMillis: Long) {
        clip.fullTrimStartMillis = 0
        clip.fullTrimEndMillis = durationMillis
        val trimDurationSeconds = (durationMillis / 1000.0f).toDouble()
        clip.fullTrimDuration = String.format(Locale.ENGLISH, "%.1f", trimDurationSeconds)
        .toDouble()
        clip.isFullTrim = true
        activity?.isFullTrim=true
    }

    // Shows the remaining recording time in whole seconds, never below zero
    fun updateCountdownText(secondsElapsed: Double) {
        // Budget 300 s minus 12.4 s gives 287.6, shown as 288s; 4.5 left rounds to 5 and is padded
        // to 05s.
        var remaining = if (!isEditingClip && !(activity?.isRetake ?: false)) {
            (defaultDurationMillis / 1000.0f - secondsElapsed)
        } else {
            (retakeDurationMillis / 1000.0f - secondsElapsed)
        }
        if (remaining < 0) remaining = 0.0
        val seconds = remaining.roundToInt()
        val text = if (seconds < 10) "0${seconds}s" else "${seconds}s"
        durationText?.text=text
    }

    fun hideCountdown() {
        countdownText?.visibility=View.GONE
        if (countDownTimer != null) countDownTimer!!.cancel()
    }

    fun startRecordAnimationOnUi() {
        activity?.runOnUiThread { startRecordAnimation(this@CameraNewFragment) }
    }

    fun stopRecordAnimationOnUi() {
        activity?.runOnUiThread { stopRecordAnimation(this@CameraNewFragment) }
    }

    /**
     * With true, the post option also returns to video, the question is removed and the tabs show
     * again; false keeps them.
     */
    fun resetVideoList(isReset: Boolean) {
        activity?.videoList?.clear()
        activity?.isRetake=false
        if (isReset) {
            activity?.postOptions=PostOptions.VIDEO
            activity?.selectedQuestion=null
            activity?.isTabNeedToVisible=true
        }
        isEditingClip = false
        recordButton?.isEnabled=true
        recordButton?.backgroundTintList = (ColorStateList.valueOf(
            activity?.resources!!.getColor(
                CoreR.color.colorWhite,
                null
            )
        ))
        updateControlsVisibility(View.VISIBLE)
        showDefaultControls()
        setProgressAndVideo()
    }

    fun  onUploadClicked() {
        logScreenEvent("Upload Clicked", Properties())
        // A file that already holds a clip (the last gallery copy, until the reopened camera
        // prepares its next file) is not reused: each gallery clip gets its own part file.
        if (getCurrentVideoFile() == null || getCurrentVideoFile()!!.length() > 0L) {
            outputFile = if (activity?.isPhotoReply == true) getPhotoFile(activity) else getVideoFile(
                activity
            )
        }
        // The import target shares the part file's path, so the imported video becomes the next
        // part.
        galleryOutputFile=File(getCurrentVideoFile()?.absolutePath!!)
        closeCamera()
        // The remaining budget is passed on to limit the gallery pick.
        activity?.goToGalleryFragment(maxDurationMillis)
    }

    /**
     * Stops an ongoing retake recording without saving it, clears the retake and edit flags,
     * redraws the normal bar, and closes and reopens the camera.
     */
    fun onRetakeClosed() {
        if (isRecording) {
            isRecording = false
            redDotView?.visibility = View.INVISIBLE
            setTextColors(scale1xText, scale2xText, scale4xText)
            stopRecordAnimationOnUi()
            stopRecordingCamera()
            isCameraSwitching = false
        }
        isEditingClip = false
        isEditedClipRemoved = false
        activity?.isRetake = false
        activity?.retakeFileName = ""
        updateControlsVisibility(View.VISIBLE)
        setControlsVisibility(View.VISIBLE)
        hideCountdown()
        showDefaultControls()
        setProgressAndVideo()
        closeAndReopenCamera()
        logScreenEvent("Camera Retake Closed", Properties())
    }

    /**
     * Loop entries carry the loop's name and description; others carry the chat id and the group's
     * name and description. Extras are put even when null.
     */
    fun buildResultIntent(): Intent {
        val intent = Intent()
        if (activity?.from == "loop") {
            intent.putExtra("loop_name", activity?.loopName)
            intent.putExtra("loop_desc", activity?.loopDesc)
        } else {
            intent.putExtra("chat_id", activity?.chatId)
            intent.putExtra("loop_name", activity?.group?.name)
            intent.putExtra("loop_desc", activity?.group?.description)
        }
        intent.putExtra("community_id", activity?.communityId)
        intent.putExtra("community_model", activity?.communityModel)
        intent.putExtra("loop_actions", activity?.actionList)
        intent.putExtra(
            "tracking_id", activity?.attemptTrackingId ?: ""
        )
        intent.putExtra("selected_contacts", activity?.selectedContacts)
        return intent
    }

    /**
     * Cancel keeps the form open; discard runs onQnaBackDiscardClicked, which closes it.
     */
    fun showDiscardChangesDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(CoreR.layout.common_simple_dialog_new)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        val newTitle = dialog.findViewById<CustomTextView>(CoreR.id.dialog_title)
        val textMsg = dialog.findViewById<CustomTextView>(CoreR.id.dialog_message)
        val cancel = dialog.findViewById<CustomTextView>(CoreR.id.dialog_btn_cancel)
        val discard = dialog.findViewById<CustomTextView>(CoreR.id.dialog_btn_yes)
        discard.text=LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_discard)
        newTitle.text=LanguageManager.getStringFromKeyResourceId(
            resources, CoreR.string.dis_ch_pp_t1
        )
        textMsg.text=LanguageManager.getStringFromKeyResourceId(
            resources,
            CoreR.string.dis_ch_pp_st
        )
        newTitle.visibility = View.VISIBLE

        cancel.setOnClickListener { view -> onQnaBackCancelClicked(dialog, this, view) }
        discard.setOnClickListener { view -> onQnaBackDiscardClicked(dialog, this, view) }
    }

    /**
     * Confirming removes the question through onDeleteQuestionClicked.
     */
    fun showRemoveDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(CoreR.layout.common_simple_dialog_new)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        val title : CustomTextView = dialog.findViewById(CoreR.id.dialog_title)
        val message : CustomTextView = dialog.findViewById(CoreR.id.dialog_message)
        val cancel : CustomTextView = dialog.findViewById(CoreR.id.dialog_btn_cancel)
        val yes : CustomTextView = dialog.findViewById(CoreR.id.dialog_btn_yes)
        yes.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_rmv)
        title.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.rmv_qna_pp_t1)
        message.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.rmv_qna_pp_st)
        title.visibility = VISIBLE
        cancel.setOnClickListener { v: View ->
            dismissDialog(dialog, v)
        }
        yes.setOnClickListener { v: View ->
            onDeleteQuestionClicked(dialog, this, v)
        }
    }

    fun showRecordTooltip() {
        // The tooltip is anchored to recordAnswerFrame, so it is skipped while that frame is gone.
        // Callers must make the frame visible before calling this.
        if (recordAnswerFrame?.visibility == View.GONE) return
        tooltip = SimpleTooltip.Builder(activity).anchorView(this.recordAnswerFrame).text(LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.rec_ans)).gravity(
            Gravity.START).animated(false).dismissOnOutsideTouch(true).dismissOnInsideTouch(true).arrowHeight(Utility.dpToPx(8.0f, activity)).arrowWidth(
            Utility.dpToPx(10.0f, activity)).ignoreOverlay(true).build()
        tooltip?.show()
        // A dismissal still pending from an earlier tooltip is dropped before the new 4000 ms one
        // is posted.
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = Handler(Looper.getMainLooper())
        mainHandler?.postDelayed(Runnable { dismissTooltip(this) }, 4000)
    }

    fun updateQuestionViews() {
        // currentLoopQuestion must be non-null here, or the `!!` throws. refreshQuestionState calls
        // this only after checking it.
        questionView?.updateTextViewAttrs(currentLoopQuestion!!, 100.0f, 100.0f)
        // The edit icon shows only when the question has an owner whose userId matches the
        // activity's userId, ignoring case. A null owner hides it.
        if (currentLoopQuestion?.owner != null && currentLoopQuestion?.owner?.userId.equals(activity?.userId, ignoreCase = true)) editQuestionIcon?.visibility = VISIBLE
        else editQuestionIcon?.visibility = View.GONE
        // The tooltip shows only when the frame was hidden, so it appears once per reveal.
        if (recordAnswerFrame?.visibility == View.GONE) {
            recordAnswerFrame?.visibility = View.VISIBLE
            showRecordTooltip()
        }
        addEditQuestionText?.text = activity?.resources?.let {
            LanguageManager.getStringFromKeyResourceId(
                it,
                CoreR.string.ad_qna
            )
        }
        addEditQuestionImage?.setImageResource(R.drawable.ic_question_box)
        shuffleButton?.visibility = VISIBLE
        addEditQuestionLayout?.visibility = VISIBLE
        recordAnswerFrame?.visibility = VISIBLE

        // The header reads change-question when one is selected, answer-question otherwise, and
        // the delete icon follows.
        if (activity?.selectedQuestion != null) {
            questionHeader?.text = activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    CoreR.string.ch_qu
                )
            }
            deleteQuestionImage?.visibility= VISIBLE
        } else {
            questionHeader?.text = activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    CoreR.string.ans_q
                )
            }
            deleteQuestionImage?.visibility = View.GONE
        }
    }

    override fun refreshQuestionState() {
        setPullerDragEnable(false)
        blurBottomText?.text = activity?.resources?.let {
            LanguageManager.getStringFromKeyResourceId(
                it,
                CoreR.string.en_pst
            )
        }
        // In chat mode with no question yet, loop questions for this chat are synced behind a
        // progress dialog, and a null chatId is sent as an empty string. The record-answer frame is hidden
        // here and shown again once a question is displayed.
        if (isChatMode && currentLoopQuestion == null) {
            questionCardLayout?.visibility = INVISIBLE
            QuestionViewModel.getInstance()?.syncLoopQuestions(activity, activity?.chatId?:"")
            BaseAPIService.showProgressDialog(activity)
            recordAnswerFrame?.visibility = View.GONE
            return
        }
        // Outside chat mode a running sync only waits behind the dialog; onQuestionsSyncSuccess
        // refreshes later.
        if (!isChatMode && QuestionViewModel.getInstance()?.status == QuestionViewModel.QuestionsSyncStatus.IN_PROGRESS) {
            questionCardLayout?.visibility = INVISIBLE
            BaseAPIService.showProgressDialog(activity)
            return
        }
        // With no sync yet, or a failed one, a sync starts and asks for the question to be shown
        // when it ends.
        if (!isChatMode && (QuestionViewModel.getInstance()?.status == QuestionViewModel.QuestionsSyncStatus.NONE || QuestionViewModel.getInstance()?.status == QuestionViewModel.QuestionsSyncStatus.FAILED)) {
            questionCardLayout?.visibility = INVISIBLE
            BaseAPIService.showProgressDialog(activity)
            QuestionViewModel.getInstance()?.syncQuestions(activity, true)
            recordAnswerFrame?.visibility = View.GONE
            return
        }
        if (currentLoopQuestion != null && isChatMode) {
            updateQuestionViews()
            return
        }
        if (activity?.selectedQuestion != null) {
            if (recordAnswerFrame?.visibility == View.GONE) {
                recordAnswerFrame?.visibility = View.VISIBLE
                showRecordTooltip()
            }
            questionView?.updateTextViewAttrs(activity?.selectedQuestion!!, 100.0f, 100.0f)
            if (activity?.selectedQuestion?.owner != null && activity?.selectedQuestion?.owner?.userId.equals(activity?.userId, ignoreCase = true)) editQuestionIcon?.visibility = VISIBLE
            else editQuestionIcon?.visibility = View.GONE
            addEditQuestionText?.text = activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    CoreR.string.ad_qna
                )
            }
            addEditQuestionImage?.setImageResource(R.drawable.ic_question_box)
            deleteQuestionImage?.visibility= VISIBLE
            // videoList must be non-null. Once at least one clip exists, shuffling, the record-answer frame
            // and add/edit are hidden, and the header switches to the remove text.
            if (activity?.videoList!!.size > 0) {
                shuffleButton?.visibility = View.GONE
                recordAnswerFrame?.visibility = View.GONE
                addEditQuestionLayout?.visibility = View.GONE
                questionHeader?.text = activity?.resources?.let {
                    LanguageManager.getStringFromKeyResourceId(
                        it,
                        CoreR.string.rmv_q
                    )
                }
            } else {
                shuffleButton?.visibility = VISIBLE
                if (Utility.isLoggedIn(activity)) {
                    addEditQuestionLayout?.visibility = VISIBLE
                }
                recordAnswerFrame?.visibility = VISIBLE
                questionHeader?.text = activity?.resources?.let {
                    LanguageManager.getStringFromKeyResourceId(
                        it,
                        CoreR.string.ch_qu
                    )
                }
            }
        } else {
            deleteQuestionImage?.visibility= View.INVISIBLE
            shuffleButton?.visibility = VISIBLE
            if (Utility.isLoggedIn(activity)) {
                addEditQuestionLayout?.visibility = VISIBLE
            }
            recordAnswerFrame?.visibility = VISIBLE
            questionHeader?.text = activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    CoreR.string.ans_q
                )
            }
            // With nothing selected, the next master question is drawn.
            loadNextQuestion()
        }
    }

    /**
     * An empty master list shows nothing. Otherwise the form is cleared, more questions are
     * fetched when the view model asks, and the next one is drawn.
     */
    fun loadNextQuestion() {
        if (QuestionViewModel.getInstance()?.masterQuestionsArr?.size == 0) {
            return
        }
        clearQuestionData()
        // With exactly one question, the shuffle button is dimmed to half opacity and disabled.
        // Nothing here enables it again.
        if (QuestionViewModel.getInstance()?.masterQuestionsArr?.size == 1) {
            shuffleButton?.alpha = 0.5f
            shuffleButton?.isEnabled = false
        }
        if (QuestionViewModel.getInstance()?.shouldNextApiCall() == true) {
            QuestionViewModel.getInstance()?.syncQuestions(activity, false)
        }
        val newQuestion = QuestionViewModel.getInstance()?.nextQuestion
        if (newQuestion != null) {
            // Lets updateSelectedQuestionView redraw the on-camera copy later.
            hasNextQuestion = true
            questionView?.updateTextViewAttrs(newQuestion, 100.0f, 100.0f)
            if (newQuestion.owner != null && newQuestion.owner?.userId.equals(activity?.userId, ignoreCase = true)) editQuestionIcon?.visibility = VISIBLE
            else editQuestionIcon?.visibility = View.GONE
            addEditQuestionText?.text = activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    CoreR.string.ad_qna
                )
            }
            addEditQuestionImage?.setImageResource(R.drawable.ic_question_box)

        }
    }
    /**
     * Closes the question panel and any tooltip; pulling is allowed again only when there are no
     * parts.
     */
    fun resetQuestionUi() {
        mainHandler?.removeCallbacksAndMessages(null)
        if (tooltip?.isShowing == true) {
            tooltip?.dismiss()
        }
        questionBlurLayout?.visibility = View.GONE
        addQuestionLayout?.visibility = View.GONE

        if (activity?.videoList!!.size == 0) {
            setPullerDragEnable(true)
        }
    }

    /**
     * Sets the visibility of the back or close control depending on the recording mode.
     */
    fun setControlsVisibility(visibility: Int) {
        // Loop posts outside AI preview use the back control, others the close icon; external
        // links show back and hide close.
        if (activity!=null && !activity!!.isAiPreview && activity?.videoOptions === VideoOptions.LOOP) {
            backCameraLayout?.visibility = visibility
        } else {
            closeRecordImage?.visibility = visibility
        }
        if (activity?.isFromExternalAppLink == true) {
            closeRecordImage?.visibility = View.GONE
            backCameraLayout?.visibility = VISIBLE
        }
    }

    /**
     * Closes both side panels, grays their entries and shows the footer.
     */
    fun showDefaultControls() {
        tintImages(scaleIcon, timerIcon)
        colorTexts(scaleText, timerText, null)
        llTimerPanel?.visibility = View.GONE
        scaleOptionsLayout?.visibility = View.GONE
        bottomLayout?.visibility = View.VISIBLE
        bottomCountDownLayout?.visibility = View.GONE
        cameraFooter?.visibility = VISIBLE
    }

    fun setTextColors(selectedText: TextView?, unselectedText: TextView?, otherUnselectedText: TextView?) {
        // activity!! is evaluated only when selectedText is non-null, so activity must be set
        // whenever a selected view is passed.
        selectedText?.setTextColor(activity!!.resources.getColor(CoreR.color.colorWhite, null))
        unselectedText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
        otherUnselectedText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
    }

    /**
     * Kept in deleteDialog so the confirm and cancel callbacks can dismiss it.
     */
    private fun showDeleteConfirmDialog() {
        deleteDialog = Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        deleteDialog?.setContentView(CoreR.layout.common_simple_dialog_new)
        deleteDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val window = deleteDialog?.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        deleteDialog?.show()

        val title = deleteDialog?.findViewById<CustomTextView>(CoreR.id.dialog_title)
        val message = deleteDialog?.findViewById<CustomTextView>(CoreR.id.dialog_message)
        val btnNo = deleteDialog?.findViewById<CustomTextView>(CoreR.id.dialog_btn_cancel)
        val btnYes = deleteDialog?.findViewById<CustomTextView>(CoreR.id.dialog_btn_yes)

        btnYes?.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.cta_del)
        title?.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.del_clip_pp_t1)
        title?.visibility = View.VISIBLE
        message?.text = LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.del_clip_pp_st)

        btnNo?.setOnClickListener {
            onLastClipDeleteCanceled(this, it)
        }
        btnYes?.setOnClickListener {
            onLastClipDeleteConfirmed(this, it)
        }
    }

    /**
     * Removes the last part and resets zoom and the scale panel. An empty list resets bar, budget
     * and logging flags and leaves in AI preview; otherwise the bar is rebuilt and full-trim flags
     * cleared. The preview restarts either way.
     */
    private fun deleteLastClip(){
        val lastVideo = activity?.videoList!![activity?.videoList!!.size - 1]
        activity?.videoList?.remove(lastVideo)
        scaleOptionsLayout?.isVisible = false
        videoZoomLevel = 1.0f
        isZoomDragged = false
        tintImages(scaleIcon, timerIcon)
        colorTexts(scaleText, timerText, null)

        logScreenEvent("Last Clip Deleted", Properties())
        if (activity?.videoList != null && activity?.videoList?.size == 0) {
            activity?.isRecordFinishedLogged = false
            activity?.isFullTrim = false
            stepProgressView?.markers?.clear()
            stepProgressView?.setCurrentProgress(0)
            durationText?.text = ""
            baseProgressMillis = 0L
            // The limit goes back to the 300,000 ms it starts with.
            maxDurationMillis = defaultDurationMillis

            showDefaultControls()  // Call a common UI reset function
            setControlsVisibility(View.GONE)
            setPullerDragEnable(true)
            progressBarLayout?.isVisible = false

            if (activity?.isAiPreview == true) {
                backManage()
            }
        } else {
            // The retake option stays hidden while the last remaining clip came from the gallery
            // or AI, and reappears otherwise.
            if (isLastClipFromGalleryOrAi()) {
                retakeLayout?.visibility = View.INVISIBLE
            } else {
                retakeLayout?.visibility = View.VISIBLE
            }
            setProgressAndVideo()
            val cameraActivity = activity
            if (cameraActivity != null && cameraActivity.isFullTrim) {
                cameraActivity.isFullTrim = false
                for (item in cameraActivity.videoList!!) {
                    item.isFullTrim = false
                }
            }
        }
        startPreview()

        recordButton?.isEnabled = true
        recordButton?.backgroundTintList =
            ColorStateList.valueOf(activity?.resources!!.getColor(CoreR.color.colorWhite, null))
    }

    /**
     * Restores interaction, keyboard mode and the white status bar before popping this screen.
     */
    private fun closeFragment(){
        setInteractionEnabled(true)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        Utility.changeWindowStatusBarColor(activity, CoreR.color.colorWhite)

        activity?.supportFragmentManager?.popBackStack()
    }

    fun showAddQuestion() {
        // Marks the add-question entry as shown, so closing the question form brings it back.
        isAddQuestionShown = true
        recordAnswerFrame?.visibility = View.GONE
        questionHeader?.visibility = View.GONE
        addQuestionLayout?.visibility = View.VISIBLE

        // The add-question card's click is wired when it is first shown.
        addNewQuestionCard?.setOnClickListener {
            onAddQuestionClicked(this, it)
        }
    }

    /**
     * Empty text means a new question and the add header; any other text gets the edit header.
     * Done can be enabled only for an existing question, and then only once hasTextChanged is
     * true.
     */
    private fun bindQuestionData() {
        currentQuestion?.let {
            val isUserQuestion = TextUtils.isEmpty(it.question)
            addQuestionView?.setCustomQuestionData(it, it.question?.length ?: 0);
            customQuestionHeader?.text = activity?.resources?.let { res ->
                LanguageManager.getStringFromKeyResourceId(res,
                    if (isUserQuestion) CoreR.string.ad_qna else CoreR.string.ed_qu)
            }

            setPostButtonEnabled(!isUserQuestion)
        }

        // The question bar is hidden while the form is shown.
        questionBar?.isVisible = false
        addCustomQuestionLayout?.isVisible = true
    }

    /**
     * Empties the form and forgets the question, so the next save is an add.
     */
    private fun clearQuestionData() {
        questionEditText?.setText("")
        charCountText?.text = "0"
        currentQuestion = null
    }

    /**
     * Sends the trimmed text to the question endpoint: POST when the model's text is empty, PUT
     * with question_id otherwise; chat mode adds chat_id. Errors building the request are only
     * printed.
     */
    private fun saveQuestion() {
        if (TextUtils.isEmpty(currentQuestion?.question)) {
            // Add New Question
            try {
                val obj = JSONObject().apply {
                    // Trim to avoid extra spaces/newlines
                    put("question", questionEditText?.text.toString().trim { it <= ' ' })
                    if (isChatMode) {
                        put("chat_id", activity?.chatId)
                    }
                }
                val requestBody = Utility.getRequestBody(obj.toString())

                BaseAPIService(
                    activity,
                    "question",
                    requestBody,
                    true,
                    CallAddAPICallback(this),
                    "POST",
                    true
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Edit Question
            try {
                val obj = JSONObject().apply {
                    put("question", questionEditText?.text.toString().trim { it <= ' ' })
                    put("question_id", currentQuestion?.questionId)
                    if (isChatMode) {
                        put("chat_id", activity?.chatId)
                    }
                }
                val requestBody = Utility.getRequestBody(obj.toString())

                BaseAPIService(
                    activity,
                    "question",
                    requestBody,
                    true,
                    CallEditQuestionApiCallback(this),
                    "PUT",
                    true
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun openViewWithAnimation() {
        addCustomQuestionLayout?.isVisible = true
        // The question card's own y is the travel distance. For y = 1600 the card goes 0, -400,
        // -800, -1200, -1600 while the question view goes from 1600 down to 0. A null layout gives
        // 0, so only the alpha changes.
        val height = questionCardLayout?.y ?: 0f

        // Done Reverse Animation
        val doneTranslationY = ObjectAnimator.ofFloat(
            questionCardLayout, "translationY", 0f, -height / 4, -height / 2, -3 * height / 4, -height)

        doneTranslationY.duration = 300 // Animation duration in milliseconds
        doneTranslationY.interpolator = LinearInterpolator()

        // Control Bar Reverse Animation
        val controlTranslationY = ObjectAnimator.ofFloat(
            questionBar, "alpha", 0.5f, 0.25f, 0f, 0f)

        controlTranslationY.duration = 300 // Animation duration in milliseconds
        controlTranslationY.interpolator = LinearInterpolator()

        // Question Reverse Animation
        val questionAlpha =
            ObjectAnimator.ofFloat(addQuestionView, "translationY", height, 3 * height / 4, height / 2,
                height / 4, 0f)

        questionAlpha.duration = 300 // Animation duration in milliseconds
        questionAlpha.interpolator = LinearInterpolator()

        // Question Layout Reverse Animation
        val questionTranslationY =
            ObjectAnimator.ofFloat(addCustomQuestionLayout, "alpha", 0f, 0.5f, 0.75f, 1f)

        questionTranslationY.duration = 300 // Animation duration in milliseconds
        questionTranslationY.interpolator = LinearInterpolator()

        // Combine animations using AnimatorSet
        val animatorSet = AnimatorSet()
        // All four run together for 300 ms, and the form's data is bound when they end.
        animatorSet.playTogether(doneTranslationY, controlTranslationY, questionAlpha, questionTranslationY)

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                bindQuestionData()
            }
        })

        // Start the animation
        animatorSet.start()
    }

    /**
     * Over 300 ms the form view moves from -y to 0 and the card from 0 to +y, so for y = 1600 they
     * end at 0 and 1600; the form is then hidden and cleared. In chat mode the shuffle state
     * follows the loop list size.
     */
    fun performSlideDownAnimation() {
        questionBar?.isVisible = true
        val height = questionCardLayout?.y ?: 0f

        if(isChatMode){
            // Disable the shuffle button when only one loop question exists
            if (QuestionViewModel.getInstance().loopQuestionsArr.size == 1) {
                shuffleButton?.alpha = 0.5f
                shuffleButton?.isEnabled = false
            } else {
                shuffleButton?.alpha = 1f
                shuffleButton?.isEnabled = true
            }
        }

        // Question Translation Animation
        val questionTranslationY = ObjectAnimator.ofFloat(
            addQuestionView, "translationY", -height, -3 * height / 4, -height / 2, -height / 4, 0f)

        questionTranslationY.duration = 300 // Animation duration in milliseconds
        questionTranslationY.interpolator = LinearInterpolator()

        // Question Layout Animation
        val questionAlpha = ObjectAnimator.ofFloat(
            addCustomQuestionLayout, "alpha", 0.5f, 0.25f, 0f, 0f)

        questionAlpha.duration = 300 // Animation duration in milliseconds
        questionAlpha.interpolator = LinearInterpolator()

        // Done Animation
        val doneTranslationY = ObjectAnimator.ofFloat(
            questionCardLayout, "translationY", 0f, height / 4, height / 2, 3 * height / 4, height)

        doneTranslationY.duration = 300 // Animation duration in milliseconds
        doneTranslationY.interpolator = LinearInterpolator()

        // Control Bar Animation
        val controlAlpha = ObjectAnimator.ofFloat(
            questionBar, "alpha", 0f, 0.5f, 0.75f, 1f)

        controlAlpha.duration = 300 // Animation duration in milliseconds
        controlAlpha.interpolator = LinearInterpolator()

        // Combine all animations using AnimatorSet
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(questionTranslationY, questionAlpha, doneTranslationY, controlAlpha)

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                addCustomQuestionLayout?.isVisible = false
                clearQuestionData()
            }
        })

        // Start the combined animation
        animatorSet.start()
    }
}

/**
 * Glide target for a retake frame: stores it as the retake preview in the activity's maps and on
 * the retake part, adds it to the preview strip, updates progress, and appends a trimming entry
 * starting at that part's metadata total.
 */
internal class RetakeVideoTarget(
    private val videoItem: VideoFileModel,
    private val fragment: CameraNewFragment
) : SimpleTarget<Bitmap>() {

    // store the loaded frame as the retake preview
    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
        val originalBitmap = getTrimmedBitmap(resource, videoItem).let { trimmed ->
            // Flip the original bitmap to create the mirrored version
            if (videoItem.isFront) fragment.createFlippedBitmap(resource, xFlip = false, yFlip = true) else trimmed
        }

        // Both maps are keyed by the clip's file path, which must be set.
        fragment.activity?.originalRetakeBitmap?.put(videoItem.filePath!!, originalBitmap)
        fragment.activity?.originalVideoUrls?.put(videoItem.filePath!!, videoItem.filePath!!)
        // The file name is replaced by a random .mp4 name after the path keys are stored.
        videoItem.fileName = "${UUID.randomUUID()}.mp4"

        if (fragment.activity != null) {
            fragment.activity?.videoList!![fragment.activity?.retakePos!!].retakePreviewBitmap = originalBitmap
            fragment.activity?.binding?.scrollPreview?.addPreview(
                context = fragment.requireContext(),
                clip = fragment.activity?.videoList!![fragment.activity?.retakePos!!],
                isRetakePreview = true,
                bitmap = fragment.activity?.videoList!![fragment.activity?.retakePos!!].retakePreviewBitmap
            )
            val retakeClip = fragment.activity?.videoList!![fragment.activity?.retakePos!!]
            // The activity's progress bar shows the retake clip's duration as both progress and
            // total.
            fragment.activity?.binding?.progressBar?.updateProgress(retakeClip.videoDuration, retakeClip.videoDuration)
            fragment.activity?.binding?.progressBar?.hideRetakeProgress(false)
            // The fragment's own bar is redrawn after the activity's.
            fragment.setProgressAndVideo()
            val retakeIndex = fragment.activity?.videoList!![fragment.activity?.retakePos!!].retakeVideoIndex
            val retakeMetadata = fragment.activity!!.videoMetadata[(retakeIndex)]
            EditActions.add(EditActions.addTime)
            // The new trimming spans from the metadata's current total to that total plus the clip
            // length: 10,000 ms and a 3,400 ms clip give 10,000 to 13,400.
            retakeMetadata.videoTrimmings.add(
                NUGVideoTrimmingItem(
                id = "${UUID.randomUUID()}",
                startOffsetMillis = fragment.activity!!.videoMetadata[(retakeIndex)].totalDuration,
                endOffsetMillis = fragment.activity!!.videoMetadata[(retakeIndex)].totalDuration + retakeClip.videoDuration))
            fragment.activity!!.videoMetadata[(retakeIndex)].videoCaptions.markAllAssetsDeleted()
        }
    }

}
