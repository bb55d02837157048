package com.lanmedor.camera.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.lanmedor.camera.common.StepProgressView
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.customview.AutoFitTextureView
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.data.viewmodel.QuestionViewModel
import com.lanmedor.ui.ui.customview.QuestionView
import org.json.JSONObject

class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener,
    QuestionViewModelListener {
    private lateinit var textureView: AutoFitTextureView
    private var activity: CameraNewActivity? = null
    private var controlsLayout: LinearLayout? = null
    private lateinit var bottomLayoutCamera: LinearLayout
    private var recordButton: FrameLayout? = null
    private var flashFrame: FrameLayout? = null
    private var durationOptionsLayout: LinearLayout? = null
    private var flashIcon2: ImageView? = null
    private var doneIcon: ImageView? = null
    private var bottomOptionsLayout: LinearLayout? = null
    private var loopButton: LinearLayout? = null
    private var questionHeader: TextView? = null
    private var questionView2: QuestionView? = null
    /**
     * Default limit of 5 minutes (300,000 ms). Deleting every clip sets it to
     * defaultDurationMillis.
     */
    private var maxDurationMillis = 300_000L // total duration in ms(50 sec = 50,000 ms...5 min = 300,000 ms)

    private val defaultDurationMillis = 0L
    private var baseProgressMillis = 0L // Total progress from completed clips

    private var stepProgressView: StepProgressView? = null
    private var durationText: TextView? = null

    private var lastTimestamp = 0L
    private var videoZoomLevel = 0f
    private var countText: TextView? = null
    private var filterText: TextView? = null
    private lateinit var controlsLayout2: LinearLayout
    private var doneLayout: LinearLayout? = null
    private var addQuestionLayout: LinearLayout? = null
    private var addNewQuestionCard: CustomCardView? = null
    private var deleteDialog: Dialog? = null

    private var captionEditText: EditText? = null
    private var charCountText: TextView? = null
    private var actionText: TextView? = null
    private var addCustomQuestionLayout: RelativeLayout? = null
    private var cameraBar: RelativeLayout? = null

    private var currentQuestion: QuestionModel? = null

    private var isChatMode: Boolean = false
    private var hasTimerStarted = false

    private var isLoopQuestionVisible = false

    private var blinkAnimation: Animation? = null



    private fun showDeleteConfirmDialog() {
        deleteDialog = Dialog(requireContext()).apply {
            // A window feature must be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        deleteDialog?.setContentView(R.layout.common_simple_dialog_new)
        // The transparent window background lets only the layout's own background show. The width
        // then matches the screen and the height wraps the content.
        deleteDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val window = deleteDialog?.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The views are looked up after show(), once the content view is attached to the dialog
        // window.
        deleteDialog?.show()

        val title = deleteDialog?.findViewById<CustomTextView>(R.id.dialog_title)
        val message = deleteDialog?.findViewById<CustomTextView>(R.id.dialog_message)
        val btnNo = deleteDialog?.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
        val btnYes = deleteDialog?.findViewById<CustomTextView>(R.id.dialog_btn_yes)

        btnYes?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.cta_del)
        title?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_clip_pp_t1)
        title?.visibility = View.VISIBLE
        message?.text = LanguageManager.getStringFromKeyResourceId(resources, R.string.del_clip_pp_st)

        btnNo?.setOnClickListener {
            onLastClipDeleteCanceled(this, it)
        }
        btnYes?.setOnClickListener {
            onLastClipDeleteConfirmed(this, it)
        }
    }

    private fun deleteLastClip(){
        // Requires videoList to be non-null and non-empty; the !! and the size - 1 index throw
        // otherwise. This removes the most recent clip.
        val lastVideo = activity?.videoList!![activity?.videoList!!.size - 1]
        activity?.videoList?.remove(lastVideo)
        bottomOptionsLayout?.isVisible = false
        videoZoomLevel = 1.0f
        isLoopQuestionVisible = false
        tintImages(flashIcon2, doneIcon)
        colorTexts(countText, filterText, null)

        logScreenEvent("Last Clip Deleted", Properties())
        // Deleting the only clip returns the screen to its pre-recording state: the progress
        // markers, the accumulated time and the duration limit are all reset.
        if (activity?.videoList != null && activity?.videoList?.size == 0) {
            activity?.isRecordFinishedLogged = false
            activity?.isFullTrim = false
            stepProgressView?.markers?.clear()
            stepProgressView?.setCurrentProgress(0)
            durationText?.text = ""
            baseProgressMillis = 0L
            // The limit drops to 0 here, not back to the 300,000 ms it starts with.
            maxDurationMillis = defaultDurationMillis

            showDefaultControls()  // Call a common UI reset function
            setControlsVisibility(View.GONE)
            setPullerDragEnable(true)
            controlsLayout?.isVisible = false

            // In AI preview, having no clips left also leaves the screen.
            if (activity?.isAiPreview == true) {
                backManage()
            }
        } else {
            // Duration choices stay hidden while the last remaining clip counts as recorded, and
            // reappear otherwise.
            if (hasRecordedLastClip()) {
                durationOptionsLayout?.visibility = View.INVISIBLE
            } else {
                durationOptionsLayout?.visibility = View.VISIBLE
            }
            setProgressAndVideo()
            val cameraActivity = activity
            // With clips still present, full trim is cleared on the activity and on every
            // remaining clip, so no clip keeps the flag on its own.
            if (cameraActivity != null && cameraActivity.isFullTrim) {
                cameraActivity.isFullTrim = false
                for (item in cameraActivity.videoList!!) {
                    item.isFullTrim = false
                }
            }
        }
        // The preview restarts only after the list and UI are updated, and recording is then
        // re-enabled with its white tint.
        startPreview()

        recordButton?.isEnabled = true
        recordButton?.backgroundTintList =
            ColorStateList.valueOf(activity?.resources!!.getColor(R.color.colorWhite, null))
    }

    private fun closeFragment(){
        // Interaction and the soft-input mode are restored before the pop, so the screen beneath
        // gets its normal input behaviour back.
        setInteractionEnabled(true)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        Utility.changeWindowStatusBarColor(activity, R.color.colorWhite)

        activity?.supportFragmentManager?.popBackStack()
    }

    fun showAddQuestion() {
        // Setting hasTimerStarted marks the timer as started even though recording itself doesn't
        // start here.
        hasTimerStarted = true
        flashFrame?.visibility = View.GONE
        questionHeader?.visibility = View.GONE
        addQuestionLayout?.visibility = View.VISIBLE

        addNewQuestionCard?.setOnClickListener {
            onAddQuestionClicked(this, it)
        }
    }

    private fun bindQuestionData() {
        currentQuestion?.let {
            // A question with empty text is treated as a new entry, so the add label shows and
            // posting starts disabled until text exists.
            val isUserQuestion = TextUtils.isEmpty(it.question)
            questionView2?.setCustomQuestionData(it, it.question?.length ?: 0);
            actionText?.text = activity?.resources?.let { res ->
                LanguageManager.getStringFromKeyResourceId(res,
                    if (isUserQuestion) R.string.ad_qna else R.string.ed_qu)
            }

            setPostButtonEnabled(!isUserQuestion)
        }

        cameraBar?.isVisible = false
        addCustomQuestionLayout?.isVisible = true
    }


    private fun clearQuestionData() {
        captionEditText?.setText("")
        // Keeps the counter matching the empty caption set just above.
        charCountText?.text = "0"
        currentQuestion = null
    }

    private fun saveQuestion() {
        // An empty or null question text means a new question (POST). Otherwise the existing one
        // is edited (PUT) and identified by question_id.
        if (TextUtils.isEmpty(currentQuestion?.question)) {
            // Add New Question
            try {
                // JSONObject.put can throw JSONException. The catch then only logs, and no request
                // is sent.
                val obj = JSONObject().apply {
                    // Trim to avoid extra spaces/newlines
                    put("question", captionEditText?.text.toString().trim { it <= ' ' })
                    // chat_id is only included in chat mode. Elsewhere the question is not tied to
                    // a chat.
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
                    put("question", captionEditText?.text.toString().trim { it <= ' ' })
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
        // The done row's own y is the travel distance. For y = 1600 the done row goes 0, -400,
        // -800, -1200, -1600 while the question view goes from 1600 down to 0. A null layout gives
        // 0, so only the alpha changes.
        val height = doneLayout?.y ?: 0f

        // Done Reverse Animation
        val doneTranslationY = ObjectAnimator.ofFloat(
            doneLayout, "translationY", 0f, -height / 4, -height / 2, -3 * height / 4, -height)

        doneTranslationY.duration = 300 // Animation duration in milliseconds
        doneTranslationY.interpolator = LinearInterpolator()

        // Control Bar Reverse Animation
        val controlTranslationY = ObjectAnimator.ofFloat(
            cameraBar, "alpha", 0.5f, 0.25f, 0f, 0f)

        controlTranslationY.duration = 300 // Animation duration in milliseconds
        controlTranslationY.interpolator = LinearInterpolator()

        // Question Reverse Animation
        val questionAlpha =
            ObjectAnimator.ofFloat(questionView2, "translationY", height, 3 * height / 4, height / 2,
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
        animatorSet.playTogether(doneTranslationY, controlTranslationY, questionAlpha, questionTranslationY)

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
            }

            // Data is bound only after the 300 ms slide finishes, so the form fills once it is in
            // place.
            override fun onAnimationEnd(animation: Animator) {
                bindQuestionData()
            }
        })

        // Start the animation
        animatorSet.start()
    }

    private fun performSlideDownAnimation() {
        cameraBar?.isVisible = true
        val height = doneLayout?.y ?: 0f

        if(isChatMode){
            // Disable the loop button when only one loop question exists
            if (QuestionViewModel.getInstance().loopQuestionsArr.size == 1) {
                loopButton?.alpha = 0.5f
                loopButton?.isEnabled = false
            } else {
                loopButton?.alpha = 1f
                loopButton?.isEnabled = true
            }
        }

        // Question Translation Animation
        val questionTranslationY = ObjectAnimator.ofFloat(
            questionView2, "translationY", -height, -3 * height / 4, -height / 2, -height / 4, 0f)

        questionTranslationY.duration = 300 // Animation duration in milliseconds
        questionTranslationY.interpolator = LinearInterpolator()

        // Question Layout Animation
        val questionAlpha = ObjectAnimator.ofFloat(
            addCustomQuestionLayout, "alpha", 0.5f, 0.25f, 0f, 0f)

        questionAlpha.duration = 300 // Animation duration in milliseconds
        questionAlpha.interpolator = LinearInterpolator()

        // Done Animation
        val doneTranslationY = ObjectAnimator.ofFloat(
            doneLayout, "translationY", 0f, height / 4, height / 2, 3 * height / 4, height)

        doneTranslationY.duration = 300 // Animation duration in milliseconds
        doneTranslationY.interpolator = LinearInterpolator()

        // Control Bar Animation
        val controlAlpha = ObjectAnimator.ofFloat(
            cameraBar, "alpha", 0f, 0.5f, 0.75f, 1f)

        controlAlpha.duration = 300 // Animation duration in milliseconds
        controlAlpha.interpolator = LinearInterpolator()

        // Combine all animations using AnimatorSet
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(questionTranslationY, questionAlpha, doneTranslationY, controlAlpha)

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
            }

            // Hiding and clearing wait until the fade ends, so the fields keep their text while
            // they are still visible.
            override fun onAnimationEnd(animation: Animator) {
                addCustomQuestionLayout?.isVisible = false
                clearQuestionData()
            }
        })

        // Start the combined animation
        animatorSet.start()
    }
}
