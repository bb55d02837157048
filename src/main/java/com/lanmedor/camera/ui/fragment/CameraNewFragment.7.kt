package com.lanmedor.camera.ui.fragment

import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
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
import com.lanmedor.camera.R
import com.lanmedor.camera.common.CenteringTabLayout
import com.lanmedor.camera.common.StepProgressView
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.customview.AutoFitTextureView
import com.lanmedor.core.common.DisplayPictureView
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.data.model.MembersModel
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomLinearLayout
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.data.viewmodel.QuestionViewModel
import com.lanmedor.ui.ui.customview.QuestionView
import com.bumptech.glide.Glide

/**
 * Camera screen for recording, reply and question flows. It is its own camera, click and
 * question-view-model listener. It reads its mode flags from the hosting CameraNewActivity held in
 * `activity`.
 */
class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener,
    QuestionViewModelListener {

    private var textureView: AutoFitTextureView? = null

    private var activity: CameraNewActivity? = null

    private var bottomLayout: LinearLayout? = null
    private var bottomCountDownLayout: LinearLayout? = null
    private var audioLayout: LinearLayout? = null
    private var effectsLayout: LinearLayout? = null
    private var previewContainer: RelativeLayout? = null
    private var effectContainer: LinearLayout? = null
    private var countdownLayout: LinearLayout? = null
    private var countdownButton: LinearLayout? = null
    private var questionLayout: LinearLayout? = null
    private var galleryLayout: LinearLayout? = null

    private var recordButton: FrameLayout? = null
    private var flashIcon: ImageView? = null
    private var effectsImageView: ImageView? = null
    private var closeIcon: ImageView? = null
    private var captureView: ImageView? = null
    private var doneIcon: ImageView? = null
    private var flashIcon2: ImageView? = null
    private var speedLabel: TextView? = null
    private var countText: TextView? = null
    private var filterText: TextView? = null

    private var cancelBar: RelativeLayout? = null
    private var cancelBarRelative: RelativeLayout? = null
    private var cameraFooter: RelativeLayout? = null
    private var rlSeekBar: RelativeLayout? = null
    private var controlsLayout2: LinearLayout? = null
    private var answerLayout: LinearLayout? = null
    private var bottomOptionsLayout: LinearLayout? = null
    private var audioGifImage: ImageView? = null
    private var audioDisplayPicture: DisplayPictureView? = null
    private var audioImageLayout: RelativeLayout? = null
    private var flMain: FrameLayout? = null

    private var controlsLayout: LinearLayout? = null
    private var backCameraLayout: LinearLayout? = null
    private var doneLayout: LinearLayout? = null
    private var addQuestionLayout: LinearLayout? = null
    private var addNewQuestionCard: CustomCardView? = null
    private var autoCreateLayout: LinearLayout? = null
    private var autoCreateFrame: FrameLayout? = null
    private var shuffleQuestionLayout: LinearLayout? = null

    private var tabLayout: CenteringTabLayout? = null

    private var bottomBarFrame: FrameLayout? = null
    private var bottomFrame: FrameLayout? = null

    private var nextButton: CustomMaterialButton? = null

    private var middleText: TextView? = null
    private var actionButton: CustomMaterialButton? = null
    private var cameraControlsCard: CardView? = null
    private var alreadyRecordedSeekBar: AppCompatSeekBar? = null
    private var timerSeekBar: AppCompatSeekBar? = null
    private var llCountDownPanel: LinearLayout? = null
    private var loopNameText: CustomTextView? = null
    private var durationOptionsLayout: LinearLayout? = null
    private var deleteClipLayout: LinearLayout? = null
    private var questionView: QuestionView? = null
    private var cameraQuestionView: QuestionView? = null
    private var questionView2: QuestionView? = null
    private var stepProgressView: StepProgressView? = null
    private var doneIconRecord: ImageView? = null
    private var bottomLayoutOptions: LinearLayout? = null
    private var cameraSwitchIcon: ImageView? = null
    private var deleteQuestionImage: ImageView? = null
    private var questionIcon: ImageView? = null
    private var closeRecordImage: ImageView? = null
    private var closeRecordImage1: ImageView? = null
    private var threeSecondsText: TextView? = null
    private var tenSecondsText: TextView? = null
    private var zeroPointFiveXText: TextView? = null
    private var oneXText: TextView? = null
    private var twoXText: TextView? = null
    private var tvTimerText: TextView? = null
    private var durationText: TextView? = null
    private var progressLabel: TextView? = null
    private var blurBottomText: TextView? = null
    private var maxDurationMillis2: Long = 0L
    private var recordedDurationMillis: Long = 0L
    private var profileBlurLayout: FrameLayout? = null
    private var questionBlurLayout: RelativeLayout? = null
    private var llPostingTo: LinearLayout? = null
    private var rlRecordAnswer: FrameLayout? = null
    private var qnaTitle: TextView? = null
    private var llClose: LinearLayout? = null
    private var closeQuestionImage: ImageView? = null
    private var llAddEditQuestion: LinearLayout? = null
    private var questionText: String = ""
    private var hasNextQuestion = false
    private var captionEditText: EditText? = null
    private var charCountText: TextView? = null
    private var doneText: TextView? = null
    private var actionText: TextView? = null
    private var backButton: ImageView? = null
    private var adLabel: TextView? = null
    private var addEditQuestionImage: ImageView? = null
    private var addCustomQuestionLayout: RelativeLayout? = null
    private var cameraBar: RelativeLayout? = null
    private var currentQuestion: QuestionModel? = null
    private var isChatMode = false
    private var optionsContainer: LinearLayout? = null
    private var closeIcon2: ImageView? = null
    /**
     * Binds every view and then applies the mode-dependent setup. The order matters:
     * setupRecordingViews, setClickListeners and setUpTabData all read the fields bound above.
     * isChatMode must already be set before this runs, because it is read here only once.
     */
    private fun initViews(view: View) {
        optionsContainer = view.findViewById(R.id.rtl_permission_new)
        flMain = view.findViewById(R.id.flMain)
        tabLayout = view.findViewById(R.id.tab_layout)
        controlsLayout2 = view.findViewById(R.id.llTabLayout)
        effectContainer = view.findViewById(R.id.llMiddle)
        middleText = view.findViewById(R.id.tvMiddleText)
        actionButton = view.findViewById(R.id.btn_setting)
        textureView = view.findViewById(R.id.camera_preview_new)
        controlsLayout = view.findViewById(R.id.llProgressBar)
        profileBlurLayout = view.findViewById(R.id.profileBlurLayout)
        profileBlurLayout?.visibility = View.GONE
        questionBlurLayout = view.findViewById(R.id.questionBlurLayout)
        autoCreateLayout = view.findViewById(R.id.llCreateAvatar)
        val tvCreateAvatar = view.findViewById<TextView>(R.id.tvCreateAvatar)
        autoCreateFrame = view.findViewById(R.id.flAutoCreate)
        questionBlurLayout?.visibility = View.GONE
        llPostingTo = view.findViewById(R.id.llPostingTo)

        loopNameText = view.findViewById(R.id.tvPostingTo)
        backCameraLayout = view.findViewById(R.id.llBackCamera)
        doneLayout = view.findViewById(R.id.llQuestionLayout)
        addQuestionLayout = view.findViewById(R.id.llNoQuestions)
        addNewQuestionCard = view.findViewById(R.id.llAddNewQuestion)
        questionView = view.findViewById(R.id.questionView)
        closeIcon2 = questionView?.findViewById(com.lanmedor.ui.R.id.ivEditQuestion)
        // sizes[0] is used as the screen width and sizes[1] as the height.
        val sizes = Utility.getScreenWidthHeight(activity)
        // The question view may take at most 33% of the screen height. For example, 2000 px of
        // height gives a cap of 660 px.
        val medium = sizes[1] * 0.33f
        val fourtyPercentageHeight = medium.toInt()
        val leftMargin = Utility.dpToPx(52f, activity)
        // The maximum width is the screen width minus 52dp. For example, 1080 px minus 156 px
        // (52dp at 3x) gives 924 px.
        val mediumFifty = (sizes[0] - leftMargin).toInt()
        questionView?.setMaxWidth(mediumFifty)
        questionView?.setQuestionViewMaxHeight(fourtyPercentageHeight)
        // llQuestionLayout must sit directly in a RelativeLayout. Otherwise this unchecked cast
        // throws before any later views are bound.
        val mainLayoutParams = doneLayout?.layoutParams as RelativeLayout.LayoutParams
        // The bottom margin is half of the height left after the capped question view and 30dp.
        // For example, (2000 - 660 - 90) / 2 = 625 px, which lifts the panel towards the vertical
        // centre.
        mainLayoutParams.setMargins(0, 0, 0, ((sizes[1] - fourtyPercentageHeight - Utility.dpToPx(30f, activity)) / 2).toInt())
        shuffleQuestionLayout = view.findViewById(R.id.llShuffleQuestion)
        view.findViewById<CustomLinearLayout>(R.id.llShareQuestion).visibility=View.GONE
        blurBottomText = view.findViewById(R.id.tvBlurBottomText)
        rlRecordAnswer = view.findViewById(R.id.flRecordAnswer)
        deleteQuestionImage = view.findViewById(R.id.ivDeleteQuestion)
        qnaTitle = view.findViewById(R.id.tvQuestionHeader)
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
        llClose = dialogViewProfile.findViewById(R.id.llClose)
        closeQuestionImage = view.findViewById(R.id.ivCloseQuestion)
        bottomBarFrame = view.findViewById(R.id.frame_camera_switch)

        recordButton = view.findViewById(R.id.frm_camera_record)
        bottomFrame = view.findViewById(R.id.flRecordButton)
        flashIcon = view.findViewById(R.id.img_circle2)
        flashIcon?.visibility=View.GONE
        closeIcon = view.findViewById(R.id.img_switch_flash)
        captureView = view.findViewById(R.id.img_switch_camera)
        effectsImageView = view.findViewById(R.id.imgSwitchBg)
        closeIcon?.setImageResource(R.drawable.ic_flashoff)

        cancelBar = view.findViewById(R.id.relative_white)
        cameraFooter = view.findViewById(R.id.rlRecord)
        questionIcon = view.findViewById(R.id.ivQuestion)
        cameraSwitchIcon = view.findViewById(R.id.ivRemoveQuestion)
        speedLabel = view.findViewById(R.id.tvLabelQuestion)
        bottomLayout = view.findViewById(R.id.llBottomMiddle)
        bottomCountDownLayout = view.findViewById(R.id.llBottomCountDown)
        effectsLayout = view.findViewById(R.id.llVideoEditingOptions)
        countdownLayout = view.findViewById(R.id.llScale)
        countdownButton = view.findViewById(R.id.llTimer)
        questionLayout = view.findViewById(R.id.llQuestion)
        flashIcon2 = view.findViewById(R.id.ivScale)
        doneIcon = view.findViewById(R.id.ivTimer)
        countText = view.findViewById(R.id.tvScale)
        filterText = view.findViewById(R.id.tvTimer)
        nextButton = view.findViewById(R.id.btnStartCountDown)
        alreadyRecordedSeekBar = view.findViewById(R.id.viewAlreadyRecorded)
        // The bar only reflects progress set from code. Consuming every touch keeps a drag from
        // changing it.
        alreadyRecordedSeekBar?.setOnTouchListener { _, _ ->
            // This will disable user interaction for SeekBar
            true
        }
        alreadyRecordedSeekBar?.progressTintList = ColorStateList.valueOf(BEColorType.parsedColor(
            BEColorType.PRIMARY_MAIN.value))

        llCountDownPanel = view.findViewById(R.id.llTimerDetails)
        tvTimerText = view.findViewById(R.id.tvTimerText)
        rlSeekBar = view.findViewById(R.id.rlSeekBar)
        bottomOptionsLayout = view.findViewById(R.id.llScaleDetails)
        durationText = view.findViewById(R.id.tvRecordTimer)
        timerSeekBar = view.findViewById(R.id.timerSeekBar)
        cancelBarRelative = view.findViewById(R.id.rlStopRecordingAfter)
        progressLabel = view.findViewById(R.id.seekProgressValue)

        // Deferred with post so calculateAverage runs on a later main-thread pass, after the
        // current initialization, rather than inside it.
        progressLabel?.post {
            calculateAverage(this)
        }

        galleryLayout = view.findViewById(R.id.llGallery)
        audioLayout = view.findViewById(R.id.llAudio)
        previewContainer = view.findViewById(R.id.rlText)


        timerSeekBar?.parent?.requestDisallowInterceptTouchEvent(true)
        timerSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label mirrors the raw seek bar progress as an integer, with no unit or
                // scaling.
                progressLabel?.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        stepProgressView = view.findViewById(R.id.stepProgressView)
        stepProgressView?.setProgressColor(BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value))
        val recordSizes = Utility.getScreenWidthHeight(activity)

        // The step progress bar always spans the full screen width, whatever its layout width
        // says.
        stepProgressView?.setProgressBarWidth(recordSizes[0])
        stepProgressView?.requestLayout()

        durationOptionsLayout = view.findViewById(R.id.llRetake)
        deleteClipLayout = view.findViewById(R.id.llDeleteClip)
        doneIconRecord = view.findViewById(R.id.ivRecordDone)
        bottomLayoutOptions = view.findViewById(R.id.llBottomLayoutCamera)
        closeRecordImage = view.findViewById(R.id.ivCloseRecord)
        closeRecordImage1 = view.findViewById(R.id.ivCloseRecord1)

        cameraControlsCard = view.findViewById(R.id.viewRedDot)
        threeSecondsText = view.findViewById(R.id.tvTimer3Sec)
        tenSecondsText = view.findViewById(R.id.tvTimer10Sec)
        zeroPointFiveXText = view.findViewById(R.id.tvScale1X)
        oneXText = view.findViewById(R.id.tvScale2X)
        twoXText = view.findViewById(R.id.tvScale4X)


        val qnaPanel = view.findViewById<LinearLayout>(R.id.llQuestionSelect)
        answerLayout = view.findViewById(R.id.llCameraQuestionView)
        cameraQuestionView = view.findViewById(R.id.cameraQuestionView)
        llAddEditQuestion = view.findViewById(R.id.llAddEditQuestion)
        questionView2 = view.findViewById(R.id.customAddQuestionView)
        captionEditText = view.findViewById(com.lanmedor.ui.R.id.edtAddQuestion)
        charCountText = view.findViewById(com.lanmedor.ui.R.id.tvCharCount)
        backButton = view.findViewById(R.id.ivBackNew)
        doneText = view.findViewById(R.id.tvDone)
        actionText = view.findViewById(R.id.tvCustomQuestionHeader)
        addCustomQuestionLayout = view.findViewById(R.id.rlAddCustomQuestion)
        cameraBar = view.findViewById(R.id.rlQuestion)
        adLabel = view.findViewById(R.id.tvAddEditQuestion)
        addEditQuestionImage = view.findViewById(R.id.ivAddEditQuestion)


        audioGifImage = view.findViewById(R.id.ivAudioGif)
        audioDisplayPicture = view.findViewById(R.id.llAudioDp)
        audioImageLayout = view.findViewById(R.id.rlAudioImage)

        setupRecordingViews()


        setClickListeners()
        setUpTabData()
        // A retake opens straight into the progress panel and hides the tab row.
        if (activity?.isRetake == true) {
            controlsLayout?.visibility = View.VISIBLE
            controlsLayout2?.visibility = View.GONE
            effectContainer?.visibility = View.VISIBLE

            // The Long is narrowed to Int for the step view. If maxDurationMillis2 was never
            // assigned, the total stays 0.
            stepProgressView?.setTotalProgress(maxDurationMillis2.toInt())
        }
        // Both delayed starts wait 300 ms on the main looper. If isLongPress and isLoopQnA are
        // both true, both run, long press first. The posted runnables are not kept, so nothing
        // here cancels them.
        if (activity?.isLongPress == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                startLongPressCountDown(this)
            }, 300)
        }
        if (activity?.isLoopQnA == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                performRecordClick(this)
            }, 300)
        }
        // This clears the shared QuestionViewModel singleton. Every other user of getInstance()
        // sees an empty loopQuestionsArr afterwards.
        if(isChatMode) {
            QuestionViewModel.getInstance().loopQuestionsArr.clear()
        }
    }

    /**
     * Configures the views involved in recording/reaction mode dynamically.
     */
    private fun setupRecordingViews() {
        // A reply without video is either an audio reply or a text reply. In both cases the camera
        // controls, gallery and countdown/scale buttons are hidden.
        if (activity?.isReplyReactionWithoutVideo() == true) {
            if (activity?.isAudioReply() == true) {
                getRLText()?.visibility = View.GONE
                getLLAudio()?.visibility = View.VISIBLE
                recordButton?.visibility = View.VISIBLE
                // The current user's picture is shown beside the animated audio GIF.
                audioGifImage?.let {
                    Glide.with(requireContext()).asGif().load(R.drawable.audio_gif).into(it)
                }
                val user: MembersModel = Utility.getCurrentUserObject(activity, "")
                // A failure loading the picture is only logged, so the audio layout still shows
                // without it.
                try {
                    audioDisplayPicture?.setDpWithImage(
                        activity, user.isAvatar(), user.getProfileImage(), "", false
                    )
                } catch (e: Exception) {
                    Utility.showLogException(e)
                }
            } else {
                getLLAudio()?.visibility = View.GONE
                getRLText()?.visibility = View.VISIBLE
                // INVISIBLE, not GONE, keeps the record button's space so the footer layout does
                // not shift in text mode.
                recordButton?.visibility = View.INVISIBLE
            }
            captureView?.clearAnimation()
            captureView?.visibility = View.INVISIBLE
            effectsImageView?.visibility = View.INVISIBLE
            closeIcon?.visibility = View.INVISIBLE
            galleryLayout?.visibility = View.INVISIBLE
            // If the scale details panel is open, the button's click handler runs first, as a tap
            // would. Only after that are countdownLayout and countdownButton hidden.
            if (bottomOptionsLayout?.visibility == View.VISIBLE) {
                countdownLayout?.performClick()
            }
            countdownLayout?.visibility = View.GONE
            countdownButton?.visibility = View.GONE
        } else {
            getLLAudio()?.visibility = View.GONE
            getRLText()?.visibility = View.GONE
            recordButton?.visibility = View.VISIBLE
            effectsImageView?.visibility = View.VISIBLE
            captureView?.visibility = View.VISIBLE
            closeIcon?.visibility = View.VISIBLE
            // Compared with false, so a null activity leaves the gallery visibility unchanged, and
            // a retake keeps it hidden.
            if (activity?.isRetake==false) {
                galleryLayout?.visibility = View.VISIBLE
            }
            countdownLayout?.visibility = View.VISIBLE
            countdownButton?.visibility = View.VISIBLE
            // Stops any animation still running on the audio image from an earlier audio-reply
            // setup.
            audioImageLayout?.animate()?.cancel()
            audioImageLayout?.clearAnimation()
        }
    }

    /**
     * Creates the current question model if needed and resets it to an empty question
     * owned by the current user.
     */
    private fun prepareQuestionModel() {
        // Reuses the existing model, so any reference already held to currentQuestion sees the
        // reset.
        if (currentQuestion == null) {
            currentQuestion = QuestionModel()
        }
        // The id is overwritten with the fixed marker "-101" on every reset.
        currentQuestion?.questionId = "-101"
        currentQuestion?.setOwner(Utility.getCurrentUserObject(activity,""))
        currentQuestion?.setQuestion("")
        // questionText is re-synced from the model after clearing, so both stay consistent and
        // empty.
        questionText = currentQuestion?.getQuestion() ?: ""
    }

    /**
     * Resizes the camera question view to the screen and refreshes it with the selected question.
     */
    private fun updateSelectedQuestionView() {
        // One-shot: the flag is consumed here, so the resize and refresh happen only once per time
        // hasNextQuestion is set.
        if (hasNextQuestion) {
            hasNextQuestion = false
            val sizes = Utility.getScreenWidthHeight(activity)
            // The camera question view is capped at 16% of the screen height. For example, 2000 px
            // gives 320 px.
            val medium = sizes[1] * 0.16f
            // Width is 70% of the screen width minus 20dp. For example, 1080 * 0.7 = 756, minus 60
            // px gives 696 px.
            val mediumWidth = (sizes[0] * 0.7f - Utility.dpToPx(20f, activity)).toInt()
            cameraQuestionView?.setQuestionViewMaxHeight(medium.toInt())
            cameraQuestionView?.setMaxWidth(mediumWidth)
            // Without a selected question the sizes still change but the text is not refreshed.
            activity?.selectedQuestion?.let {
                cameraQuestionView?.updateTextViewAttrs(it, 100f, 100f)
            }
        }
    }



}
