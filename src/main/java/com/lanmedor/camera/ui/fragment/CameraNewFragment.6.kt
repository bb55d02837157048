package com.lanmedor.camera.ui.fragment

import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lanmedor.camera.R
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.customview.AutoFitTextureView
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.data.model.QuestionModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.data.viewmodel.QuestionViewModel
import com.lanmedor.ui.ui.activity.BaseCameraActivity.VideoOptions
import java.io.File
import java.util.Date

class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener,
    QuestionViewModelListener {
    var outputFile: File? = null
    var textureView: AutoFitTextureView? = null
    private var activity: CameraNewActivity? = null
    private var backCameraLayout: LinearLayout? = null
    var recordButton: FrameLayout? = null
    private var isRecording = false
    private var questionLayout: LinearLayout? = null
    private var galleryLayout: LinearLayout? = null
    private var questionIcon: ImageView? = null
    private var llTimerPanel: LinearLayout? = null
    private var loopButton: LinearLayout? = null
    private var answerText: TextView? = null
    private var controlsLayout2: LinearLayout? = null
    private var answerLayout: LinearLayout? = null
    private var doneLayout: LinearLayout? = null
    private var addQuestionLayout: LinearLayout? = null
    private var confirmLayout: RelativeLayout? = null
    var hasNextQuestion = false
    private var isChatMode = false
    var currentQuestion: QuestionModel? = null

    // Function for deleting an existing question
    fun deleteQuestion() {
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

    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    // Closes the retake screen if open; otherwise closes the loop flow or completes the pull.
    fun backManage() {
        // With no activity attached, back handling does nothing.
        val safeActivity = activity ?: return
        // Retake takes priority, so back always closes the retake screen first, before any loop or
        // pull handling.
        if (safeActivity.isRetake) {
            safeActivity.isRetake = false
            onRetakeClosed()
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

    // Handles a successful question sync: updates the current question, loop button state and header, and shows the question when requested
    override fun onQuestionsSyncSuccess(questionsList: ArrayList<QuestionModel>, isShowQuestion: Boolean) {
        // Kept as a local copy so an empty chat-mode question list can cancel showing the question
        // even when the caller asked for it.
        var isShowQuestion = isShowQuestion
        // While the confirm layout is hidden, a sync result is ignored entirely, including
        // dismissing the progress dialog.
        if (confirmLayout?.visibility == View.GONE) {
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
            // Only a list of exactly one question disables looping. An empty list falls through
            // and leaves the button enabled.
            if (QuestionViewModel.getInstance().loopQuestionsArr.size == 1) {
                loopButton?.alpha = 0.5f
                loopButton?.isEnabled = false
            } else {
                loopButton?.alpha = 1f
                loopButton?.isEnabled = true
            }
            activity?.group = QuestionViewModel.getInstance().conversation?.group
            updateHeaderName()
        }
        if (isShowQuestion) {
            BaseAPIService.dismissProgressDialog()
            doneLayout?.visibility = View.VISIBLE
            refreshQuestionState()
        }
    }

    override fun onQuestionsSyncFailure() {
        BaseAPIService.dismissProgressDialog()
    }

    // Checks whether the submit button can be switched to visible. Conditions: video list empty, recording not in progress, timer panel hidden, record button visible or text reply selected, controls layout visible.
    fun canSubmitReply() : Boolean{
        // A null video list counts as empty, so a reply can be submitted before any video list
        // exists.
        return (activity?.videoList == null || activity?.videoList?.size == 0) && !isRecording && llTimerPanel?.visibility == View.GONE && ((recordButton?.visibility == View.VISIBLE) || activity?.isTextReply == true) && controlsLayout2?.visibility == View.VISIBLE
    }

    fun isRecordEnabled() : Boolean{
        return !isRecording && galleryLayout?.isEnabled == true && galleryLayout?.visibility == View.VISIBLE && llTimerPanel?.visibility == View.GONE
    }

    // Enable/disable puller drag events based on condition.
    fun setPullerDragEnable(isDragEnable: Boolean) {
        if (activity != null) {
            if (activity!!.contentGallery != null && activity!!.contentGallery.visibility == View.GONE) {
                // AI preview and loop mode always disable dragging, whatever the argument. Nothing
                // changes while the content gallery is showing.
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
        // A new recording session with an empty timestamp gets a fresh timestamp and is always
        // Part1, without scanning the directory.
        if (activity?.timeStamp?.length == 0) {
            activity?.timeStamp = Date().time.toString()
            return activity?.timeStamp + "_" + "Part" + 1
        }
        // For example, timestamp T with two matching files on disk gives "T_Part3".
        return activity?.timeStamp + "_" + "Part" + partNumber
    }

    // Fetches part number based on timestamp.
    val partNumber: Int
        get() {
            // Starts at 1 so the result is the next free part. With no matching files it is 1, and
            // with two matching files it is 3.
            var partNo: Int = 1
            val fileOutputDir = activity?.getExternalFilesDir("profile_video")
            if (fileOutputDir != null && fileOutputDir.exists()) {
                val mediaFiles = fileOutputDir.listFiles()
                if (mediaFiles != null) {
                    for (i in mediaFiles.indices) {
                        // This is a substring match on the timestamp. Every matching file counts,
                        // including zero-length ones, which are only logged.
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
        // AndroidX requires this registration before the fragment reaches STARTED; registering
        // later throws IllegalStateException.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> onPullResult(this, result) }
    }
}
