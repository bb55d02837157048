/*
 * Reacts to two EventBus events about a recorded video and picks the path by the event's from
 * value: "post_in_loop", "loop" or "comment". When an upload finishes, it sends the matching
 * video, reply or comment request through VideoAPIManager. When compression finishes while the app
 * is in the foreground, it hands the stored record to UploadQueueManager. Otherwise it marks the
 * record for retry, posts an update event and may launch a notification task. init builds the
 * single instance and starts it, which registers it with EventBus, restarts failed uploads and
 * sets the app identity shortly after.
 */
package com.lanmedor.camera.data.viewmodel

import android.os.Handler
import android.os.Looper
import app.notification.CompressionNotificationTask
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.data.eventbus.CompressionCompletedEvent
import com.lanmedor.camera.data.eventbus.VideoUploadedEvent
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.other.NavigatorRegistry
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent
import com.lanmedor.ui.data.eventbus.PostCommentEvent
import com.lanmedor.ui.data.viewmodel.VideoAPIManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CompressionUpdateManager {

    @Subscribe
    fun onVideoUploaded(videoUploaded: VideoUploadedEvent) {
        val from = videoUploaded.from
        val videoParamsModel = videoUploaded.videoParamsModel

        // Only "post_in_loop" is matched case-sensitively, and a from value matching no branch is
        // ignored. In each branch the request is skipped when no app context is available.
        when {
            from == "post_in_loop" -> {
                val chatId = videoUploaded.chatId
                GenuInApplication.getAppContext()?.let {
                    VideoAPIManager.sendReplyAPI(it, chatId!!, videoParamsModel!!)
                }
            }

            from.equals("loop", ignoreCase = true) -> {
                // For a loop, videoURL is set to the videoFile value before the request, and the
                // share URL is then looked up by that same value.
                videoParamsModel.videoURL = videoParamsModel.videoFile

                if (Utility.getDBHelper() != null) {
                    val shareURL = Utility.getDBHelper()
                        .getShareURLForRT(videoParamsModel.videoFile)
                    videoParamsModel.shareURL = shareURL
                }
                GenuInApplication.getAppContext()?.let {
                    VideoAPIManager.sendVideoAPI(it, from!!, videoParamsModel!!)
                }
            }

            from.equals("comment", ignoreCase = true) -> {
                val chatId = videoUploaded.chatId
                val videoId = videoUploaded.videoId
                GenuInApplication.getAppContext()?.let {
                    VideoAPIManager.sendCommentAPI(it, chatId!!, videoId!!, videoParamsModel!!)
                }
            }
        }
    }

    @Subscribe
    fun onCompressionCompleted(compressionCompleted: CompressionCompletedEvent) {
        val from = compressionCompleted.from
        val filePath = compressionCompleted.path
        val application = GenuInApplication.getInstance()
        // The foreground check picks between queueing the upload now and, in the else branch,
        // marking the record for a later retry.
        if (application != null && application.appIsInForGround()) {
            if (from.equals("loop", ignoreCase = true)) {
                val loopModel =
                    Utility.getDBHelper().getLoopByLocalVideoPath(filePath)
                if (loopModel != null) {
                    GenuInApplication.getAppContext()?.let {
                        UploadQueueManager.getInstance()?.uploadLoop(it, loopModel)
                    }
                }
            } else if (from.equals("post_in_loop", ignoreCase = true)) {
                // Only the LOOP conversation type leads to an upload; other types are ignored in the
                // foreground.
                if (compressionCompleted.convType == VideoConvType.LOOP.value) {
                    val loopVideo =
                        Utility.getDBHelper().getLoopVideoByLocalPath(filePath)
                    if (loopVideo != null) {
                        GenuInApplication.getAppContext()?.let {
                            UploadQueueManager.getInstance()?.uploadLoopVideo(it, loopVideo)
                        }
                    }
                }
            } else if (from.equals("comment", ignoreCase = true)) {
                val commentModel =
                    Utility.getDBHelper().getCompressedCommentVideo(filePath)
                if (commentModel != null) {
                    GenuInApplication.getAppContext()?.let {
                        UploadQueueManager.getInstance()?.uploadComment(it, commentModel)
                    }
                }
            }
        } else {
            // These bare assertions throw on a null from or path. Because both are local vals, the
            // code below can then use them as non-null.
            from!!
            filePath!!
            val convType = compressionCompleted.convType
            if (from.equals("post_in_loop", ignoreCase = true)) {
                // As in the foreground, only LOOP conversations are handled, and here also only
                // when the database helper exists.
                if (convType == VideoConvType.LOOP.value
                    && Utility.getDBHelper() != null
                ) {
                    val loopVideo =
                        Utility.getDBHelper().getLoopVideoByLocalPath(filePath)
                    if (loopVideo != null) {
                        // Marks the loop video for retry by its stored local path, then posts
                        // ConversationUpdateEvent(true) on the default EventBus.
                        Utility.getDBHelper().updateRetryStatusForLoopVideo(
                            loopVideo.getLocalVideoPath(), true
                        )
                        val conversationUpdateEvent = ConversationUpdateEvent(true)
                        EventBus.getDefault().post(conversationUpdateEvent)
                    }
                }
            } else if (from.equals("loop", ignoreCase = true)) {
                val loopVideo =
                    Utility.getDBHelper().getLoopVideoByLocalPath(filePath)
                if (loopVideo != null) {
                    Utility.getDBHelper().updateRetryStatusForLoopVideo(
                        loopVideo.getLocalVideoPath(), true
                    )
                    val conversationUpdateEvent = ConversationUpdateEvent(true)
                    EventBus.getDefault().post(conversationUpdateEvent)
                }
            } else if (from.equals("comment", ignoreCase = true)) {
                if (Utility.getDBHelper() != null) {
                    // The retry flag is written only when the database helper exists, but the
                    // PostCommentEvent below is posted either way, carrying the local file path
                    // with isRetry set.
                    Utility.getDBHelper().updateCommentRetryStatus(filePath, true)
                }
                val postCommentEvent = PostCommentEvent()
                postCommentEvent.isRetry = true
                postCommentEvent.localFilePath = filePath
                EventBus.getDefault().post(postCommentEvent)
            }
            // Runs for every background completion, including a from value no branch above
            // matched, as long as an app navigator is registered.
            if (NavigatorRegistry.appNavigator != null) {
                scope.launch {
                    CompressionNotificationTask(from, filePath, compressionCompleted)(this)
                }
            }
        }
    }

    @JvmName("start")
    fun start() {
        // Registering first lets the two @Subscribe methods receive events from here on.
        EventBus.getDefault().register(this)

        // restart failed uploads
        GenuInApplication.getAppContext()?.let {
            UploadFailedManager.restartUploadFailed(it)
        }
        // set the app identity after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            GenuInApplication.getInstance()?.setIdentity()
        }, 300)
    }

    companion object {
        private var instance: CompressionUpdateManager? = null
        /**
         * Shared by all notification tasks; the SupervisorJob keeps one failing task from
         * cancelling the others, and the work runs on the main thread.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        fun init() {
            // A second init call finds the instance already set and does nothing, so start and its
            // EventBus registration run only once.
            if (instance == null) {
                instance = CompressionUpdateManager()
                instance?.start()
            }
        }
    }
}
