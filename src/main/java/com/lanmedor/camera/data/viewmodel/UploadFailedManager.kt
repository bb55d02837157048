/*
 * Restarts stalled media uploads for loops, loop messages and comments by sending each pending
 * item to the step it still needs: compression queued through WorkManager, a file upload through
 * UploadQueueManager, or the final API call through VideoAPIManager. restartUploadFailed reads the
 * pending rows for the stored user from the database helper and handles them all at once.
 * failedSingleMessageUpload and failedSingleLoopUpload apply the same choice to one item. Every
 * compression goes through enqueueCompressionWork, which uses the local video path as the
 * WorkManager tag, so an earlier job for the same file is cancelled before a new one is queued.
 */
package com.lanmedor.camera.data.viewmodel

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.arthenica.ffmpegkit.FFmpegKit
import com.lanmedor.camera.data.remote.service.CompressionWorker
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.ui.data.viewmodel.VideoAPIManager
import java.util.ArrayList
import java.util.concurrent.ExecutionException

object UploadFailedManager {
    /**
     * Assigned only in restartUploadFailed, so a single-item method that reaches its compression
     * branch before that first call throws UninitializedPropertyAccessException.
     */
    lateinit var workManager: WorkManager

    // Cancels any running compression for the path, then queues a fresh compression job for it.
    private fun enqueueCompressionWork(command: String, path: String, from: String, convType: Int, chatId: String) {
        // Finds jobs already queued for this file; the path works as their key because each
        // request below is tagged with it.
        val future = workManager.getWorkInfosByTag(path)
        try {
// get all WorkInfos
            val workInfos = future.get()
            for (workInfo in workInfos) {
                val state = workInfo.state
                // -1 is the default when the output has no sessionId key, so only jobs that
                // published an id get their FFmpeg session cancelled.
                val sessionId = workInfo.outputData.getLong("sessionId", -1)
                if (sessionId != -1L) {
                    FFmpegKit.cancel(sessionId)
                }
                Utility.showLog("TAG", state.toString())
            }
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Cancelling by tag after the FFmpeg sessions stops the old jobs themselves, so the
        // request built below is the only one left for this path.
        workManager.cancelAllWorkByTag(path)
        GenuinFFMpegManager.getInstance()?.addValueToHashmap(path, true)
        val oneTimeWorkRequestBuilder = OneTimeWorkRequest.Builder(CompressionWorker::class.java)
        val data = Data.Builder()
        data.putString("path", path)
        data.putString("command", command)
        data.putString("from", from)
        // whichSession is fixed to session_merge for every retry, whatever the from value is.
        data.putString("whichSession", "session_merge")
        data.putInt("convType", convType)
        data.putString("chatId", chatId)
        // The path tag is what lets a later call for the same file find and cancel this job.
        val oneTimeWorkRequest = oneTimeWorkRequestBuilder.setInputData(data.build()).addTag(path).build()
        workManager.enqueue(oneTimeWorkRequest)
    }

    fun restartUploadFailed(context: Context) {
        // WorkManager.getInstance gives the app-wide instance; it is stored here for
        // enqueueCompressionWork.
        workManager = WorkManager.getInstance(context)
        // When offline or when the database helper is null, the method returns without retrying
        // anything.
        if (Utility.isNetworkAvailable(context)) {
            if (Utility.getDBHelper() != null) {
                val userId = SharedPrefUtils.getStringPreference(context, "genu_user")
                // Both retry-status updates run before the pending loops, messages and comments
                // are fetched.
                Utility.getDBHelper().updateCommentRetryStatus(userId)
                Utility.getDBHelper().updateLoopRetryStatus(userId)
                val loopsModels = Utility.getDBHelper().getPendingLoops(userId)
                val messageModels = Utility.getDBHelper().getPendingMessages(userId)
                if (loopsModels.isNotEmpty()) {
                    for (i in loopsModels.indices) {
                        val loopsModel = loopsModels[i]
                        val messages = loopsModel.latestMessages
                        // Only the first entry of latestMessages decides what happens to a loop; a
                        // loop with a null or empty list is skipped.
                        if (messages != null && messages.isNotEmpty()) {
                            val messageModel = messages[0]
                            // compressionStatus 0 queues compression again; any other value goes
                            // to upload, or straight to the API once isVideoAndImageUploaded is
                            // true. Example: status 1 with isVideoAndImageUploaded false calls
                            // uploadLoop.
                            if (messageModel.compressionStatus == 0) {
                                val chatId = loopsModel.chatId
                                // The chat id comes from the loop, not the message; without it the
                                // loop gets no compression job.
                                if (chatId != null) {
                                    // A null command or path becomes an empty string, and that
                                    // path is still used as the work tag.
                                    val command = messageModel.ffMpegCommand ?: ""
                                    val path = messageModel.localVideoPath ?: ""
                                    enqueueCompressionWork(
                                        command,
                                        path,
                                        "loop",
                                        VideoConvType.LOOP.value,
                                        chatId
                                    )
                                }
                            } else {
                                if (!messageModel.isVideoAndImageUploaded) {
                                    // If getInstance() returns null, the ?. call does nothing and
                                    // the loop is not uploaded.
                                    UploadQueueManager.getInstance()?.uploadLoop(context, loopsModel)
                                } else {
                                    VideoAPIManager.retryAPILoop(context, loopsModel)
                                }
                            }
                        }
                    }
                }
                // Messages use the same three-way split, but the chat id is read from the message
                // itself and from is post_in_loop.
                if (messageModels.isNotEmpty()) {
                    for (i in messageModels.indices) {
                        val messageModel = messageModels[i]
                        if (messageModel.compressionStatus == 0) {
                            val chatId = messageModel.chatId
                            if (chatId != null) {
                                val command = messageModel.ffMpegCommand ?: ""
                                val path = messageModel.localVideoPath ?: ""
                                enqueueCompressionWork(
                                    command,
                                    path,
                                    "post_in_loop",
                                    VideoConvType.LOOP.value,
                                    chatId
                                )
                            }
                        } else {
                            if (!messageModel.isVideoAndImageUploaded) {
                                UploadQueueManager.getInstance()?.uploadLoopVideo(context, messageModel)
                            } else {
                                VideoAPIManager.retryAPILoopVideo(context, messageModel)
                            }
                        }
                    }
                }
                val commentModels = Utility.getDBHelper().getPendingComments("", userId)
                val pendingComments: MutableList<CommentModel> = ArrayList() // not yet compressed
                val uploadNeededComments: MutableList<CommentModel> = ArrayList() // compressed, upload not finished
                val apiNeededComments: MutableList<CommentModel> = ArrayList() // uploaded, API call pending
                for (commentModel in commentModels) {
                    val compressionStatus = commentModel.compressionStatus
                    val fileUploadStatus = commentModel.fileUploadStatus
                    val imageUploadStatus = commentModel.imageUploadStatus
                    // Comments use a different test from loops and messages: any compressionStatus
                    // other than 1, such as 0 or 2, sends the comment back to compression.
                    if (compressionStatus != 1) {
                        pendingComments.add(commentModel)
                    } else {
                        // both video and image upload api is completed
                        if (fileUploadStatus == 2 && imageUploadStatus == 2) {
                            // Example: fileUploadStatus 2 with imageUploadStatus 1 goes to
                            // uploadNeededComments; only both at 2 skip straight to the API call.
                            apiNeededComments.add(commentModel)
                        } else {
                            uploadNeededComments.add(commentModel)
                        }
                    }
                }
                // The three lists are handled in this order: compression jobs first, then uploads,
                // then API calls.
                if (pendingComments.isNotEmpty()) {
                    for (i in pendingComments.indices) {
                        val commentModel = pendingComments[i]
                        // As for loops and messages: without a chat id the comment is skipped, and a
                        // missing command or path becomes an empty string.
                        val chatId = commentModel.chatId
                        if (chatId != null) {
                            val ffMpegCommand = commentModel.ffMpegCommand ?: ""
                            val fileLocalVideoPath = commentModel.fileLocalVideoPath ?: ""
                            enqueueCompressionWork(ffMpegCommand, fileLocalVideoPath, "comment", VideoConvType.LOOP.value, chatId)
                        }
                    }
                }
                if (uploadNeededComments.isNotEmpty()) {
                    for (i in uploadNeededComments.indices) {
                        val commentModel = uploadNeededComments[i]
                        // A null UploadQueueManager instance skips this comment without any error.
                        UploadQueueManager.getInstance()?.uploadComment(context, commentModel)
                    }
                }
                if (apiNeededComments.isNotEmpty()) {
                    for (i in apiNeededComments.indices) {
                        val commentModel = apiNeededComments[i]
                        VideoAPIManager.sendCommentAPI(context, commentModel)
                    }
                }
            }
        }
    }

    /**
     * Makes the same choice as one entry of the bulk message loop; its compression branch needs
     * workManager to have been set by restartUploadFailed.
     */
    fun failedSingleMessageUpload(context: Context, messageModel: MessageModel) {
        if (messageModel.compressionStatus == 0) {
            val chatId = messageModel.chatId
            if (chatId != null) {
                val command = messageModel.ffMpegCommand ?: ""
                val path = messageModel.localVideoPath ?: ""
                enqueueCompressionWork(command, path, "post_in_loop", VideoConvType.LOOP.value, chatId)
            }
        } else {
            if (!messageModel.isVideoAndImageUploaded) {
                UploadQueueManager.getInstance()?.uploadLoopVideo(context, messageModel)
            } else {
                VideoAPIManager.retryAPILoopVideo(context, messageModel)
            }
        }
    }

    fun failedSingleLoopUpload(context: Context, loopsModel: LoopsModel) {
        // A null or empty latestMessages leaves no message.
        val messageModel: MessageModel? = if (!loopsModel.latestMessages.isNullOrEmpty())
            loopsModel.latestMessages!![0] else null
        // If status is 0 but the loop has no chatId, this branch is still taken and does nothing.
        if (messageModel != null && messageModel.compressionStatus == 0) {
            val chatId = loopsModel.chatId
            if (chatId != null) {
                val command = messageModel.ffMpegCommand ?: ""
                val path = messageModel.localVideoPath ?: ""
                enqueueCompressionWork(command, path, "loop", VideoConvType.LOOP.value, chatId)
            }
        } else if (messageModel != null && !messageModel.isVideoAndImageUploaded) {
            UploadQueueManager.getInstance()?.uploadLoop(context, loopsModel)
        } else {
            VideoAPIManager.retryAPILoop(context, loopsModel)
        }
    }
}
