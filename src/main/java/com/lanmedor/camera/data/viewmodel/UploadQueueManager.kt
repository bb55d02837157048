package com.lanmedor.camera.data.viewmodel

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.lanmedor.camera.data.eventbus.VideoUploadedEvent
import com.lanmedor.camera.data.remote.service.UploadVideoService
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.data.model.CommentModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.model.MetaDataModel
import com.lanmedor.core.data.model.VideoParamsModel
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Turns a stored loop, loop video or comment into the VideoParamsModel that UploadVideoService
 * reads from "videoConfig", and starts the service with it. Parts the local store already marks
 * uploaded (status 2) are not sent again. The service reports back through videoUploadedCallBack.
 * The service keeps one job in its fields, so jobs are queued and the next one is started only
 * when the one before has ended.
 */
class UploadQueueManager {
    private val queue = ArrayDeque<Intent>()
    private var isUploading = false

    @JvmName("uploadVideo")
    @Synchronized
    fun uploadVideo(context: Context, videoParamsModel: VideoParamsModel) {
        val intent = Intent(context, UploadVideoService::class.java)
        intent.putExtra("videoConfig", videoParamsModel)
        queue.addLast(intent)
        if (!isUploading) startNext(context)
    }

    private fun startNext(context: Context) {
        val intent = queue.removeFirstOrNull()
        isUploading = intent != null
        if (intent != null) context.startService(intent)
    }

    /** A new loop: its first video (latestMessages[0]) with the loop's name, members and actions. */
    @JvmName("uploadLoop")
    fun uploadLoop(context: Context, loopsModel: LoopsModel) {
        val messageModel = loopsModel.latestMessages?.firstOrNull() ?: return
        val params = paramsForMessage(messageModel)
        params.from = "loop"
        params.chatId = loopsModel.chatId ?: ""
        params.isWelcomeLoop = loopsModel.isWelcomeLoop
        params.isAIGenerated = loopsModel.isAI
        params.rtName = loopsModel.group?.name ?: ""
        params.rtDesc = loopsModel.group?.description ?: ""
        if (!loopsModel.actionList.isNullOrEmpty()) {
            params.modActions = Gson().toJson(loopsModel.actionList, LoopActionListType().type)
        }
        if (!loopsModel.group?.members.isNullOrEmpty()) {
            params.selectedContacts = Gson().toJson(loopsModel.group?.members, LoopMembersListType().type)
        }
        uploadVideo(context, params)
    }

    /** A reply video into an existing loop. */
    @JvmName("uploadLoopVideo")
    fun uploadLoopVideo(context: Context, messageModel: MessageModel) {
        val params = paramsForMessage(messageModel)
        params.from = "post_in_loop"
        params.convType = VideoConvType.LOOP.value
        params.chatId = messageModel.chatId ?: ""
        uploadVideo(context, params)
    }

    /** A video comment on the video videoId of loop chatId. */
    @JvmName("uploadComment")
    fun uploadComment(context: Context, commentModel: CommentModel) {
        val params = VideoParamsModel()
        params.from = "comment"
        params.convType = VideoConvType.LOOP.value
        params.chatId = commentModel.chatId ?: ""
        params.videoId = commentModel.videoId ?: ""
        params.videoFile = commentModel.fileLocalVideoPath
        params.imageFile = commentModel.imageLocalVideoPath
        params.isVideoRequired = commentModel.fileUploadStatus != 2
        params.isImageRequired = commentModel.imageUploadStatus != 2 && !commentModel.imageLocalVideoPath.isNullOrEmpty()
        params.duration = commentModel.duration ?: ""
        params.link = commentModel.link ?: ""
        params.fileType = commentModel.fileType
        setMetaData(params, commentModel.metaData)
        uploadVideo(context, params)
    }

    /**
     * Called by UploadVideoService when a job is done: the event goes on the EventBus, where
     * CompressionUpdateManager sends the post to the server. A null event means the job failed;
     * the service marks it for retry. Either way the next queued job is started.
     */
    @JvmName("videoUploadedCallBack")
    @Synchronized
    fun videoUploadedCallBack(context: Context, videoParamsModel: VideoParamsModel, event: VideoUploadedEvent?) {
        if (event != null) {
            EventBus.getDefault().post(event)
        } else {
            Utility.showLog("UploadQueueManager", "Upload failed: ${videoParamsModel.from} ${videoParamsModel.videoFile}")
        }
        startNext(context)
    }

    private fun paramsForMessage(messageModel: MessageModel): VideoParamsModel {
        val params = VideoParamsModel()
        val path = messageModel.localVideoPath
        val db = Utility.getDBHelper()
        params.videoId = messageModel.messageId ?: ""
        params.videoFile = path
        params.imageFile = messageModel.thumbnailPath
        params.isVideoRequired = db == null || db.checkLoopVideoStatus(path) != 2
        params.isImageRequired = (db == null || db.checkLoopImageStatus(path) != 2) && !messageModel.thumbnailPath.isNullOrEmpty()
        setMetaData(params, messageModel.metaData)
        return params
    }

    private fun setMetaData(params: VideoParamsModel, metaData: MetaDataModel?) {
        if (metaData == null) return
        if (params.duration.isEmpty()) params.duration = metaData.duration ?: ""
        params.size = metaData.size ?: ""
        params.resolution = metaData.resolution ?: ""
        params.aspectRatio = metaData.aspectRatio ?: ""
        val json = JSONObject()
        json.put("contains_external_videos", metaData.isContainsExternalVideos)
        json.put("media_type", metaData.mediaType ?: "")
        params.metaData = json.toString()
    }

    companion object {
        private var instance: UploadQueueManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): UploadQueueManager? {
            if (instance == null) {
                instance = UploadQueueManager()
            }
            return instance
        }
    }
}
