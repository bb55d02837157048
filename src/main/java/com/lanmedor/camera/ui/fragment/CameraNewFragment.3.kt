package com.lanmedor.camera.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.R
import com.lanmedor.camera.common.CenteringTabLayout
import com.lanmedor.camera.common.StepProgressView
import com.lanmedor.camera.core.interfaces.Camera2Listener
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.ui.core.interfaces.QuestionViewModelListener
import com.lanmedor.ui.data.viewmodel.QuestionViewModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors

class CameraNewFragment : Camera2Fragment(), Camera2Listener, View.OnClickListener, QuestionViewModelListener {

    private var outputFile: File? = null
    private var activity: CameraNewActivity? = null
    private var controlsLayout: LinearLayout? = null
    private var bottomLayoutCamera: LinearLayout? = null
    private var recordButton: FrameLayout? = null
    private var bottomBarFrame: FrameLayout? = null
    private var isRecording = false
    private var closeIcon: ImageView? = null
    private var captureView: ImageView? = null
    private var bottomLayout: LinearLayout? = null
    private var effectsLayout: LinearLayout? = null
    private var countdownLabel: TextView? = null
    private var optionAudioText: TextView? = null
    private var optionTextText: TextView? = null
    private var durationText: TextView? = null
    private var stepProgressView: StepProgressView? = null
    private var baseProgressMillis: Long = 0L
    private var maxDurationMillis2: Long = 0L
    private var isEditingClip = false
    private var cameraControlsCard: CardView? = null
    private var videoZoomLevel = 1f
    private var tabLayout: CenteringTabLayout? = null
    private var actionButton: CustomMaterialButton? = null
    private var autoCreateLayout: LinearLayout? = null
    private var autoCreateFrame: FrameLayout? = null
    private var cancelOverlay: FrameLayout? = null
    private var isCameraSwitching = false
    private var flMain: FrameLayout? = null
    private var isLoopQuestionVisible = false
    private var isChatMode = false

    override val permissionResources: Int
        get() = R.id.rtl_permission_new

    override fun getParentView(): View {
        // Throws if called before flMain is set.
        return flMain!!
    }

    override fun onSwipeLeft() {
        if (activity?.contentGallery?.visibility == View.GONE) {
            if (canSubmitReply() && tabLayout != null && tabLayout!!.tabCount > 0) {
                val currentPosition = tabLayout?.selectedTabPosition
                // Moves forward only when the current tab is not the last one. The bounds check
                // stops getTabAt from being asked for a tab past the end.
                if (currentPosition != null && currentPosition < tabLayout!!.tabCount - 1) {
                    tabLayout?.getTabAt(currentPosition + 1)?.select()
                }
            }
        } else {
            onSwipeCancel()
        }
    }

    override fun onSwipeRight() {
        if (activity?.contentGallery?.visibility == View.GONE) {
            if (canSubmitReply() && tabLayout != null && tabLayout!!.tabCount > 0) {
                // An unknown selection counts as position 0, so the swipe then does nothing.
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
        if (isRecordEnabled()) {
            val currentTrans = activity?.contentGallery?.translationY ?: 0f
            // Animating translationY to 0 brings the gallery fully into view.
            val posAnim = ObjectAnimator.ofFloat(activity?.contentGallery, "translationY", currentTrans, 0f)
            posAnim.duration = 300
            posAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    getContext()?.contentGallery?.animate()?.cancel()
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            posAnim.start()
        }
    }

    override fun onScroll(diffY: Float) {
        if (isRecordEnabled()) {
            if (activity?.contentGallery?.visibility == View.GONE) {
                Utility.showLog("Tag", diffY.toString())
                if (activity?.isStoragePermissionsGranted() == true) {
                    requestStoragePermission()
                }
            }
            // The gallery's offset is the screen height minus the drag distance. With a height of
            // 2000 and diffY of 600 it sits at 1400, so a longer drag raises it further.
            activity?.contentGallery?.translationY = (activity?.screenHeight ?: 0) - diffY
            activity?.contentGallery?.invalidate()
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    override fun onSwipeCancel() {
        if (isRecordEnabled() && activity?.contentGallery != null && activity?.contentGallery!!.visibility == View.VISIBLE) {
            val currentTrans = activity?.contentGallery?.translationY ?: 0f
            // The target is 50 px past the screen height, so the gallery ends fully off screen.
            // backManage runs only after the slide ends.
            val posAnim = ObjectAnimator.ofFloat(activity?.contentGallery, "translationY", currentTrans, ((activity?.screenHeight ?: 0) + 50).toFloat())
            posAnim.duration = 300
            posAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    getContext()?.backManage()
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            posAnim.start()
        }
    }

    override fun onImageCaptured() {
        closeCamera()
        addVideoToList(false)
        // Capture is re-enabled 300 ms after the camera closes. clearCaptureState runs
        // immediately, before that.
        Handler(Looper.getMainLooper()).postDelayed({ enableCapture(this) }, 300)
        clearCaptureState()
    }

    override fun doubleTapped() {
        captureView?.performClick()
    }

    override fun isZoomSelected(select: Boolean) {
        isLoopQuestionVisible = select
        if (select) {
            colorTexts(countdownLabel, optionAudioText, optionTextText)
        } else {
            setTextColors(countdownLabel, optionAudioText, optionTextText)
        }
    }

    override fun pullerDragEnabled(enable: Boolean) {
        setPullerDragEnable(enable)
    }

    override fun getVideoFile(context: Context?): File {
        try {
            // The try and catch branches build the same path. If getExternalFilesDir returns null,
            // the File uses only the child name, which is a relative path.
            outputFile = File(context?.getExternalFilesDir("profile_video"), getPartFileName() + ".mp4")
        } catch (e: Exception) {
            outputFile = File(context?.getExternalFilesDir("profile_video"), getPartFileName() + ".mp4")
        }
        // Throws if getCurrentVideoFile returns null.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        // The cast throws ClassCastException if the host activity is not a CameraNewActivity. The
        // field is assigned before super.onCreate, so it is already set while the superclass's
        // onCreate runs.
        this.activity = getActivity() as CameraNewActivity
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_camera_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stores the current time under "videoDuration" each time the view is created.
        SharedPrefUtils.setLongPreference(activity, "videoDuration", System.currentTimeMillis())
        setCameraFacing(activity!!.mCameraFacing)
        // Chat mode requires both the LOOP conversation type and the "post_in_loop" origin.
        isChatMode = activity?.convType == VideoConvType.LOOP.value && activity?.from == "post_in_loop"
        if (arguments != null) {
            val pos = arguments?.getInt("pos")
            // actualDuration is multiplied by 1000 to get milliseconds, so 15.5 becomes 15500. A
            // missing "pos" argument reads as 0, and a position outside videoList throws.
            maxDurationMillis2 = (activity?.videoList!![pos!!].actualDuration * 1000).toLong()
        }
        BEFontType.fetchTypeface(requireContext(), BEFontType.REGULAR.value)
        val params = sendRecordStartedMap(this)
        GenuInApplication.getInstance()?.sendEventLogs(requireContext(), "Record Started", params)
        initViews(view)

        if (activity?.isFromExternalAppLink() == true && !TextUtils.isEmpty(activity?.getSharedUrl())) {
            BaseAPIService.showProgressDialog(activity)
            activity?.getSharedUrlMetaData(activity?.getSharedUrl()!!, LinkPreviewBinder(this, view), SharedUrlErrorAction.INSTANCE)
        }

        registerActivityLauncher()

        // 0 is View.VISIBLE.
        setControlsVisibility(0)

        QuestionViewModel.getInstance().setListener(this@CameraNewFragment)
        val navigator = NavigatorRegistry.getAiNavigator()
        // Fetches the avatar list only when a navigator exists and its response is not ready.
        // Otherwise the activity is marked ready and the auto-create views are updated right away.
        if (navigator != null && !navigator.isAvatarResponseReady()) {
            NavigatorRegistry.getAiNavigator()?.callApiForAvatarList(requireContext(), false, AvatarReadyAction(this@CameraNewFragment))
        } else {
            activity?.isAvatarResponseReady = true
            manageAutoCreateDisplay()
        }
    }

    /**
     * Both auto-create views are always hidden, whatever the avatar state is.
     */
    fun manageAutoCreateDisplay() {
        autoCreateLayout?.visibility = View.GONE
        autoCreateFrame?.visibility = View.GONE
    }

    // Handles the selected gallery video on a background thread.
    fun addGalleryVideo(path: String) {
        // The copy runs on a new single-thread executor, off the main thread. The main-looper
        // handler is passed so the work can post back to the UI thread.
        val executor = Executors.newSingleThreadExecutor()
        val handler = Handler(Looper.getMainLooper())

        executor.execute {
            copyRecordedVideo(this, path, handler)
        }
    }

    @Throws(IOException::class)
    fun copyFile(source: File?, destination: File?) {
        // Creates or truncates the destination file.
        val `in` = FileInputStream(source)
        val out = FileOutputStream(destination)
        val buf = ByteArray(1024)
        var len: Int = `in`.read(buf)
        // Copies in 1024-byte chunks. read returns -1 at end of stream, which ends the loop.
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
        // A null activity or a retake resets progress to zero against maxDurationMillis2 and
        // clears the markers. The other branch restores progress from the existing clips.
        if (activity == null || activity!!.isRetake) {
            bottomLayoutCamera?.visibility = View.VISIBLE
            bottomLayout?.visibility = View.VISIBLE
            if (activity?.isReplyReactionWithoutVideo() == false) {
                closeIcon?.visibility = View.VISIBLE
            }
            bottomBarFrame?.visibility = View.VISIBLE
            recordButton?.isEnabled = true
            if (isEditingClip) {
                baseProgressMillis = 0L
                stepProgressView?.setTotalProgress(maxDurationMillis2.toInt())
                stepProgressView?.setCurrentProgress(0)
                stepProgressView?.getMarkers()?.clear()
                durationText?.text = ""
                // 8 is View.GONE, so the record layout is hidden while a clip is being edited.
                setRecordLayoutVisibility(8)
            } else {
                controlsLayout?.visibility = View.VISIBLE
                stepProgressView?.setTotalProgress(maxDurationMillis2.toInt())
                stepProgressView?.setCurrentProgress(0)

                stepProgressView?.getMarkers()?.clear()
                recordButton?.isEnabled = true
                setControlsVisibility(0)
                durationText?.text = ""
            }
        } else {
            showDefaultControls()
            if (activity?.isTextReply() == false) {
                // An empty list hides the controls and shows only the camera bar. A null list
                // falls through to the branch that shows the record layout.
                if (activity?.videoList != null && activity?.videoList!!.size == 0) {
                    controlsLayout?.visibility = View.GONE
                    bottomLayoutCamera?.visibility = View.VISIBLE
                } else {
                    setRecordLayoutVisibility(0)
                    controlsLayout?.visibility = View.VISIBLE
                }
                // Skipped for text replies, which have no video progress to restore.
                setProgressAndVideo()
            }
        }
        effectsLayout?.visibility = View.VISIBLE
        if (activity?.isTextReply() == false) {
            recordButton?.visibility = View.VISIBLE
        }
        // Views are disabled only after a restart following a crash. Otherwise, without
        // permissions, they keep their current state.
        if (activity?.isRequiredPermissionsGranted() == true) {
            permissionEnableDisableViews(true)
        } else if (activity?.isRestartAfterCrash == true) {
            permissionEnableDisableViews(false)
        }

    }

    override fun onPause() {
        // Leaving the screen drops any recording or camera-switch state, cancels the countdown,
        // hides the camera controls card and resets zoom to 1x, so resuming starts from idle.
        if (cancelOverlay?.visibility == View.VISIBLE) {
            cancelOverlay?.visibility = View.GONE
        }
        stopRecordAnimation()
        cancelCountdown()
        isRecording = false
        isCameraSwitching = false
        cameraControlsCard?.visibility = View.INVISIBLE
        setControlsVisibility(0)
        setTextColors(
            countdownLabel,
            optionAudioText,
            optionTextText
        )
        videoZoomLevel = 1f
        super.onPause()
    }
}
