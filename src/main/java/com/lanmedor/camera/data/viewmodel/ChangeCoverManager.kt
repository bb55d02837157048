/*
 * Uploads a new cover image for a video by starting UploadVideoService in image-only mode, then
 * reports the uploaded thumbnail to the server with a PUT. The map of started intents links the
 * two calls: uploadCoverPhoto adds an entry per video id, and callUpdateCoverAPI removes it. A
 * shared instance is created on the first getInstance call.
 */
package com.lanmedor.camera.data.viewmodel

import android.content.Context
import android.content.Intent
import com.lanmedor.camera.data.remote.service.UploadVideoService
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.ChangeCoverModel
import com.lanmedor.core.data.model.VideoParamsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import org.json.JSONObject

class ChangeCoverManager {
    /**
     * Keyed by video id, this holds the intent of the cover upload still in progress for that
     * video, at most one per id.
     */
    var coverUploadIntents = HashMap<String, Intent>()

    @JvmName("uploadCoverPhoto")
    fun uploadCoverPhoto(context: Context, changeCoverModel: ChangeCoverModel) {
        // A newer cover for the same video stops the service started for the earlier one before
        // starting again.
        if (coverUploadIntents.containsKey(changeCoverModel.videoId)) {
            val intent = coverUploadIntents[changeCoverModel.videoId]
            context.stopService(intent)
            coverUploadIntents.remove(changeCoverModel.videoId)
        }
        val videoParamsModel = VideoParamsModel()
        videoParamsModel.from = "change_cover"
        videoParamsModel.changeCoverModel = changeCoverModel
        videoParamsModel.isVideoRequired = false
        videoParamsModel.isImageRequired = true
        // A null thumbnailPath throws here, after any earlier upload for this video was already
        // stopped.
        videoParamsModel.imageFile = changeCoverModel.thumbnailPath!!
        val intent = Intent(context, UploadVideoService::class.java)
        intent.putExtra("videoConfig", videoParamsModel)
        context.startService(intent)
        coverUploadIntents[changeCoverModel.videoId] = intent
    }

    @JvmName("callUpdateCoverAPI")
    fun callUpdateCoverAPI(context: Context?, changeCoverModel: ChangeCoverModel) {
        try {
            // Dropping the entry means a later cover upload for this video will not call
            // stopService with it.
            coverUploadIntents.remove(changeCoverModel.videoId)

            // send updated video/thumbnails infos to server
            val jsonObject = JSONObject()
            jsonObject.put("video_id", changeCoverModel.videoId)
            jsonObject.put("type", changeCoverModel.type)
            jsonObject.put("thumbnail_name", changeCoverModel.thumbnailName)
            BaseAPIService(
                context,
                "update_thumbnail",
                Utility.getRequestBody(jsonObject.toString()),
                true,
                null,
                "PUT",
                false
            )
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    companion object {
        private var instance: ChangeCoverManager? = null

        @JvmStatic
        fun getInstance(): ChangeCoverManager? {
            if (instance == null) {
                instance = ChangeCoverManager()
            }
            return instance
        }
    }
}
