package com.lanmedor.camera.ui.fragment

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.common.CenteringTabLayout
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.customview.CustomLeftRightSwipeGesture
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.PostOptions
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomMaterialCardView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.ui.activity.BaseCameraActivity.VideoOptions
import com.lanmedor.ui.ui.customview.QuestionView
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.util.Locale

class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener,
    QuestionViewModelListener {
    var outputFile: File? = null

    var cameraActivity: CameraNewActivity? = null

    var backCameraLayout: LinearLayout? = null

    var recordButton: FrameLayout? = null

    var flashFrame: FrameLayout? = null

    var flashIcon: ImageView? = null

    var closeQuestionImage: ImageView? = null
    var deleteQuestionImage: ImageView? = null

    var isRecording = false

    var closeIcon: ImageView? = null
    var closeRecordImage: ImageView? = null
    var captureView: ImageView? = null
    var beautyButton: ImageView? = null
    var durationOptionsLayout: LinearLayout? = null
    var deleteClipLayout: LinearLayout? = null
    var countdownLayout: LinearLayout? = null
    var countdownButton: LinearLayout? = null
    var questionLayout: LinearLayout? = null
    var galleryLayout: LinearLayout? = null
    var loopButton: LinearLayout? = null
    var llCountDownPanel: LinearLayout? = null
    var loopNameText: CustomTextView? = null
    var nextButton: CustomMaterialButton? = null

    var qnaPanel: RelativeLayout? = null
    var speedLabel: TextView? = null
    var tenSecondsText: TextView? = null
    var countdownLabel: TextView? = null
    var optionAudioText: TextView? = null
    var optionTextText: TextView? = null
    var timerSeekBar: AppCompatSeekBar? = null
    var progressLabel: TextView? = null
    var captureWidth = 0
    var cameraQuestionView: QuestionView? = null
    var maxDurationMillis: Long = 300000
    var countDownTimer: CountDownTimer? = null
    var minProgress = 0
    var lastTimestamp: Long = 0
    var actionButton: CustomMaterialButton? = null

    var cameraControlsCard: CardView? = null
    var controlsLayout2: LinearLayout? = null
    var middleText: TextView? = null

    var tabLayout: CenteringTabLayout? = null
    var autoCreateLayout: LinearLayout? = null
    var autoCreateFrame: FrameLayout? = null
    var cancelOverlay: FrameLayout? = null
    var closeLayout: LinearLayout? = null
    var addEditQuestionLayout: LinearLayout? = null
    var captionEditText: EditText? = null
    var doneText: TextView? = null
    var backButton: ImageView? = null
    var optionsContainer: LinearLayout? = null
    var questionText: String? = null
    var hasTimerStarted = false
    var closeIcon2: ImageView? = null
    var discardCard: CustomMaterialCardView? = null
    var discardText: CustomTextView? = null
    var closeRecordImage1: ImageView? = null

    /**
     * Adds the three post-type tabs in a fixed order; the positions 0, 1 and 2 must match the
     * branches of onTabSelected and the swipe handlers below.
     */
    fun setUpTabData(){
        updateHeaderName()
        tabLayout?.newTab()?.let { tab ->
            tabLayout?.addTab(tab.setText(cameraActivity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it, R.string.pst_vid)}), 0)
        }
        tabLayout?.newTab()?.let { tab ->
            tabLayout?.addTab(tab.setText(cameraActivity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it, R.string.pst_aud)}), 1)
        }
        tabLayout?.newTab()?.let { tab ->
            tabLayout?.addTab(tab.setText(cameraActivity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it, R.string.pst_txt)}), 2)
        }

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab position picks the post type: 0 is video, 1 is audio, 2 is text. Other
                // positions do nothing.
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
                // A left-to-right swipe moves to the previous tab and wraps around, so video (0)
                // goes to text (2).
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

                // A right-to-left swipe moves to the next tab and wraps around, so text (2) goes
                // back to video (0).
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

        llAudio?.setOnTouchListener { view: View, event: MotionEvent ->
            return@setOnTouchListener onSwipeTouch(customLeftRightSwipeGesture, view, event)
        }

        rlText?.setOnTouchListener { view: View, event: MotionEvent ->
            return@setOnTouchListener onSwipeGestureTouch(customLeftRightSwipeGesture, view, event)
        }
        // Posted so the title is set only after the tab layout has been laid out.
        tabLayout?.post {
            updateTitleForPostOption(this)
        }
        tabLayout?.gesture = customLeftRightSwipeGesture
    }

    /**
     * A LOOP uses the activity's loop name and POST_IN_LOOP uses the group name. Any other option,
     * or a missing group, gives an empty name and hides the countdown panel.
     */
    fun updateHeaderName(){
        val headerName: String? = when (cameraActivity?.videoOptions) {
            VideoOptions.LOOP -> {
                cameraActivity?.loopName
            }
            VideoOptions.POST_IN_LOOP -> {
                if (cameraActivity?.group != null) {
                    cameraActivity?.group?.name
                } else ""
            }
            else -> ""
        }
        if (!TextUtils.isEmpty(headerName)) {
            // The name is wrapped in a throwaway LoopsModel and GroupModel because
            // formatSpannableBuilder takes a loop to fill in the bold part of the string.
            val loop = LoopsModel()
            val group = GroupModel()
            group.name = headerName
            loop.group = group
            loopNameText?.setFont(BEFontType.REGULAR)
            loopNameText?.text = GenuinString.formatSpannableBuilder(cameraActivity,
                LanguageManager.getStringFromKeyResourceId(resources,
                    R.string.pst_to_t1), BEFontType.BOLD,
                null, false, loop)

            llCountDownPanel?.visibility = View.VISIBLE
        } else
            llCountDownPanel?.visibility = View.GONE
    }

    /**
     * This writes the screen keys into the caller's props map. Only the two close events get an
     * "undetermined" target screen; every other event gets "none".
     */
    fun logScreenEvent(screen: String, props: Properties) {
        props["event_record_screen"] = "camera"
        if (screen.equals("Camera Close Clicked", ignoreCase = true) || screen.equals(
                "Camera Close Discard Clicked", ignoreCase = true)
        ) props["event_target_screen"] = "undetermined"
        else props["event_target_screen"] = "none"

        GenuInApplication.instance?.sendEventLogs(requireContext(), screen, props)
    }

    fun setClickListeners() {
        closeIcon2?.setOnClickListener(this)
        captureView?.setOnClickListener(this)
        durationOptionsLayout?.setOnClickListener(this)
        deleteClipLayout?.setOnClickListener(this)
        beautyButton?.setOnClickListener(this)
        closeRecordImage?.setOnClickListener(this)
        closeRecordImage1?.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
        actionButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        countdownLayout?.setOnClickListener(this)
        countdownButton?.setOnClickListener(this)
        countdownLabel?.setOnClickListener(this)
        optionAudioText?.setOnClickListener(this)
        optionTextText?.setOnClickListener(this)
        questionLayout?.setOnClickListener(this)
        cameraQuestionView?.setOnClickListener(this)
        deleteQuestionImage?.setOnClickListener(this)
        galleryLayout?.setOnClickListener(this)
        backCameraLayout?.setOnClickListener(this)
        autoCreateLayout?.setOnClickListener(this)
        autoCreateFrame?.setOnClickListener(this)
        recordButton?.setOnLongClickListener { view: View ->
            return@setOnLongClickListener onRecordLongClick(this, view)
        }

        recordButton?.setOnClickListener { view: View ->
            return@setOnClickListener onRecordClick(this, view)
        }

        recordButton?.setOnTouchListener { view: View, event: MotionEvent ->
            return@setOnTouchListener onRecordTouch(this, view, event)
        }

        cancelOverlay?.setOnClickListener { view: View ->
            return@setOnClickListener hideQnaOverlay(this, view)
        }

        closeQuestionImage?.setOnClickListener { view: View ->
            return@setOnClickListener onQnaClosed(this, view)
        }

        closeLayout?.setOnClickListener { view: View ->
            return@setOnClickListener hideQnaOverlayOnClick(this, view)
        }

        flashFrame?.setOnClickListener { view: View ->
            return@setOnClickListener onRecordAnswerClicked(this, view)
        }

        loopButton?.setOnClickListener { view: View ->
            return@setOnClickListener onShuffleClicked(this, view)
        }

        speedLabel?.setOnClickListener { view: View ->
            return@setOnClickListener onThreeSecondsSelected(this, view)
        }

        tenSecondsText?.setOnClickListener { view: View ->
            return@setOnClickListener onTenSecondsSelected(this, view)
        }

        addEditQuestionLayout?.setOnClickListener(this)
        backButton?.setOnClickListener(this)
        doneText?.setOnClickListener(this)

        captionEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setPostButtonEnabled(true)
            }
        })
    }

    /**
     * The done button is enabled only when isRead is true and the trimmed caption differs from
     * questionText. In every other case it is disabled and greyed out.
     */
    fun setPostButtonEnabled(isRead: Boolean) {
        if (isRead && hasTextChanged()) {
            doneText?.isEnabled = true
            doneText?.setTextColor(requireContext().getColor(R.color.colorWhite))
        } else {
            doneText?.isEnabled = false
            doneText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
        }
    }

    /**
     * A null questionText never equals the trimmed caption, so any caption, even an empty one,
     * counts as changed.
     */
    fun hasTextChanged(): Boolean {
        val originalText: String? = questionText
        val currentText = captionEditText?.text.toString()
        // Strip leading and trailing whitespace before comparing with the saved text
        var i = 0
        var j = currentText.length - 1
        var k = false
        while (i <= j) {
            val c: Char = if (!k) currentText[i] else currentText[j]
            val match = c.code <= ' '.code
            if (!k) {
                if (!match) {
                    k = true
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

    fun selectVideoPostOption() {
        cameraActivity?.postOptions = PostOptions.VIDEO
        middleText?.text =
            cameraActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.pst_vid) }
        optionsContainer?.visibility = View.GONE
        setupRecordingViews()
        // The preview resumes only if the permissions are already granted. Otherwise, once both
        // camera and mic have been asked for and can no longer be requested, the controls are
        // disabled instead of prompting again.
        if (cameraActivity?.isRequiredPermissionsGranted() == true) {
            // The preview resume is delayed by 200 ms rather than run at once during the tab
            // switch.
            Handler(Looper.getMainLooper()).postDelayed({
                resumeCameraPreview(this)
            }, 200)
        } else {
            val isCamPermAsked =
                SharedPrefUtils.getBoolPreference(cameraActivity, "is_cam_per_asked")
            val isMicPermAsked =
                SharedPrefUtils.getBoolPreference(cameraActivity, "is_mic_per_asked")
            if (isCamPermAsked && isMicPermAsked) {
                if (cameraActivity?.canRequestRequiredPermissions() == true) {
                    requestPermissions()
                } else {
                    permissionEnableDisableViews(false)
                }
            } else {
                requestPermissions()
            }
        }
    }

    fun selectAudioPostOption() {
        cameraActivity?.postOptions = PostOptions.AUDIO
        middleText?.text =
            cameraActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.pst_aud) }
        optionsContainer?.visibility = View.GONE
        setupRecordingViews()
        // Audio needs only the mic, so only that prompt flag is checked. If cameraActivity is
        // null, no permission step runs.
        if (cameraActivity?.isRequiredPermissionsGranted() == false) {
            val isMicPermAsked =
                SharedPrefUtils.getBoolPreference(cameraActivity, "is_mic_per_asked")
            if (isMicPermAsked) {
                if (cameraActivity?.canRequestRequiredPermissions() == true) {
                    requestPermissions()
                } else {
                    permissionEnableDisableViews(false)
                }
            } else {
                requestPermissions()
            }
        }
        // The camera preview is paused on every audio selection, whatever the permission result.
        Handler(Looper.getMainLooper()).postDelayed({
            pauseCameraPreview(this)
        }, 200)
    }

    fun selectTextPostOption() {
        cameraActivity?.postOptions = PostOptions.TEXT
        middleText?.text =
            cameraActivity?.resources?.let { LanguageManager.getStringFromKeyResourceId(it, R.string.pst_txt) }
        optionsContainer?.visibility = View.GONE
        setupRecordingViews()
        // Text posts need no permissions and only pause the camera.
        Handler(Looper.getMainLooper()).postDelayed({
            pauseCameraSafely(this)
        }, 200)
    }

    fun updateSeekProgress(progress: Int, seekBar: SeekBar?) {
        var progress = progress
        // Values below minProgress are snapped back, so the seek bar can never go under the
        // minimum.
        if (progress < minProgress) {
            timerSeekBar?.progress = minProgress
            progress = minProgress
        }
        // seekBar must not be null here; the multiply comes before the divide so integer division
        // does not drop precision.
        val thumbWidth = seekBar?.width!!
        val position = thumbWidth * progress / seekBar.max
        // Each step past minProgress is 100 ms. For example, with minProgress 5 and progress 35,
        // this gives 3000 ms and the label "3.0s".
        lastTimestamp = (progress - minProgress) * 100L
        progressLabel?.text = java.lang.String.format(
            "%ss",
            java.lang.String.format(
                Locale.ENGLISH,
                "%.1f",
                ((progress - minProgress) / 10f).toDouble()
            ).toDouble()
        )
        // From 100 steps (10.0s) the label gains a digit, so it is shifted 20 px further left than
        // below that.
        if (progress - minProgress >= 100){
            progressLabel?.x = ((qnaPanel?.left?.plus(position) ?: 0) - captureWidth - (progress * 0.06).toInt() - 100).toFloat()
        } else {
            progressLabel?.x = ((qnaPanel?.left?.plus(position) ?: 0) - captureWidth - (progress * 0.06).toInt() - 80).toFloat()
        }
        progressLabel?.visibility = View.VISIBLE
    }

    fun startRecording() {
        setPullerDragEnable(false)
        setFirstTime(false)
        cameraActivity?.isTabNeedToVisible = false
        isRecording = true
        cameraControlsCard?.visibility = View.VISIBLE
        discardCard?.visibility = View.GONE
        discardText?.visibility = View.GONE
        // "Record Clicked" is logged only for the first clip. A null videoList gives null, not 0,
        // so it is not logged then.
        if (cameraActivity?.videoList?.size == 0) {
            val props = SendRecordClickedMap(this)
            GenuInApplication.instance?.sendEventLogs(requireContext(), "Record Clicked", props)
        }
        showDefaultControls()
        setControlsVisibility(View.GONE)
        startRecordingVideo()
        onRecordingStarted()
        // The old timer is cancelled before a new one is made, so only one countdown runs. By
        // default, maxDurationMillis is 300000 ms (5 minutes).
        countDownTimer?.cancel()
        countDownTimer = SetTimer(this, maxDurationMillis)
        countDownTimer?.start()
    }
}
