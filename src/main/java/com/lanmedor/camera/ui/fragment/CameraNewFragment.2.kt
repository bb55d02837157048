package com.lanmedor.camera.ui.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.res.ColorStateList
import android.hardware.camera2.CameraCharacteristics
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.R
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.customview.AutoFitTextureView
import com.lanmedor.core.R.color
import com.lanmedor.core.common.Properties
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.data.viewmodel.QuestionViewModel
import com.lanmedor.ui.ui.customview.QuestionView
import java.io.File

class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener,
    QuestionViewModelListener {
  private var outputFile: File? = null
  private var outputFile2: File? = null
  private var textureView: AutoFitTextureView? = null
  var context: CameraNewActivity? = null
  private var recordButton: FrameLayout? = null
  private var bottomFrame: FrameLayout? = null
  private var flashIcon: ImageView? = null
  private var closeQuestionImage: ImageView? = null
  private var isRecording: Boolean = false
  private var closeIcon: ImageView? = null
  private var audioLayout: LinearLayout? = null
  var llGallery: LinearLayout? = null
  private var previewContainer: RelativeLayout? = null
  private var audioImageLayout: RelativeLayout? = null
  private var cancelBar: RelativeLayout? = null
  private var timerSeekBar: AppCompatSeekBar? = null
  private var dialog: Dialog? = null
  private var questionView: QuestionView? = null
  /**
   * This is five minutes of recording time in milliseconds.
   */
  private var maxDurationMillis = 300000L
  private val defaultDurationMillis: Long
  private var countDownTimer: CountDownTimer? = null
  private var minProgress = 0
  private var lastTimestamp: Long = 0
  private var cameraControlsCard: CardView? = null
  private var alreadyRecordedSeekBar: AppCompatSeekBar? = null
  private var videoZoomLevel = 0f
  private var canCapture: Boolean = false
  private var firstTime: Boolean = false
  private var addQuestionLayout: LinearLayout? = null
  private var audioGifImage: ImageView? = null
  private var deleteDialog: Dialog? = null
  private var isFirstLaunch: Boolean = false
  private var hasNextQuestion: Boolean = false
  var previousEventTime = 0L
  private var tooltip: SimpleTooltip? = null
  private var captionEditText: EditText? = null
  private var addCustomQuestionLayout: RelativeLayout? = null
  private var questionText: String? = null
  var flMain: FrameLayout? = null
  private var isChatMode: Boolean = false
  private var hasTimerStarted: Boolean = false
  private var closeIcon2: ImageView? = null
  var currentTabPosition = 0
  private var blinkAnimation: Animation? = null
  private var scaleDownAnimation: Animation? = null
  private var isAnimating: Boolean = false
  private val animatorSet: AnimatorSet?

  override fun getTextureResource(): Int {
    return R.id.camera_preview_new
  }

  private fun startRecordAnimation() {
    if (context?.isPhotoReply() == true) return
    // With the front lens the flash is simulated by the screen, so brightness is raised to the
    // maximum and the cancel bar is shown.
    if (isFlashOn && getCameraFacing() == CameraCharacteristics.LENS_FACING_FRONT) {
      cancelBar?.visibility = View.VISIBLE
      maximizeScreenBrightness()
    }
    isAnimating = false
    bottomFrame?.setBackgroundResource(R.drawable.record_button_ring)
    flashIcon?.visibility = View.VISIBLE
    recordButton?.alpha = 0f
    blinkAnimation = AnimationUtils.loadAnimation(
      context, R.anim.scale_camera_progress
    )
    scaleDownAnimation = AnimationUtils.loadAnimation(
      context, R.anim.scale_down_camera_progress
    )

    // The listeners are attached right after the animation starts. They chain the blink and
    // scale-down animations through their listener classes.
    bottomFrame?.startAnimation(blinkAnimation)
    blinkAnimation?.setAnimationListener(BlinkAnimationListener(this))
    scaleDownAnimation?.setAnimationListener(ScaleDownAnimationListener(this))
    // Audio replies get an endless pulsing animation (scale 1 to 0.8 and back) on the audio image.
    // It runs until stopRecordAnimation cancels the set.
    if (context?.isAudioReply() == true) {
      audioGifImage?.animate()?.apply {
        alpha(1f)
        duration = 500
      }
      val scaleXPurse = ObjectAnimator.ofFloat(
        audioImageLayout,
        "scaleX", 1f,
        0.8f
      )
      val scaleYPurse = ObjectAnimator.ofFloat(
        audioImageLayout,
        "scaleY", 1f,
        0.8f
      )
      scaleXPurse.apply {
        repeatCount = ObjectAnimator.INFINITE
        repeatMode = ObjectAnimator.REVERSE
      }
      scaleYPurse.apply {
        repeatCount = ObjectAnimator.INFINITE
        repeatMode = ObjectAnimator.REVERSE
      }
      animatorSet?.duration = 1000
      animatorSet?.play(scaleXPurse)?.with(scaleYPurse)
      animatorSet?.start()
    }
  }

  private fun stopRecordAnimation() {
    if (context?.isPhotoReply() == true) return
    isAnimating = true
    bottomFrame?.setBackgroundColor(context?.resources!!.getColor(color.transparent, null))
    recordButton?.setBackgroundResource(R.drawable.ic_record)
    recordButton?.alpha = 1f
    flashIcon?.visibility = View.GONE
    cancelBar?.visibility = View.GONE
    restoreScreenBrightness()
    bottomFrame?.animate()?.cancel()
    bottomFrame?.clearAnimation()
    // This undoes the audio pulse: the set is cancelled and the image is animated back to full
    // scale and faded out over 500 ms.
    if (context?.isAudioReply() == true) {
      // Stop the AnimatorSet if it's running
      if (animatorSet?.isRunning == true) {
        animatorSet?.cancel()
      }
      audioGifImage?.animate()?.apply {
        alpha(0f)
        duration = 500
      }
      audioImageLayout?.animate()?.apply {
        duration = 500
        scaleX(1f)
        scaleY(1f)
      }
      audioImageLayout?.clearAnimation()
    }
  }

  /**
   * Progress is counted in 100 ms steps, so the time already used (default minus remaining)
   * becomes the starting progress. For example, a default of 300000 and a remaining maximum of
   * 240000 give (60000 / 100) = 600. If the maximum is larger than the default, the result is
   * negative.
   */
  private fun updateRecordProgress() {
    minProgress = ((defaultDurationMillis - maxDurationMillis) / 100).toInt()
    // The timer bar starts full and then shows the recording time that is still available.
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
      // The trim drops spaces and control characters at both ends, so text made only of whitespace
      // is not logged.
      val question = captionEditText?.text.toString().trim { it <= ' ' }
      if (!TextUtils.isEmpty(question)) {
        logScreenEvent("QnA Back Dialog Discard Clicked", Properties().apply {
          put(
            "question_string",
            question
          )
          put("string_length", question.length)
        })
      }
      // The question data is cleared only after the timer has started. In every case the
      // slide-down animation still runs below, even if an exception was caught.
      if (hasTimerStarted) {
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

  private fun onLastClipDeleteConfirmed(view: View) {
    deleteDialog?.dismiss()
    deleteLastClip()
  }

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
      // Positions other than 0, 1 and 2 are ignored.
      when (position) {
        0 -> onFirstTabSelected()
        1 -> onSecondTabSelected()
        2 -> onThirdTabSelected()
      }
    }
    // This is set after the check, so the very first call never selects a tab.
    isFirstLaunch = true
  }

  private fun setFlashOffCamera() {
    // This does nothing when the flash is already off, so brightness is not restored twice.
    if (isFlashOn) {
      isFlashOn = false
      setFlashOff()
      cancelBar?.visibility = View.GONE
      restoreScreenBrightness()
      closeIcon?.setImageResource(R.drawable.ic_flashoff)
    }
  }

  private fun startTimerRecording() {
    // A photo reply takes a single picture and skips all recording state, logging and the timer.
    if (context?.isPhotoReply() == true) {
      captureImage()
    } else {
      val map = RecordStartedEventMap(this)
      GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Record Started", map)
      isRecording = true
      cameraControlsCard?.visibility = View.VISIBLE
      updateControlsVisibility(View.GONE)
      startRecordingVideo()
      recordAnimationStart()
      // Flash blinking is only turned on for the back lens. A front-lens flash is handled in
      // startRecordAnimation by raising screen brightness.
      if (getCameraFacing() == CameraCharacteristics.LENS_FACING_BACK) {
        isFlashBlink = true
      }
      // Restart the countdown for the remaining recording time
      val duration = lastTimestamp
      // Any earlier timer is cancelled first so that two timers never tick at once.
      countDownTimer?.cancel()
      val timer = RecordCountDownTimer(this, duration)
      countDownTimer = timer
      timer.start()
    }
  }

  private fun addUpdateQuestion(selectedQuestion: QuestionModel) {
    hasNextQuestion = true
    closeIcon2?.visibility = View.VISIBLE
    questionView?.updateTextViewAttrs(selectedQuestion, 100f, 100f)
    // Outside chat mode the chosen question replaces the first master question.
    if (!isChatMode) {
      QuestionViewModel.getInstance().masterQuestionsArr[0] = selectedQuestion
    }
    // The refresh only happens when the chosen question has the same id as the selected one. Ids
    // are compared ignoring case.
    if (context?.selectedQuestion != null &&
      context?.selectedQuestion?.questionId.equals(selectedQuestion.questionId, true)
    ) {
      context?.selectedQuestion = selectedQuestion
      refreshSelectedQuestion()
    }
  }

  override fun getCurrentVideoFile(): File? {
    return outputFile
  }

  override fun getGalleryVideoFile(): File? {
    return outputFile2
  }

  override fun getTextureView(): AutoFitTextureView? {
    return textureView
  }

  override val lLAudio: LinearLayout?
    get() = audioLayout
  override val rLText: RelativeLayout?
    get() = previewContainer

  override fun isFirstTime(): Boolean {
    return firstTime
  }

  fun setFirstTime(firstTime: Boolean) {
    this.firstTime = firstTime
  }

  companion object {

    /**
     * Capture state is reset on the UI thread, but the video stop runs on the calling thread.
     * Finishing is posted to the handler, so it runs after this call returns and not inside it.
     */
    private fun stopRecordingAndNotify(fragment: CameraNewFragment, mainHandler: Handler, stop: Boolean) {
      fragment.context?.runOnUiThread {
        resetCaptureState(fragment)
      }
      fragment.stopRecordingVideoNew()

      fragment.context?.runOnUiThread {
        onRecordingResumed(fragment)
      }

      mainHandler.post {
        finishRecording(fragment, stop)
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

    fun dismissAndGoBack(fragment: CameraNewFragment, view: View) {
      fragment.dialog?.dismiss()
      fragment.backManage()
    }

    fun onCloseCancelClicked(fragment: CameraNewFragment, view: View) {
      fragment.dialog?.dismiss()
      fragment.logScreenEvent("Camera Close Cancel Clicked", Properties())
    }

    fun onCloseDiscardClicked(fragment: CameraNewFragment, view: View) {
      fragment.dialog?.dismiss()
      fragment.backManage()
      fragment.logScreenEvent("Camera Close Discard Clicked", Properties())
    }

    fun onStartOverClicked(fragment: CameraNewFragment, view: View) {
      fragment.dialog?.dismiss()
      fragment.clearRecordedClips(false)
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

    fun markRecordingStopped(fragment: CameraNewFragment) {
      // Once recording has stopped, capture is allowed again.
      fragment.canCapture = true
    }

    fun dismissDialog(dialog: Dialog, view: View) {
      dialog.dismiss()
    }

    fun onDeleteQuestionClicked(dialog: Dialog, fragment: CameraNewFragment, view: View) {
      fragment.onDeleteQuestionClicked(dialog, view)
    }

    fun noOp() {}

    fun resetRecordingUi(fragment: CameraNewFragment) {
      fragment.resetRecordingUi()
    }

    fun dismissTooltip(fragment: CameraNewFragment) {
      // The isAdded check keeps the popup from being dismissed after the fragment has been
      // detached.
      if (fragment.isAdded && fragment.tooltip?.isShowing == true) {
        fragment.tooltip?.dismiss()
      }
    }

    fun placeholderAction() {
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
     * Enabled state is set on the view and then on every child, depth first. A null view does
     * nothing.
     */
    fun setEnabledRecursive(v: View?, enabled: Boolean) {
      if (v == null) return
      v.isEnabled = enabled
      if (v is ViewGroup) {
        val vg = v
        for (i in 0 until vg.childCount) {
          setEnabledRecursive(vg.getChildAt(i), enabled)
        }
      }
    }

    fun getVideoDuration(videoUri: String): Long {
      val retriever = MediaMetadataRetriever()
      // The parsed URI is turned back into a string, so the retriever receives a string source and
      // not a Uri.
      retriever.setDataSource(Uri.parse(videoUri).toString())

      // Extract duration in milliseconds
      var millSecond: Long? =
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()

      // The retriever is released even when no duration was found. An IOException from release is
      // only printed and never reaches the caller.
      try {
        retriever.release()
      } catch (e: java.io.IOException) {
        e.printStackTrace()
      }

      millSecond = millSecond ?: 0

      return millSecond
    }

    fun tintImages(galleryIcon: ImageView?, flipCameraImage: ImageView?) {
      galleryIcon?.imageTintList =
        ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
      flipCameraImage?.imageTintList =
        ColorStateList.valueOf(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
    }

    fun colorTexts(flashText: TextView?, speedText: TextView?, timerText: TextView?) {
      flashText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
      speedText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
      timerText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
    }


  }
}
