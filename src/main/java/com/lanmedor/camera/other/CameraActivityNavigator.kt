/*
 * Implements CameraActivityNavigatorListener so callers can open camera screens and reach upload,
 * failure and FFmpeg helpers through one object. Each screen opener builds an Intent for
 * SquareCameraActivity or CameraNewActivity and starts it through
 * AppCompatEmbedActivity.startActivity. When the context is an Activity, it also applies a
 * slide-up transition. Upload methods forward to the UploadQueueManager singleton, and failure
 * methods forward to UploadFailedManager. FFmpeg commands are queued on WorkManager as
 * CompressionWorker requests tagged with a caller tag. Earlier work under that tag, including its
 * FFmpegKit session, is cancelled before the new request is enqueued.
 */
package com.lanmedor.camera.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.arthenica.ffmpegkit.FFmpegKit
import com.lanmedor.camera.data.remote.service.CompressionWorker
import com.lanmedor.camera.data.viewmodel.CompressionUpdateManager
import com.lanmedor.camera.data.viewmodel.GenuinFFMpegManager
import com.lanmedor.camera.data.viewmodel.UploadFailedManager
import com.lanmedor.camera.data.viewmodel.UploadQueueManager
import com.lanmedor.camera.ui.activity.CameraNewActivity
import com.lanmedor.camera.ui.activity.SquareCameraActivity
import com.lanmedor.camera.ui.fragment.CameraNewFragment
import com.lanmedor.camera.ui.fragment.VideoTrimFragment
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.ActionModel
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.SettingsModel
import com.lanmedor.core.data.model.VideoParamsModel
import com.lanmedor.core.other.CameraActivityNavigatorListener
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.giphy.sdk.ui.Giphy
import java.util.concurrent.ExecutionException

/**
 * The class holds no fields, so every method acts only on its arguments and the singletons it
 * calls, and one instance can serve any caller.
 */
class CameraActivityNavigator : CameraActivityNavigatorListener {
    override fun configureGiphy(context: Context, apiKey: String) {
        Giphy.configure(context, apiKey)
    }



    override fun openSquareCameraActivity(context: Context, chatId: String, videoId: String) {
        val intent = Intent(context, SquareCameraActivity::class.java)
        intent.putExtra("chat_id", chatId)
        intent.putExtra("video_id", videoId)
        AppCompatEmbedActivity.startActivity(context, intent, true)
        // overridePendingTransition exists only on Activity, so with an application or other
        // non-Activity context the slide-up animation is skipped and the default transition plays.
        if (context is Activity) {
            context.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }




    override fun openCameraActivityForCreateLoop(
        context: Context,
        communityModel: CommunityModel?,
        isFromSignUp: Boolean,
        isFromPersonalization: Boolean,
        isWelcomeLoop: Boolean?
    ) {
        val intent = Intent(context, CameraNewActivity::class.java)
        intent.putExtra("isAutoCreate", false)
        intent.putExtra("from", "loop")
        // When communityModel is null, both "community_id" and "community_model" are put as null
        // extras rather than left out.
        intent.putExtra("community_id", communityModel?.communityId)
        intent.putExtra("community_model", communityModel)
        intent.putExtra("isFromSignUp", isFromSignUp)
        intent.putExtra("isFromPersonalization", isFromPersonalization)
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(
                R.anim.slide_in_up,
                R.anim.slide_out_up
            )
        }
    }

    override fun openCameraActivityFromTutorial(
        context: Context,
        communityModel: CommunityModel?,
        templateId: Int?,
        templateFlag: Boolean?,
        templateTitle: String?,
        templateDescription: String?
    ) {
        val intent = Intent(context, CameraNewActivity::class.java)
        intent.putExtra("from", "loop")
        intent.putExtra("template_id", templateId)
        intent.putExtra("template_flag", templateFlag)
        intent.putExtra("community_id", communityModel?.communityId)
        intent.putExtra("community_model", communityModel)
        intent.putExtra("template_title", templateTitle)
        intent.putExtra("template_description", templateDescription)
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(
                R.anim.slide_in_up,
                R.anim.slide_out_up
            )
            // Unlike the other openers, this one finishes the calling Activity, so Back from the
            // camera does not return to the tutorial screen.
            context.finish()
        }
    }


    override fun openCameraActivityForPostVideo(
        context: Context,
        chatId: String?,
        communityId: String?,
        group: GroupModel?,
        actionList: ArrayList<ActionModel?>?,
        communityModel: CommunityModel?,
        settings: SettingsModel?,
        isLongPress: Boolean?,
        isLoopQnA: Boolean?,
        isFromSignUp: Boolean?,
        isFromPersonalization: Boolean?
    ) {
        val intent = Intent(context, CameraNewActivity::class.java)
        intent.putExtra("chat_id", chatId)
        intent.putExtra("group", group)
        intent.putExtra("from", "post_in_loop")
        intent.putExtra("conv_type", VideoConvType.LOOP.value)
        // Optional extras are added only when non-null, so the receiver sees them as absent rather
        // than null; settings instead falls back to a default SettingsModel, so it is always
        // present.
        if (actionList != null) {
            intent.putExtra("action_list", actionList)
        }
        intent.putExtra("community_id", communityId)
        if (communityModel != null) {
            intent.putExtra("community_model", communityModel)
        }
        intent.putExtra("settings", settings ?: SettingsModel())
        intent.putExtra("long_press", isLongPress)
        intent.putExtra("isLoopQnA", isLoopQnA)
        intent.putExtra("isFromSignUp", isFromSignUp)
        intent.putExtra("isFromPersonalization", isFromPersonalization)
        AppCompatEmbedActivity.startActivity(context, intent, true)
        if (context is Activity) {
            context.overridePendingTransition(
                R.anim.slide_in_up,
                R.anim.slide_out_up
            )
        }
    }

    override fun openCameraFragment(context: Context, layoutId:Int) {
        // Does nothing unless context is a CameraNewActivity; each call creates a new
        // CameraNewFragment, overwrites mCameraFragment and adds another fragment over layoutId.
        if (context is CameraNewActivity) {
            context.mCameraFragment = CameraNewFragment()
            // The four animations cover enter, exit, pop-enter and pop-exit, and the "Camera" back
            // stack entry lets Back remove the fragment with the reverse slide.
            context
                .supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
                )
                .add(
                    layoutId,
                    context.mCameraFragment!!,
                    "Camera"
                )
                .addToBackStack("Camera")
                .commit()
        }
    }


    override fun compressionInit() {
        CompressionUpdateManager.init()
    }

    override fun uploadLoopVideo(
        context: Context,
        messageModel: MessageModel
    ) {
        // If getInstance() returns null, the safe call drops the upload silently and the caller
        // gets no error; the same holds for uploadLoop, uploadComment and uploadVideo.
        UploadQueueManager.getInstance()?.uploadLoopVideo(
            context,
            messageModel
        )
    }

    override fun uploadLoop(
        context: Context,
        loopsModel: LoopsModel
    ) {
        UploadQueueManager.getInstance()?.uploadLoop(
            context,
            loopsModel
        )
    }

    override fun uploadComment(
        context: Context,
        commentModel: CommentModel
    ) {
        UploadQueueManager.getInstance()?.uploadComment(
            context,
            commentModel
        )
    }

    /**
     * this method is to control the FFMPEG command through work manager if multiple commands done via work manager,
     * it cancels the last running work session and proviedes only the single command (Latest Command)
     */
    override fun startFFMpegCommand(
        workManager: WorkManager,
        command: String,
        tag: String,
        chatId: String
    ) {
        // Cancelling first matters because cancelLastSession ends with cancelAllWorkByTag on this
        // same tag; run after the enqueue, it would cancel the new request too.
        cancelLastSession(workManager, tag)
        // Marks the tag as active in GenuinFFMpegManager before the worker is queued.
        GenuinFFMpegManager.getInstance()?.addValueToHashmap(tag, true)
        // The tag serves both as the WorkManager tag and as the "path" input, so a later call with
        // the same string finds and cancels this request.
        workManager.enqueue(
            OneTimeWorkRequest.Builder(CompressionWorker::class.java)
                .setInputData(createInputData(command, tag, chatId)).addTag(
                        tag
                    ).build()
        )
    }

    /**
     * outputPath receives the tag passed by startFFMpegCommand, not a file path chosen here.
     */
    private fun cancelLastSession(workManager: WorkManager, outputPath: String) {
        val statuses =
            workManager.getWorkInfosByTag(outputPath)
        try {
            // get() blocks the calling thread until WorkManager answers the query; on failure or
            // interruption the trace is printed and the method still continues to the tag
            // cancellation.
            var runningList =
                statuses.get()
            for (workStatus in runningList) {
                val currentState = workStatus.state
                // Work that has not written "sessionId" yields the default -1, which skips
                // FFmpegKit.cancel; any other value is taken as a session id, so an output of 42
                // leads to FFmpegKit.cancel(42).
                val lastSession: Long =
                    workStatus.outputData.getLong("sessionId", -1)
                if (lastSession != -1L) {
                    FFmpegKit.cancel(lastSession)
                }
                Utility.showLog("TAG", currentState.toString())
            }
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Runs after the loop even when the query threw, so the WorkManager requests under the tag
        // are cancelled in every case.
        workManager.cancelAllWorkByTag(outputPath)
    }

    /**
     * Only command, path and chatId vary; "from" is always "comment", "whichSession" always
     * "session_merge" and "convType" always the LOOP value, whatever the caller.
     */
    private fun createInputData(command: String, path: String, chatId: String): Data {
        val builder = Data.Builder()
        builder.putString("path", path)
        builder.putString("command", command)
        builder.putString("from", "comment")
        builder.putString("whichSession", "session_merge")
        builder.putInt("convType", VideoConvType.LOOP.value)
        builder.putString("chatId", chatId)
        return builder.build()
    }

    override fun uploadVideo(
        context: Context,
        videoParamsModel: VideoParamsModel
    ) {
        UploadQueueManager.getInstance()?.uploadVideo(
            context,
            videoParamsModel
        )
    }

    override fun failedSingleMessageUpload(context: Context, messageModel: MessageModel) {
        // Forwards directly to UploadFailedManager, with no null-instance check like the upload
        // methods.
        UploadFailedManager.failedSingleMessageUpload(
            context,
            messageModel
        )
    }

    override fun failedSingleLoopUpload(context: Context, loopsModel: LoopsModel) {
        UploadFailedManager.failedSingleLoopUpload(
            context,
            loopsModel
        )
    }

    override fun checkIsVideoTrimViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        // Returns true only for VideoTrimFragment's VideoListAdapter view holder type, or a
        // subclass of it, since the check uses is.
        return viewHolder is VideoTrimFragment.VideoListAdapter.VideoListAdapterViewHolder
    }


}
