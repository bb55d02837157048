package com.lanmedor.camera.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanmedor.camera.R
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.R as CoreR
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.data.viewmodel.QuestionViewModel
import com.lanmedor.ui.ui.activity.BaseCameraActivity.VideoOptions
import com.lanmedor.ui.ui.customview.QuestionView
import java.io.File

class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener, QuestionViewModelListener {

    @JvmField var activity: CameraNewActivity? = null
    @JvmField var outputFile2: File? = null
    @JvmField var backCameraLayout: LinearLayout? = null
    @JvmField var bottomFrame: FrameLayout? = null
    @JvmField var containerFrame: FrameLayout? = null
    @JvmField var overlayFrame: FrameLayout? = null
    @JvmField var flashFrame: FrameLayout? = null
    @JvmField var deleteQuestionImage: ImageView? = null
    @JvmField var closeRecordImage: ImageView? = null
    @JvmField var bottomLayout: LinearLayout? = null
    @JvmField var bottomCountDownLayout: LinearLayout? = null
    @JvmField var flashIcon2: ImageView? = null
    @JvmField var doneIcon: ImageView? = null
    @JvmField var llTimerPanel: LinearLayout? = null
    @JvmField var bottomOptionsLayout: LinearLayout? = null
    @JvmField var loopButton: LinearLayout? = null
    @JvmField var cameraFooter: RelativeLayout? = null
    @JvmField var questionHeader: TextView? = null
    @JvmField var questionView: QuestionView? = null
    @JvmField var actionButton: CustomMaterialButton? = null
    @JvmField var countText: TextView? = null
    @JvmField var filterText: TextView? = null

    @JvmField var llDoneLayout: LinearLayout? = null
    @JvmField var addQuestionLayout: LinearLayout? = null
    @JvmField var confirmLayout: RelativeLayout? = null
    @JvmField var blurBottomText: TextView? = null
    @JvmField var addEditQuestionLayout: LinearLayout? = null
    @JvmField var hasNextQuestion = false
    @JvmField var mainHandler: Handler? = null
    @JvmField var tooltip: SimpleTooltip? = null
    @JvmField var addEditQuestionImage: ImageView? = null
    @JvmField var adLabel: TextView? = null
    @JvmField var isChatMode = false
    @JvmField var closeIcon2: ImageView? = null
    @JvmField var currentQuestion2: QuestionModel? = null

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
        cancel.setOnClickListener { v: View? ->
            dismissDialog(dialog, v)
        }
        // Deletion is handed off with both the dialog and this fragment, so the handler can
        // dismiss one and update the other.
        yes.setOnClickListener { v: View? ->
            onDeleteQuestionClicked(dialog, this, v)
        }
    }

    fun showRecordTooltip() {
        // The tooltip is anchored to flashFrame, so it is skipped while that frame is gone.
        // Callers must make the frame visible before calling this.
        if (flashFrame?.visibility == View.GONE) return
        tooltip = SimpleTooltip.Builder(activity).anchorView(this.flashFrame).text(LanguageManager.getStringFromKeyResourceId(resources, CoreR.string.rec_ans)).gravity(
            Gravity.START).animated(false).dismissOnOutsideTouch(true).dismissOnInsideTouch(true).arrowHeight(Utility.dpToPx(8.0f, activity)).arrowWidth(
            Utility.dpToPx(10.0f, activity)).ignoreOverlay(true).build()
        tooltip?.show()
        mainHandler?.removeCallbacks(::noOp)
        // A new handler replaces the previous one on every call, and the tooltip dismisses itself
        // after 4000 ms.
        mainHandler = Handler(Looper.getMainLooper())
        mainHandler?.postDelayed(Runnable { dismissTooltip(this) }, 4000)
    }

    fun updateQuestionViews() {
        // currentQuestion2 must be non-null here, or the `!!` throws. refreshQuestionState calls
        // this only after checking it.
        questionView?.updateTextViewAttrs(currentQuestion2!!, 100.0f, 100.0f)
        // The close icon shows only when the question has an owner whose userId matches the
        // activity's userId, ignoring case. A null owner hides it.
        if (currentQuestion2?.owner != null && currentQuestion2?.owner?.userId.equals(activity?.userId, ignoreCase = true)) closeIcon2?.visibility = VISIBLE
        else closeIcon2?.visibility = View.GONE
        // The frame is made visible before showRecordTooltip, which returns early while the frame
        // is GONE.
        if (flashFrame?.visibility == View.GONE) {
            flashFrame?.visibility = View.VISIBLE
            showRecordTooltip()
        }
        adLabel?.text = activity?.resources?.let {
            LanguageManager.getStringFromKeyResourceId(
                it,
                CoreR.string.ad_qna
            )
        }
        addEditQuestionImage?.setImageResource(R.drawable.ic_question_box)
        loopButton?.visibility = VISIBLE
        addEditQuestionLayout?.visibility = VISIBLE
        flashFrame?.visibility = VISIBLE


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
        // Puller dragging stays off while the question UI is shown. resetQuestionUi turns it back
        // on only when no clips exist.
        setPullerDragEnable(false)
        blurBottomText?.text = activity?.resources?.let {
            LanguageManager.getStringFromKeyResourceId(
                it,
                CoreR.string.en_pst
            )
        }
        // In chat mode with no question yet, loop questions for this chat are synced behind a
        // progress dialog, and a null chatId is sent as an empty string. The flash frame is hidden
        // here and shown again once a question is displayed.
        if (isChatMode && currentQuestion2 == null) {
            llDoneLayout?.visibility = INVISIBLE
            QuestionViewModel.getInstance()?.syncLoopQuestions(activity, activity?.chatId?:"")
            BaseAPIService.showProgressDialog(activity)
            flashFrame?.visibility = View.GONE
            return
        }
        // A sync is already running, so this only shows progress and waits without starting a
        // second request.
        if (!isChatMode && QuestionViewModel.getInstance()?.status == QuestionViewModel.QuestionsSyncStatus.IN_PROGRESS) {
            llDoneLayout?.visibility = INVISIBLE
            BaseAPIService.showProgressDialog(activity)
            return
        }
        // NONE or FAILED starts a fresh sync. If there is no QuestionViewModel instance, none of
        // these status checks match and the flow falls through to the branches below.
        if (!isChatMode && (QuestionViewModel.getInstance()?.status == QuestionViewModel.QuestionsSyncStatus.NONE || QuestionViewModel.getInstance()?.status == QuestionViewModel.QuestionsSyncStatus.FAILED)) {
            llDoneLayout?.visibility = INVISIBLE
            BaseAPIService.showProgressDialog(activity)
            QuestionViewModel.getInstance()?.syncQuestions(activity, true)
            flashFrame?.visibility = View.GONE
            return
        }
        if (currentQuestion2 != null && isChatMode) {
            updateQuestionViews()
            return
        }
        if (activity?.selectedQuestion != null) {
            if (flashFrame?.visibility == View.GONE) {
                flashFrame?.visibility = View.VISIBLE
                showRecordTooltip()
            }
            questionView?.updateTextViewAttrs(activity?.selectedQuestion!!, 100.0f, 100.0f)
            if (activity?.selectedQuestion?.owner != null && activity?.selectedQuestion?.owner?.userId.equals(activity?.userId, ignoreCase = true)) closeIcon2?.visibility = VISIBLE
            else closeIcon2?.visibility = View.GONE
            adLabel?.text = activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    CoreR.string.ad_qna
                )
            }
            addEditQuestionImage?.setImageResource(R.drawable.ic_question_box)
            deleteQuestionImage?.visibility= VISIBLE
            // videoList must be non-null. Once at least one clip exists, looping, the flash frame
            // and add/edit are hidden, and the header switches to the remove text.
            if (activity?.videoList!!.size > 0) {
                loopButton?.visibility = View.GONE
                flashFrame?.visibility = View.GONE
                addEditQuestionLayout?.visibility = View.GONE
                questionHeader?.text = activity?.resources?.let {
                    LanguageManager.getStringFromKeyResourceId(
                        it,
                        CoreR.string.rmv_q
                    )
                }
            } else {
                loopButton?.visibility = VISIBLE
                // Add/edit is shown only for a logged-in user. Otherwise its visibility is left as
                // it was.
                if (Utility.isLoggedIn(activity)) {
                    addEditQuestionLayout?.visibility = VISIBLE
                }
                flashFrame?.visibility = VISIBLE
                questionHeader?.text = activity?.resources?.let {
                    LanguageManager.getStringFromKeyResourceId(
                        it,
                        CoreR.string.ch_qu
                    )
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the delete icon's space in the layout.
            deleteQuestionImage?.visibility= View.INVISIBLE
            loopButton?.visibility = VISIBLE
            if (Utility.isLoggedIn(activity)) {
                addEditQuestionLayout?.visibility = VISIBLE
            }
            flashFrame?.visibility = VISIBLE
            questionHeader?.text = activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    CoreR.string.ans_q
                )
            }
            loadNextQuestion()
        }
    }

    fun loadNextQuestion() {
        // An empty list returns before clearQuestionData, so the current question stays on screen.
        // A null instance or list does not equal 0, so it falls through.
        if (QuestionViewModel.getInstance()?.masterQuestionsArr?.size == 0) {
            return
        }
        clearQuestionData()
        // With exactly one question, the loop button is dimmed to half opacity and disabled.
        // Nothing here enables it again.
        if (QuestionViewModel.getInstance()?.masterQuestionsArr?.size == 1) {
            loopButton?.alpha = 0.5f
            loopButton?.isEnabled = false
        }
        // More questions are requested before taking the next one, when the view model says so.
        if (QuestionViewModel.getInstance()?.shouldNextApiCall() == true) {
            QuestionViewModel.getInstance()?.syncQuestions(activity, false)
        }
        val newQuestion = QuestionViewModel.getInstance()?.nextQuestion
        if (newQuestion != null) {
            // hasNextQuestion is set only when a question is returned and is never cleared here.
            hasNextQuestion = true
            questionView?.updateTextViewAttrs(newQuestion, 100.0f, 100.0f)
            if (newQuestion.owner != null && newQuestion.owner?.userId.equals(activity?.userId, ignoreCase = true)) closeIcon2?.visibility = VISIBLE
            else closeIcon2?.visibility = View.GONE
            adLabel?.text = activity?.resources?.let {
                LanguageManager.getStringFromKeyResourceId(
                    it,
                    CoreR.string.ad_qna
                )
            }
            addEditQuestionImage?.setImageResource(R.drawable.ic_question_box)

        }
    }
    fun resetQuestionUi() {
        mainHandler?.removeCallbacks(::placeholderAction)
        if (tooltip?.isShowing == true) {
            tooltip?.dismiss()
        }
        confirmLayout?.visibility = View.GONE
        addQuestionLayout?.visibility = View.GONE

        // videoList must be non-null. Dragging comes back only when no clips have been recorded.
        if (activity?.videoList!!.size == 0) {
            setPullerDragEnable(true)
        }
    }

    /**
     * Sets the visibility of the back or close control depending on the recording mode.
     */
    fun setControlsVisibility(visibility: Int) {
        // The back layout is used only in LOOP mode outside AI preview. Every other case toggles
        // the close image instead.
        if (activity!=null && !activity!!.isAiPreview && activity?.videoOptions === VideoOptions.LOOP) {
            backCameraLayout?.visibility = visibility
        } else {
            closeRecordImage?.visibility = visibility
        }
        // An external app link overrides the passed visibility: close is always hidden and back is
        // always shown.
        if (activity?.isFromExternalAppLink == true) {
            closeRecordImage?.visibility = View.GONE
            backCameraLayout?.visibility = VISIBLE
        }
    }

    fun showDefaultControls() {
        tintImages(flashIcon2, doneIcon)
        colorTexts(countText, filterText, null)
        llTimerPanel?.visibility = View.GONE
        bottomOptionsLayout?.visibility = View.GONE
        bottomLayout?.visibility = View.VISIBLE
        bottomCountDownLayout?.visibility = View.GONE
        cameraFooter?.visibility = VISIBLE
    }



    fun setTextColors(countText: TextView?, filterText: TextView?, divider: TextView?) {
        // activity!! is evaluated only when countText is non-null, so activity must be set
        // whenever a count view is passed.
        countText?.setTextColor(activity!!.resources.getColor(CoreR.color.colorWhite, null))
        filterText?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
        divider?.setTextColor(BEColorType.parsedColor(BEColorType.SECONDARY_300.value))
    }

}
