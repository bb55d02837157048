package com.lanmedor.camera.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import androidx.cardview.widget.CardView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.data.model.VideoModel
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.core.enums.PostOptions
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.ui.activity.BaseCameraActivity
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt

class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener,
    QuestionViewModelListener {
    var cameraActivity: CameraNewActivity? = null
    var controlsLayout: LinearLayout? = null
    var bottomLayoutCamera: LinearLayout? = null
    var recordButton: FrameLayout? = null
    var bottomBarFrame: FrameLayout? = null
    var isRecording: Boolean = false

    var closeIcon: ImageView? = null
    var beautyButton: ImageView? = null
    var durationOptionsLayout: LinearLayout? = null
    var deleteClipLayout: LinearLayout? = null
    var bottomLayout: LinearLayout? = null
    var bottomCountDownLayout: LinearLayout? = null
    var effectsLayout: LinearLayout? = null
    var questionLayout: LinearLayout? = null
    var galleryLayout: LinearLayout? = null
    var cameraSwitchIcon: ImageView? = null
    var llTimerPanel: LinearLayout? = null
    var llCountDownPanel: LinearLayout? = null
    var cameraFooter: RelativeLayout? = null

    var countdownText: TextView? = null
    var countdownLabel: TextView? = null
    var optionAudioText: TextView? = null
    var optionTextText: TextView? = null


    // For Duration countdown timer
    var countDownTimer: CountDownTimer? = null
    var durationText: TextView? = null
    var retakeDurationMillis: Long = 0


    var isEditingClip: Boolean = false
    var isCameraReady: Boolean = false

    var cameraControlsCard: CardView? = null
    var controlsLayout2: LinearLayout? = null
    var effectContainer: LinearLayout? = null
    var answerLayout: LinearLayout? = null
    var isCameraSwitching = false
    var blinkAnimation: Animation? = null

    fun updateControlsVisibility(visibility: Int) {
        val activity = cameraActivity
        val selectedVideos = activity?.videoList
        // This branch covers the state before any clip exists and while no long press is active.
        // Every other state uses the generic branch, which applies the visibility that was passed
        // in.
        if (activity != null && selectedVideos != null && selectedVideos.size == 0 && !activity.isLongPress) {
            durationOptionsLayout?.visibility=View.INVISIBLE
            deleteClipLayout?.visibility=View.GONE
            beautyButton?.visibility=View.GONE

            // While the first clip records, only the timer and recording controls stay up. Close
            // and gallery become INVISIBLE rather than GONE, so the layout keeps its place.
            if (isRecording) {
                durationText?.visibility=View.VISIBLE
                controlsLayout?.visibility=View.VISIBLE
                closeIcon?.visibility=View.INVISIBLE
                galleryLayout?.visibility=View.INVISIBLE
                switchPanels()
                effectsLayout?.visibility=View.GONE
                answerLayout?.visibility=View.GONE
                llCountDownPanel?.visibility=View.GONE
                manageAutoCreateDisplay()
            } else {
                durationText?.visibility=View.GONE
                controlsLayout?.visibility=View.GONE
                bottomLayoutCamera?.visibility=View.VISIBLE
                if (!activity.isReplyReactionWithoutVideo) {
                    if (!activity.isRetake) {
                        galleryLayout?.visibility=View.VISIBLE
                    }
                    closeIcon?.visibility=View.VISIBLE
                }
                bottomLayout?.visibility=View.VISIBLE
                bottomBarFrame?.visibility=View.VISIBLE
                // A retake has no effects panel, so it takes the shorter path and skips the
                // header, question and footer setup below.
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
                            controlsLayout2?.visibility=View.VISIBLE
                            effectContainer?.visibility=View.GONE
                        } else {
                            switchPanels()
                        }
                    }
                    // && binds tighter than ||, so this reads (POST_IN_LOOP with no group) or
                    // isFromExternalApp.
                    if (activity.videoOptions == BaseCameraActivity.VideoOptions.POST_IN_LOOP && activity.group == null || activity.isFromExternalApp) {
                        questionLayout?.visibility=View.GONE
                    } else if (activity.isFromExternalAppLink) questionLayout?.visibility=View.GONE else {
                        questionLayout?.visibility=View.VISIBLE
                    }
                    cameraSwitchIcon?.visibility=View.GONE
                }
            }
        } else {
            llCountDownPanel?.visibility=View.GONE
            manageAutoCreateDisplay()
            if ((activity?.selectedQuestion == null)) {
                questionLayout?.visibility=View.GONE
            } else {
                cameraSwitchIcon?.visibility=visibility
                answerLayout?.visibility=visibility
            }
            // When views are disabled, the passed visibility is ignored for these three controls.
            if (isViewsDisable) {
                durationOptionsLayout?.visibility=View.INVISIBLE
                deleteClipLayout?.visibility=View.GONE
                beautyButton?.visibility=View.GONE
            } else {
                // Once the last clip is recorded, the duration options stay hidden even when the
                // caller asks for VISIBLE.
                if (visibility == View.GONE || hasRecordedLastClip()) {
                    durationOptionsLayout?.visibility=View.INVISIBLE
                } else durationOptionsLayout?.visibility=visibility
                deleteClipLayout?.visibility=visibility
                beautyButton?.visibility=visibility
            }
            switchPanels()

            if (visibility == View.GONE) {
                closeIcon?.visibility=View.INVISIBLE
                galleryLayout?.visibility=View.INVISIBLE
            } else {
                if (activity != null && !activity.isReplyReactionWithoutVideo) {
                    galleryLayout?.visibility=visibility
                    closeIcon?.visibility=visibility
                }
                bottomBarFrame?.visibility=visibility
            }
            if (!isRecording) {
                durationText?.visibility=View.GONE
            } else {
                durationText?.visibility=View.VISIBLE
            }
            effectsLayout?.visibility=visibility
        }
    }

    fun onRecordingDone() {
        val videoList: ArrayList<VideoModel>? = cameraActivity?.videoList

        // This throws if the activity is gone or the list is empty; index 0 below also needs at
        // least one clip. All flags are cleared first, so only the first and last clips end up
        // fully trimmed.
        for (clip in videoList!!) {
            clip.isFullTrim = false
        }

        val firstClip = videoList[0]
        // actualDuration is in seconds and is truncated to milliseconds, e.g. 12.3456 s becomes
        // 12345 ms.
        val firstClip_actualDurMillis = (firstClip.actualDuration * 1000).toLong()
        applyFullTrim(firstClip, firstClip_actualDurMillis)

        // With a single clip, the first clip is also the last, so it is trimmed only once.
        if (videoList.size > 1) {
            val lastClip = videoList[videoList.size - 1]
            val lastClip_actualDurMillis = (lastClip.actualDuration * 1000).toLong()
            applyFullTrim(lastClip, lastClip_actualDurMillis)
        }

        // Log the event
        val MAP = PropertyFactory.of(
            "event_record_screen", "camera",
            "event_target_screen", "camera_preview"
        )
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Recording Done Clicked", MAP)

        // Navigate
        cameraActivity?.goToVideoPlayFragment()
    }

    fun applyFullTrim(clip: VideoModel, durationMillis: Long) {
        clip.fullTrimStartMillis = 0
        clip.fullTrimEndMillis = durationMillis
        val trimDurationSeconds = (durationMillis / 1000.0f).toDouble()
        clip.fullTrimDuration = String.format(Locale.ENGLISH, "%.1f", trimDurationSeconds)
        .toDouble()
        clip.isFullTrim = true
        // This also flags the activity, not just the clip.
        cameraActivity?.isFullTrim=true
    }


    // Shows the remaining recording time in whole seconds, never below zero
    fun updateCountdownText(secondsElapsed: Double) {
        // A retake, or editing an existing clip, counts down from the retake length instead of the
        // default length.
        var remaining = if (!isEditingClip && !(cameraActivity?.isRetake ?: false)) {
            (defaultDurationMillis / 1000.0f - secondsElapsed)
        } else {
            (retakeDurationMillis / 1000.0f - secondsElapsed)
        }
        if (remaining < 0) remaining = 0.0
        val seconds = remaining.roundToInt()
        // For example, 60000 ms with 12.6 s elapsed leaves 47.4, shown as "47s". A remainder of
        // 5.4 shows as "05s".
        val text = if (seconds < 10) "0${seconds}s" else "${seconds}s"
        durationText?.text=text
    }

    fun hideCountdown() {
        countdownText?.visibility=View.GONE
        // Cancelling stops any further ticks from updating the hidden view.
        if (countDownTimer != null) countDownTimer!!.cancel()
    }

    fun startRecordAnimationOnUi() {
        // Posted to the UI thread because the recording callbacks may arrive on another thread.
        // This does nothing when no activity is attached.
        cameraActivity?.runOnUiThread { startRecordAnimation(this@CameraNewFragment) }
    }

    fun stopRecordAnimationOnUi() {
        cameraActivity?.runOnUiThread { stopRecordAnimation(this@CameraNewFragment) }
    }

    /**
     * This always clears the clips and the retake flag. Only isReset also restores the post
     * option, the question and the tab.
     */
    fun resetVideoList(isReset: Boolean) {
        cameraActivity?.videoList?.clear()
        cameraActivity?.isRetake=false
        if (isReset) {
            cameraActivity?.postOptions=PostOptions.VIDEO
            cameraActivity?.selectedQuestion=null
            cameraActivity?.isTabNeedToVisible=true
        }
        isEditingClip = false
        recordButton?.isEnabled=true
        // This throws if the activity is detached.
        recordButton?.backgroundTintList = (ColorStateList.valueOf(
            cameraActivity?.resources!!.getColor(
                R.color.colorWhite,
                null
            )
        ))
        // With the list now empty, this takes the no-clip branch of updateControlsVisibility.
        updateControlsVisibility(View.VISIBLE)
        showDefaultControls()
        setProgressAndVideo()
    }

    var outputFile: File? = null
    var outputFile2: File? = null

    fun  onUploadClicked() {
        logScreenEvent("Upload Clicked", Properties())
        if (getCurrentVideoFile() == null) {
            outputFile = if (cameraActivity?.isPhotoReply == true) getPhotoFile(cameraActivity) else getVideoFile(
                cameraActivity
            )
        }
        // This throws if getCurrentVideoFile() is still null at this point.
        outputFile2=File(getCurrentVideoFile()?.absolutePath!!)
        // The camera is closed before the gallery opens. maxDurationMillis is passed along as the
        // gallery's limit.
        closeCamera()
        cameraActivity?.goToGalleryFragment(maxDurationMillis)
    }

    fun onRetakeClosed() {
        if (isRecording) {
            // isRecording is cleared before updateControlsVisibility runs, so the non-recording
            // layout is chosen.
            isRecording = false
            cameraControlsCard?.visibility = View.INVISIBLE
            setTextColors(countdownLabel, optionAudioText, optionTextText)
            stopRecordAnimationOnUi()
            stopRecordingCamera()
            isCameraSwitching = false
        }
        isEditingClip = false
        isCameraReady = false
        cameraActivity?.isRetake = false
        cameraActivity?.retakeFileName = ""
        updateControlsVisibility(View.VISIBLE)
        setControlsVisibility(View.VISIBLE)
        hideCountdown()
        showDefaultControls()
        setProgressAndVideo()
        // The camera reopens only after all retake state has been reset.
        closeAndReopenCamera()
        logScreenEvent("Camera Retake Closed", Properties())
    }

    fun buildResultIntent(): Intent {
        val intent = Intent()
        // A "loop" source takes its name and description from the activity. Any other source reads
        // them from the group and also sends chat_id.
        if (cameraActivity?.from == "loop") {
            intent.putExtra("loop_name", cameraActivity?.loopName)
            intent.putExtra("loop_desc", cameraActivity?.loopDesc)
        } else {
            intent.putExtra("chat_id", cameraActivity?.chatId)
            intent.putExtra("loop_name", cameraActivity?.group?.name)
            intent.putExtra("loop_desc", cameraActivity?.group?.description)
        }
        intent.putExtra("community_id", cameraActivity?.communityId)
        intent.putExtra("community_model", cameraActivity?.communityModel)
        intent.putExtra("loop_actions", cameraActivity?.actionList)
        intent.putExtra(
            "tracking_id", cameraActivity?.attemptTrackingId ?: ""
        )
        intent.putExtra("selected_contacts", cameraActivity?.selectedContacts)
        return intent
    }

    fun showDiscardChangesDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.common_simple_dialog_new)

        // The transparent window means only the layout's own background is drawn. The width spans
        // the screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()

        val newTitle = dialog.findViewById<CustomTextView>(R.id.dialog_title)
        val textMsg = dialog.findViewById<CustomTextView>(R.id.dialog_message)
        val cancel = dialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val discard = dialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)
        discard.text=LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_discard)
        newTitle.text=LanguageManager.getStringFromKeyResourceId(
            resources, R.string.dis_ch_pp_t1
        )
        textMsg.text=LanguageManager.getStringFromKeyResourceId(
            resources,
            R.string.dis_ch_pp_st
        )
        newTitle.visibility = View.VISIBLE

        cancel.setOnClickListener { view -> onQnaBackCancelClicked(dialog, this, view) }
        discard.setOnClickListener { view -> onQnaBackDiscardClicked(dialog, this, view) }
    }

    val defaultDurationMillis: Long
    /**
     * 300000 ms is five minutes.
     */
    var maxDurationMillis: Long = 300000
}
