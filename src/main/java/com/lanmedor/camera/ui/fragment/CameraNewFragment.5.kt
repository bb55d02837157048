package com.lanmedor.camera.ui.fragment

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.hardware.camera2.CameraCharacteristics
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatSeekBar
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.R
import com.lanmedor.camera.common.StepProgressView
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.LogType
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.data.viewmodel.QuestionViewModel
import com.lanmedor.ui.ui.customview.QuestionView

/**
 * Handles every click on the camera record screen: recording, camera switching, flash, zoom,
 * countdown, gallery, retake and the question panels.
 */
class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener, QuestionViewModelListener {
    companion object {
        const val LOG_TARGET_SCREEN = "none"
        const val OPT_STATE = "state"
        const val LANMEDOR_CAMERA_RECORD_SCREEN = "camera"
        const val OPT_OPEN = "open"
        const val OPT_CLOSE = "close"
    }

    var activity: CameraNewActivity? = null
    private var controlsLayout: LinearLayout? = null
    private var bottomLayoutCamera: LinearLayout? = null
    private lateinit var backCameraLayout: LinearLayout
    private var recordButton: FrameLayout? = null
    private var bottomBarFrame: FrameLayout? = null
    private lateinit var closeQuestionImage: ImageView
    private var isRecording = false
    private var closeIcon: ImageView? = null
    private var captureView: ImageView? = null
    private var bottomLayout: LinearLayout? = null
    private var bottomCountDownLayout: LinearLayout? = null
    private var effectsLayout: LinearLayout? = null
    private var galleryLayout: LinearLayout? = null
    private var flashIcon2: ImageView? = null
    private var doneIcon: ImageView? = null
    private var llTimerPanel: LinearLayout? = null
    private var bottomOptionsLayout: LinearLayout? = null
    private var llCountDownPanel: LinearLayout? = null
    private var bottomBar: RelativeLayout? = null
    private var cancelBar: RelativeLayout? = null
    private var cameraFooter: RelativeLayout? = null
    private var countdownText: TextView? = null
    private var countdownLabel: TextView? = null
    private var optionAudioText: TextView? = null
    private var optionTextText: TextView? = null
    private var timerSeekBar: AppCompatSeekBar? = null
    private var progressLabel: TextView? = null
    private var questionView2: QuestionView? = null
    private var lastClickTime: Long = 0
    private var elapsedMillis: Long = 0
    private var countDownDuration: Long = 0
    private var baseProgressMillis: Long = 0
    private var countDownTimer: CountDownTimer? = null
    private var stepProgressView: StepProgressView? = null
    private var durationText: TextView? = null
    private var maxDurationMillis2: Long = 0
    private var lastTimestamp2: Long = 0
    private var isEditingClip = false
    private var isCameraReady = false

    //2.0 - 2x, 4.0 - 4x
    private var videoZoomLevel = 0f
    private var canCapture = false
    private var countText: TextView? = null
    private var filterText: TextView? = null
    private var controlsLayout2: LinearLayout? = null
    private var answerLayout: LinearLayout? = null
    private var addQuestionLayout: LinearLayout? = null
    private var confirmLayout: RelativeLayout? = null
    private var eventTimeMillis: Long = 0
    private var isCameraSwitching = false
    private var captionEditText: EditText? = null
    private var addCustomQuestionLayout: RelativeLayout? = null
    private var currentQuestion: QuestionModel? = null
    private var questionText: String? = null
    private var isChatMode = false
    private var hasTimerStarted = false
    private var isLoopQuestionVisible = false
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    private lateinit var blinkAnimation: Animation

    @SuppressLint("NonConstantResourceId", "ObjectAnimatorBinding")
    override fun onClick(view: View) {
        // One debounce covers all views. A click less than 1000 ms after the last accepted one is
        // dropped, e.g. accepted at 5000, then 5800 is ignored. Picking 2x and then 4x within a
        // second keeps only the 2x.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        // Only accepted clicks move the window, so dropped taps never extend it.
        lastClickTime = SystemClock.elapsedRealtime()
        when (view.id) {

            R.id.llCreateAvatar -> {
                activity?.let { activity ->
                    if (NavigatorRegistry.getAiNavigator() != null) {
                        NavigatorRegistry.getAiNavigator()?.openCreateAvatarActivity(activity, createAiNavigatorIntent(), activityResultLauncher)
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
                        NavigatorRegistry.getAiNavigator()?.openAutoVideoCreateActivity(activity, createAiNavigatorIntent(), activityResultLauncher)
                    } else {
                        Utility.showFeatureComingSoonToast(activity)
                    }
                }
            }
            com.lanmedor.ui.R.id.ivEditQuestion -> {
                // This always reads index 0: the loop question list in chat mode, otherwise the
                // master list.
                currentQuestion = if (isChatMode) QuestionViewModel.getInstance().loopQuestionsArr[0] as QuestionModel? else QuestionViewModel.getInstance().masterQuestionsArr[0] as QuestionModel?
                currentQuestion?.let { question ->
                    questionView2?.setCustomQuestionData(question, question.question?.length ?: 0)
                    questionText = question.question ?: ""
                }
                // If no question was found and questionText was never set, the !! throws. The
                // catch keeps showAddQuestionView reachable either way.
                try {
                    val properties = Properties()
                    properties.put("question_string", questionText)
                    // Length is measured after a null question was turned into "", so an empty
                    // question logs 0.
                    properties.put("string_length", questionText!!.length)
                    logScreenEvent("QnA Edit Question Clicked",properties)
                }catch (e : Exception) {
                    e.printStackTrace()
                }
                showAddQuestionView()
            }

            R.id.llGallery -> {
                // Android 13 (TIRAMISU) and later check READ_MEDIA_VIDEO; older releases check
                // READ_EXTERNAL_STORAGE. A failed check shows the coming-soon toast, logs the
                // event and opens nothing.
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

                // The runtime grant is checked only after the declaration check passes. Without
                // the grant, permissions are requested and the gallery stays closed.
                activity?.let { activity ->  if (activity.isStoragePermissionsGranted) {
                    prepareGalleryOpen()
                    // The panel is set off-screen first so the 300 ms slide-up starts from the
                    // bottom edge, not from wherever it was left.
                    activity.contentGallery?.translationY = activity.screenHeight.toFloat()
                    ObjectAnimator.ofFloat(activity.contentGallery, "translationY", activity.screenHeight.toFloat(), 0f).apply {
                        duration = 300
                    }.start()
                } else {
                    activity.requestStoragePermissions()
                }
                }
            }
            R.id.btn_setting -> {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // Builds a "package:<name>" Uri so the settings screen opens on this app's
                    // details page.
                    data = Uri.fromParts("package", activity?.packageName, null)
                }
                AppCompatEmbedActivity.startActivity(this, intent, true)
            }

            R.id.frm_camera_record -> {
                if (canCapture) {
                    onCameraControlClick()
                }
            }

            // While recording, a switch is accepted at most once every 2000 ms. This has its own
            // timestamp, separate from the click debounce.
            R.id.img_switch_camera -> if (isRecording) {
                if (SystemClock.elapsedRealtime() - elapsedMillis >= 2000){
                    elapsedMillis = SystemClock.elapsedRealtime()
                    // The order matters: close the camera, save the clip recorded so far, stop
                    // progress, flip the lens, reopen, then restart recording.
                    closeCamera()
                    // A retake that isn't editing a clip goes through the retake list.
                    if (activity?.isRetake == true && !isEditingClip) {
                        addRetakeVideoToList()
                    } else {
                        // When editing a clip, the last clip is removed before addVideoToList, so
                        // the new recording takes its place at the end of the list.
                        if(isEditingClip && activity?.videoList!!.isNotEmpty()) {
                            val model: VideoModel = activity?.videoList!![activity?.videoList!!.size - 1]
                            activity?.videoList?.remove(model)
                            isCameraReady = true
                        }
                        addVideoToList(false)
                    }
                    isCameraSwitching = true
                    stopRecordingProgress()
                    // Overall progress is redrawn only for normal recording, not for retake or
                    // clip editing.
                    if (!isEditingClip && activity?.isRetake == false) {
                        setProgressAndVideo()
                    }
                    // Back becomes front; any other facing becomes back.
                    setCameraFacing(if (getCameraFacing() == CameraCharacteristics.LENS_FACING_BACK) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK)
                    activity?.mCameraFacing = getCameraFacing()
                    rotateImage(captureView!!)
                    openCamera()
                    // Capture is blocked until the reopened camera allows it again.
                    canCapture = false
                    startRecording2()
                    logScreenEvent("Switch Camera While Recording", Properties())
                }
            } else {
                setTextColors(countdownLabel, optionAudioText, optionTextText)
                // A switch while idle resets zoom to 1x and highlights the 1x option, matching
                // tvScale1X.
                videoZoomLevel = 1.0f
                switchCameraNew(captureView!!)

                //event - Camera Toggled
                var currentState: String? = null
                // Facing is read after switchCameraNew and copied into activity.mCameraFacing
                // before it is logged.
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

            R.id.llRetake -> {
                // Retake needs at least one clip. Otherwise the click does nothing.
                if (activity?.videoList!!.size > 0) {
                    //convert seconds in millis to handle upto milliseconds
                    val maxDuration = (activity?.videoList!![activity?.videoList!!.size - 1].actualDuration * 1000).toInt()
                    bottomOptionsLayout?.visibility = View.GONE
                    videoZoomLevel = 1f
                    isLoopQuestionVisible = false
                    tintImages(flashIcon2, doneIcon)
                    colorTexts(countText, filterText, null)
                    activity?.isRetake = true
                    maxDurationMillis2 = maxDuration.toLong()
                    isEditingClip = true
                    // The retake progress starts at zero with no markers, independent of earlier
                    // clips.
                    baseProgressMillis = 0
                    stepProgressView?.setTotalProgress(maxDuration)
                    stepProgressView?.setCurrentProgress(0)
                    stepProgressView?.markers?.clear()
                    durationText?.setText("")
                    setRecordControlsVisibility(View.GONE)
                    bottomLayoutCamera?.visibility = View.VISIBLE
                    bottomLayout?.visibility = View.VISIBLE
                    if(activity != null && !activity!!.isReplyReactionWithoutVideo) {
                        closeIcon?.visibility = View.VISIBLE
                    }
                    bottomBarFrame?.visibility = View.VISIBLE
                    effectsLayout?.visibility = View.VISIBLE
                    galleryLayout?.visibility = View.INVISIBLE
                    recordButton?.isEnabled = true
                    recordButton?.backgroundTintList = ColorStateList.valueOf(
                        activity!!.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))

                    // refreshRecordControls runs before the button is re-enabled and re-tinted
                    // white, so those two settings win.
                    refreshRecordControls()
                    recordButton?.isEnabled = true
                    recordButton?.backgroundTintList = ColorStateList.valueOf(
                        activity!!.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))

                    logScreenEvent("Retake Initiated", Properties())
                }
            }
            R.id.llDeleteClip -> if (activity?.videoList!!.size > 0) {
                showDeleteClipAlert()
            }

            R.id.ivRecordDone -> {
                if (activity?.videoList!!.size > 0) {
                    // "Record Finished" is logged at most once per activity, guarded by
                    // isRecordFinishedLogged.
                    if(activity != null && !activity!!.isRecordFinishedLogged){
                        activity!!.isRecordFinishedLogged = true
                        // event - Record Finished
                        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Record Finished", object : HashMap<String, Any>() {
                                init {
                                    put("user_id", context?.userId ?: "")
                                    put("device_id", context?.deviceId ?: "")
                                    put("event_id", context?.uuid ?: "")
                                    if (previousEventTime != 0L) {
                                        // Duration is whole seconds since previousEventTime: 12900
                                        // ms gives 12. It is 0 when no earlier time was set.
                                        put("duration", (System.currentTimeMillis() - previousEventTime) / 1000)
                                    } else {
                                        put("duration", 0)
                                    }
                                    put("title", "Record Finished")
                                    put("no_of_parts", context?.videoList!!.size)
                                }
                            }, LogType.EVENT
                        )
                    }
                    eventTimeMillis = System.currentTimeMillis()

                    // Flash is switched off and brightness restored before leaving the recording
                    // step, so neither carries over.
                    if (isFlashOn) {
                        isFlashOn = false
                        setFlashOff()
                        cancelBar?.visibility=View.GONE
                        restoreScreenBrightness()
                        closeIcon?.setImageResource(R.drawable.ic_flashoff)
                    }
                    // The activity receives this time before onRecordingDone runs.
                    activity?.prevEventTime = eventTimeMillis
                    onRecordingDone()
                }
            }
            // Precedence: a retake that isn't editing goes back, an edit in progress is discarded,
            // and only otherwise is close confirmation shown.
            R.id.llBackCamera, R.id.ivCloseRecord, R.id.ivCloseRecord1 -> if (activity?.isRetake == true && !isEditingClip) {
                backManage()
            }else if(isEditingClip){
                discardClipEdit()
            }
            else {
                showCloseConfirmAlert()
                logScreenEvent("Camera Close Clicked", Properties())
            }

            R.id.img_switch_flash -> {
                if (!isFlashOn) {
                    isFlashOn = true
                    setFlashOn()
                    closeIcon?.setImageResource(R.drawable.ic_flash)
                } else {
                    isFlashOn = false
                    setFlashOff()
                    cancelBar?.visibility=View.GONE
                    restoreScreenBrightness()
                    closeIcon?.setImageResource(R.drawable.ic_flashoff)
                }
                //event - Flash Toggled
                val properties = Properties()
                // The logged state is the state after the toggle.
                properties.put("flash_current_state",if (isFlashOn) "on" else "off")
                logScreenEvent("Flash Toggled", properties)
            }

            R.id.btnStartCountDown -> {
                // Values of lastTimestamp2 below 1000 are rejected with a toast, except for photo
                // replies.
                if (lastTimestamp2 < 1000 && (activity == null || !activity!!.isPhotoReply)) {
                    Utility.showToast(activity, LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.rec_1_sec_pst))
                } else {
                    countdownText?.visibility = View.VISIBLE
                    hideSidePanels()
                    effectsLayout?.visibility = View.GONE
                    llCountDownPanel?.visibility=View.GONE
                    manageAutoCreateDisplay()
                    // With no clips yet, the first-clip controls show and close is hidden. Once
                    // clips exist, the record controls are hidden instead.
                    if (activity?.videoList != null && activity?.videoList!!.size == 0) {
                        controlsLayout?.visibility = View.VISIBLE
                        closeIcon?.visibility = View.INVISIBLE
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
                    // Any earlier countdown is cancelled before a new one is created, so two never
                    // run together.
                    countDownTimer?.cancel()
                    //event - Start Countdown Clicked
                    logScreenEvent("Start Countdown Clicked", PropertyFactory.of(
                        "stop_recording_seconds", "${progressLabel?.text}",
                        "seconds_chosen", if (countDownDuration == 3000L) "3s" else "10s"
                    ))
                    countDownTimer = createCountDownTimer(this, countDownDuration)
                    countDownTimer?.start()
                }
            }

            R.id.llScale -> {
                var currentState: String? = null
                // The panel opens only from GONE; any other visibility closes the side panels.
                if(bottomOptionsLayout != null && bottomOptionsLayout!!.visibility == View.GONE) {
                    currentState = OPT_OPEN
                    setTextColors(countText, filterText, null)
                    flashIcon2?.imageTintList = ColorStateList.valueOf(activity!!.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))
                    doneIcon?.imageTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
                    bottomOptionsLayout?.visibility = View.VISIBLE
                    // When the loop question is shown, no scale option is highlighted. Otherwise
                    // the highlight follows the current zoom, with 1x as the fallback for any
                    // value other than 2.0 or 4.0.
                    if (isLoopQuestionVisible) {
                        colorTexts(countdownLabel, optionAudioText, optionTextText)
                    } else if (videoZoomLevel == 2.0f) {
                        setTextColors(optionAudioText, countdownLabel, optionTextText)
                    } else if (videoZoomLevel == 4.0f) {
                        setTextColors(optionTextText, countdownLabel, optionAudioText)
                    } else {
                        setTextColors(countdownLabel, optionAudioText, optionTextText)
                    }
                    llTimerPanel?.visibility = View.GONE
                    bottomLayout?.visibility = View.VISIBLE
                    bottomCountDownLayout?.visibility = View.GONE
                    cameraFooter?.visibility = View.VISIBLE
                }
                else {
                    currentState = OPT_CLOSE
                    hideSidePanels()
                }
                val properties = Properties()
                properties.put(OPT_STATE,currentState)
                logScreenEvent("Scale Clicked From Sidepanel",properties)
            }

            R.id.llTimer -> {
                // The timer panel is unavailable during a retake; a toast explains this instead.
                if (activity != null && !activity!!.isRetake) {
                    var currentState: String? = null
                    if(llTimerPanel != null && llTimerPanel!!.visibility == View.GONE) {
                        currentState = OPT_OPEN
                        setTextColors(filterText, countText, null)
                        doneIcon?.imageTintList = ColorStateList.valueOf(activity!!.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))
                        flashIcon2?.imageTintList = ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
                        cameraFooter?.visibility = View.INVISIBLE
                        bottomOptionsLayout?.visibility = View.GONE
                        llTimerPanel?.visibility = View.VISIBLE
                        // photo replies keep the bottom bar hidden
                        if(activity != null && activity!!.isPhotoReply) {
                            bottomBar?.visibility = View.INVISIBLE
                        } else {
                            bottomBar?.visibility = View.VISIBLE
                        }
                        bottomLayout?.visibility = View.GONE
                        bottomCountDownLayout?.visibility = View.VISIBLE
                        // Posted so the progress update runs after the seek bar's panel has become
                        // visible.
                        timerSeekBar?.post { updateRecordProgress(this) }
                    }
                    else {
                        currentState = OPT_CLOSE
                        hideSidePanels()
                    }
                    val properties = Properties()
                    properties.put(OPT_STATE,currentState)
                    logScreenEvent("Timer Clicked From Sidepanel",properties)
                } else {
                    Utility.showToast(activity, if (activity != null) LanguageManager.getStringFromKeyResourceId(activity!!.resources, com.lanmedor.core.R.string.fe_av_rt) else null)
                }
            }

            R.id.tvScale1X -> {
                setTextColors(countdownLabel, optionAudioText, optionTextText)
                videoZoomLevel = 1.0f
                setZoom(videoZoomLevel)
                val properties = Properties()
                properties.put("scale_size", "1x")
                logScreenEvent("Scale Chosen", properties)

            }

            R.id.tvScale2X -> {
                setTextColors(optionAudioText, countdownLabel, optionTextText)
                videoZoomLevel = 2.0f
                setZoom(videoZoomLevel)
                val properties = Properties()
                properties.put("scale_size", "2x")
                logScreenEvent("Scale Chosen", properties)
            }

            R.id.tvScale4X -> {
                setTextColors(optionTextText, countdownLabel, optionAudioText)
                videoZoomLevel = 4.0f
                setZoom(videoZoomLevel)
                val properties = Properties()
                properties.put("scale_size", "4x")
                logScreenEvent("Scale Chosen", properties)
            }

            R.id.llQuestionSelect -> {
                logScreenEvent("Suggested Question Clicked", Properties())
                confirmLayout?.visibility = View.VISIBLE
                showQuestionSelection()
            }

            R.id.cameraQuestionView -> {
                confirmLayout?.visibility = View.VISIBLE
                showQuestionSelection()
            }

            R.id.llQuestion -> {
                // event - QnA Clicked From Sidepanel
                if (activity != null && activity?.videoList != null && activity?.videoList!!.size == 0) {
                    confirmLayout?.visibility = View.VISIBLE
                    showQuestionSelection()
                    refreshQuestionList()
                    logScreenEvent("QnA Clicked From Sidepanel", Properties())
                } else {
                    showQuestionUnavailableMessage()
                }
            }

            R.id.ivDeleteQuestion -> {
                deleteQuestion()
                onQuestionDeleted()
            }

            R.id.ivBackNew -> {
                Utility.hideKeyboard(activity)
                // Text trimmed of every character up to a space that ends up empty counts as
                // "empty".
                val state = if (TextUtils.isEmpty("${captionEditText?.text}".trim { it <= ' ' }))
                    "empty"
                else
                    "filled"
                val properties = Properties()
                properties.put(OPT_STATE,state)
                logScreenEvent("QnA Add A Question Back Clicked", properties)
                // Unsaved edits ask before discarding. Otherwise the panel slides down, and once
                // the timer has started the question data is cleared and the add-question entry is
                // restored.
                if (hasTextChanged()) showDiscardQuestionAlert() else {
                    performSlideDownAnimation()
                    if (hasTimerStarted) {
                        clearQuestionData()
                        addCustomQuestionLayout?.alpha = 0f
                        addQuestionLayout?.visibility = View.VISIBLE
                        addCustomQuestionLayout?.visibility = View.GONE
                    }
                }
            }

            R.id.tvDone -> {
                Utility.hideKeyboard(activity)
                // Composing text is cleared before the text is read, so the saved text has no
                // pending IME composition.
                captionEditText?.clearComposingText()
                if (hasTextChanged()) {
                    try {
                        val addedQuestionText = "${captionEditText?.text}".trim { it <= ' ' }
                        // Only non-empty questions are logged. saveQuestion still runs if logging
                        // throws, but only when the text changed.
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
                showAddQuestionView()
            }
        }
    }

}
