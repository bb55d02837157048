/*
 * Uploads the parts of one queued post job (video, image, dp image and audio) through pre-signed
 * URLs and reports whether the job succeeded or failed. onHandleIntent reads a serialized
 * VideoParamsModel and prepareFiles derives the files, size and upload names. Each required part
 * then runs its own two-step chain: a POST to users/video/upload/create_upload_url, then an upload
 * of the file body to the returned URL after splitUrl splits it. Each finished part clears its
 * required flag on videoParams and may write a database status, and the last part to finish
 * reports success. Any failing step goes through handleUploadFailure, which runs once per job.
 */
package com.lanmedor.camera.data.remote.service

import android.app.IntentService
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.camera.common.CameraUtility
import com.lanmedor.camera.data.eventbus.VideoUploadedEvent
import com.lanmedor.camera.data.viewmodel.ChangeCoverManager
import com.lanmedor.camera.data.viewmodel.UploadQueueManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.VideoConvType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.ProfilePhotoUploadedEvent
import com.lanmedor.core.data.model.VideoParamsModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.data.remote.webservices.ProgressInterceptor
import com.lanmedor.core.data.viewmodel.ChangeProfilePhotoManager
import com.lanmedor.ui.data.eventbus.CommentVideoProgressUpdateEvent
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent
import com.lanmedor.ui.data.eventbus.ConversationVideoProgressUpdateEvent
import com.lanmedor.ui.data.eventbus.PostCommentEvent
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.URL

/**
 * IntentService handles its intents one at a time on a worker thread, and the name passed to the
 * superclass names that thread. All fields below hold the state of the current job and are shared
 * by its upload callbacks.
 */
class UploadVideoService : IntentService("UploadVideoService") {
    /**
     * Paths copied from the job's VideoParamsModel. When a path is null or empty, prepareFiles
     * leaves that part's File and upload name null.
     */
    private var videoPath: String? = null
    private var imagePath: String? = null
    private var dpPath: String? = null
    /**
     * Upload names start as the file's own name. A name that begins with an underscore gets the
     * string stored under the genu_user preference put in front of it. The names form the last
     * segment of each storage path and are written back into videoParams.
     */
    private var videoFileName: String? = null
    private var imageFileName: String? = null
    private var dpFileName: String? = null
    /**
     * File handles built in prepareFiles and wrapped directly as request bodies. Each is null when
     * its path is empty.
     */
    private var videoFile: File? = null
    private var imageFile: File? = null
    private var dpFile: File? = null
    /**
     * Video size in megabytes. It stays 0 when there is no video path, when the file does not
     * exist or when reading its length throws. It is sent as video_size in analytics and stored as
     * fileSize on videoParams.
     */
    private var fileSizeMb: Float = 0F
    /**
     * Set just before each call to handleUploadFailure and sent as the reason field of the failure
     * analytics. It is not cleared when a new job starts.
     */
    private var errorReason: String? = null

    /**
     * Where the upload was started from, e.g. "loop", "comment" or "profile_photo".
     */
    private var source: String = ""
    /**
     * Wall-clock time when the current intent began. Every latency value is the current time minus
     * this.
     */
    private var startTime: Long = 0
    /**
     * Milliseconds from startTime to the success or failure report. It is recomputed right before
     * each analytics map is built.
     */
    private var latency:Long = 0
    /**
     * Replaced by the deserialized job in onHandleIntent. Its required flags are cleared as parts
     * finish, so later callbacks of the same job can tell which parts are still outstanding.
     */
    private var videoParams: VideoParamsModel? = VideoParamsModel()
    /**
     * The last progress posted for the video and for the audio; both start at 0 for each job.
     */
    private var lastProgress = 0
    /**
     * Kept separate from lastProgress so that the audio progress throttle does not hold back or
     * skip video progress events.
     */
    private var lastAudioProgress = 0
    /**
     * Guards handleUploadFailure so it runs only once. It is reset to false at the start of each
     * intent.
     */
    private var failureHandled = false

    /**
     * Clears every derived file field first so nothing from the previous job survives. It then
     * builds each part's File and upload name from its path. It must run after the paths are set
     * and before any upload starts, because the uploads read these fields.
     */
    private fun prepareFiles() {
        videoFile = null; imageFile = null; dpFile = null
        videoFileName = null; imageFileName = null; dpFileName = null
        fileSizeMb = 0F
        if (!TextUtils.isEmpty(videoPath)) {
            videoFile = File(videoPath)
            videoFileName = videoFile?.name
            try {
                // Worked example: 5,242,880 bytes gives 5,242,880 / 1024 / 1024 = 5.0 MB. A
                // missing file skips this block and leaves fileSizeMb at 0.
                if (videoFile != null && videoFile!!.exists()) {
                    val size = videoFile!!.length()
                    fileSizeMb = (size / 1024f) / 1024f
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Example: a file named _123.mp4, with the preference holding u1, gets the upload name
            // u1_123.mp4. Any other name keeps the file name unchanged. Only the name changes; the
            // File still points to the original path.
            val safeVideoName = videoFileName ?: ""
            if (safeVideoName.startsWith("_")) {
                videoFileName = SharedPrefUtils.getStringPreference(applicationContext, "genu_user") + videoFileName
            }
        }

        // Same naming rule as the video. No size is read for the image.
        if (!TextUtils.isEmpty(imagePath)) {
            imageFile = File(imagePath)
            imageFileName = imageFile?.name
            val safeImageName = imageFileName ?: ""
            if (safeImageName.startsWith("_")) {
                imageFileName = SharedPrefUtils.getStringPreference(applicationContext, "genu_user") + imageFileName
            }
        }

        // Same naming rule again for the dp file, which is uploaded under its own storage folder.
        if (!TextUtils.isEmpty(dpPath)) {
            dpFile = File(dpPath)
            dpFileName = dpFile?.name
            val safeDpName = dpFileName ?: ""
            if (safeDpName.startsWith("_")) {
                dpFileName = SharedPrefUtils.getStringPreference(applicationContext, "genu_user") + dpFileName
            }
        }
    }

    /**
     * Two-step video upload. It first requests a pre-signed URL for temp_video plus the upload
     * name, then sends the whole video file to that URL as video/mp4. An exception thrown while
     * the first request is being built is only printed, so no failure is reported for it.
     */
    private fun uploadVideo() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("contentType", "video/mp4")
            jsonObject.put("path", "temp_video/$videoFileName")
            // The outer listener handles the URL request: its onFailure and any exception while
            // parsing call handleUploadFailure directly. The inner upload's onFailure instead
            // posts that call to the main looper.
            BaseAPIService(this, "users/video/upload/create_upload_url", Utility.getRequestBody(jsonObject.toString()), true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        val jsonObject = JSONObject(response)
                        val data = jsonObject.getJSONObject("data")
                        // A missing uploadURL reads as an empty string and takes the else branch
                        // below, which is reported as a missing URL.
                        val preSignedURL = data.optString("uploadURL", "")
                        if (!TextUtils.isEmpty(preSignedURL)) {
                            // splitUrl returns two nulls when the URL cannot be parsed. Here they
                            // become empty strings before being passed to the upload call.
                            val splitUrl = splitUrl(preSignedURL)
                            val baseUrl = splitUrl[0] ?: ""
                            val urlPath = splitUrl[1] ?: ""
                            // The body is null only when videoFile is null, which happens when the
                            // job had no video path.
                            val requestBody = videoFile?.let { RequestBody.create("video/mp4".toMediaTypeOrNull(), it) }
                            BaseAPIService(this@UploadVideoService, baseUrl, urlPath, requestBody, object : ResponseListener {
                                override fun onSuccess(response: String?) {
                                    // With no database helper the success is dropped: the required
                                    // flag is not cleared and neither success nor failure is
                                    // reported.
                                    if (Utility.getDBHelper() == null) return
                                    // Cleared before the source checks so that the image callback
                                    // of a post_in_loop job, which reads this flag, sees the video
                                    // as done.
                                    videoParams?.isVideoRequired = false
                                    if (source.equals("loop", ignoreCase = true)) {
                                        // This part writes its own status before reading the other
                                        // two, so whichever part writes last sees all three at 2.
                                        Utility.getDBHelper().updateLoopVideoStatus(videoPath)
                                        val imageStatus = Utility.getDBHelper().checkLoopImageStatus(videoPath)
                                        val dpStatus = Utility.getDBHelper().checkLoopDpStatus(videoPath)
                                        // A loop post is complete only when video, image and dp
                                        // all read status 2 (an image the job does not carry counts
                                        // as done). Whichever part finishes last sees the other two
                                        // done and sends the single success report.
                                        if ((imageStatus == 2 || videoParams?.isImageRequired == false) && dpStatus == 2) {
                                            // [Event: Video Upload Success]
                                            latency = System.currentTimeMillis() - startTime
                                            // An anonymous HashMap subclass whose init block fills
                                            // the analytics fields when it is built. conv_type
                                            // maps loop and post_in_loop to RT, comment to Comment
                                            // and any other source to an empty string. In this
                                            // branch source is loop, so conv_type is RT.
                                            val dataDogMap: MutableMap<String, Any?> = object : HashMap<String, Any?>() { init {
                                                put("event_record_screen", "new_post");
                                                put("event_target_screen", "none");
                                                put("latency", latency)
                                                put("conv_type", if (source.equals("loop", ignoreCase = true)) "RT" else if (source.equals("comment", ignoreCase = true)) "Comment" else if (source.equals("post_in_loop", ignoreCase = true)) "RT" else "")
                                                put("video_duration", videoParams?.duration)
                                                put("video_size", fileSizeMb)
                                                put("video_name", videoFileName)
                                                put("chat_id", videoParams?.chatId)
                                            } }

                                            // Sent only when the application instance exists. The
                                            // queue callback below runs either way.
                                            GenuInApplication.getInstance()?.sendEventLogs(null, "Video Uploaded", dataDogMap)

                                            // The event carries the source and the updated params,
                                            // so the queue manager receives the cleared required
                                            // flags.
                                            val event = VideoUploadedEvent()
                                            event.from = source
                                            event.videoParamsModel = videoParams
                                            event.chatId = videoParams?.chatId
                                            videoParams?.let {
                                                // A non-null event tells the queue manager the job
                                                // succeeded. handleUploadFailure passes null in its
                                                // place.
                                                UploadQueueManager.getInstance()?.videoUploadedCallBack(this@UploadVideoService, it, event)
                                            }
                                        }
                                    } else if (source.equals("comment", ignoreCase = true)) {
                                        // Comment jobs track only a file status and an image
                                        // status. The video marks its own status, then reads the
                                        // image's.
                                        Utility.getDBHelper().updateCommentFileStatus(videoPath)
                                        val status = Utility.getDBHelper().checkCommentImageStatus(videoPath)
                                        // If the image has not yet reached 2, nothing is sent
                                        // here. The image callback, finishing later, reads the
                                        // file status as 2 and sends the report.
                                        if (status == 2) {
                                            // [Event: Video Upload Success]
                                            latency = System.currentTimeMillis() - startTime
                                            // Same fields as the loop report. With source comment,
                                            // conv_type is Comment.
                                            val dataDogMap: MutableMap<String, Any?> = object : HashMap<String, Any?>() { init {
                                                put("event_record_screen", "new_post");
                                                put("event_target_screen", "none")
                                                put("latency", latency)
                                                put("conv_type", if (source.equals("loop", ignoreCase = true)) "RT" else if (source.equals("comment", ignoreCase = true)) "Comment" else if (source.equals("post_in_loop", ignoreCase = true)) "RT" else "")
                                                put("video_duration", videoParams?.duration)
                                                put("video_size", fileSizeMb)
                                                put("video_name", videoFileName)
                                                put("chat_id", videoParams?.chatId)
                                            } }

                                            GenuInApplication.getInstance()?.sendEventLogs(null, "Video Uploaded", dataDogMap)

                                            val event = VideoUploadedEvent()
                                            event.from = source
                                            event.videoParamsModel = videoParams
                                            event.chatId = videoParams?.chatId
                                            // Comment events also carry videoId, which the loop
                                            // and post_in_loop events leave unset.
                                            event.videoId = videoParams?.videoId
                                            videoParams?.let {
                                                UploadQueueManager.getInstance()?.videoUploadedCallBack(this@UploadVideoService, it, event)
                                            }
                                        }
                                    } else {
                                        // Copied into a local so the non-null smart cast holds
                                        // through the checks. Sources other than loop, comment and
                                        // post_in_loop, such as profile_photo or change_cover,
                                        // only clear the video flag in this branch.
                                        val model = videoParams
                                        // For post_in_loop, only LOOP conversations record status
                                        // in the loop table. Success waits for the job's image
                                        // only, not dp, whatever the conversation type or row.
                                        if (source.equals("post_in_loop", ignoreCase = true) && model != null) {
                                            if (model.convType == VideoConvType.LOOP.value) Utility.getDBHelper().updateLoopVideoStatus(videoPath)
                                            // isImageRequired is false either because the job had
                                            // no image or because the image callback already
                                            // cleared it. In the second case that callback saw
                                            // isVideoRequired still true and left the report to
                                            // this one.
                                            if (!model.isImageRequired) {
                                                // [Event: Video Upload Success]
                                                latency = System.currentTimeMillis() - startTime
                                                val dataDogMap: MutableMap<String, Any?> = object : HashMap<String, Any?>() { init {
                                                    put("event_record_screen", "new_post");
                                                    put("event_target_screen", "none");
                                                    put("latency", latency)
                                                    put("conv_type", if (source.equals("loop", ignoreCase = true)) "RT" else if (source.equals("comment", ignoreCase = true)) "Comment" else if (source.equals("post_in_loop", ignoreCase = true)) "RT" else "")
                                                    put("video_duration", videoParams?.duration)
                                                    put("video_size", fileSizeMb)
                                                    put("video_name", videoFileName)
                                                    put("chat_id", videoParams?.chatId)
                                                } }

                                                GenuInApplication.getInstance()?.sendEventLogs(null, "Video Uploaded", dataDogMap)

                                                val event = VideoUploadedEvent()
                                                event.from = source
                                                event.videoParamsModel = videoParams
                                                event.chatId = videoParams?.chatId
                                                videoParams?.let {
                                                    UploadQueueManager.getInstance()?.videoUploadedCallBack(this@UploadVideoService, it, event)
                                                }
                                            }
                                        }
                                    }
                                }

                                // An upload failure keeps the service's error text as the reason
                                // and runs the shared failure path on the main thread.
                                override fun onFailure(error: String) {
                                    this@UploadVideoService.errorReason = error
                                    val handler = Handler(Looper.getMainLooper())
                                    handler.post { handleUploadFailure() }
                                }

                            }, object : ProgressInterceptor.ProgressListener {
                                override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                                    // Worked example: 3,000,000 of 10,000,000 bytes gives 0.3 ×
                                    // 100 = 30. The float division comes first so the percentage
                                    // is not truncated to 0 by integer division.
                                    val progress = (bytesWritten * 1.0f / contentLength * 100).toInt()
                                    Utility.showLog("Percentage", progress.toString() + " " + bytesWritten + " " + contentLength)
                                    // Throttles events. With lastProgress at 0, a progress of 6 is
                                    // posted and 5 is not. A progress of 100 is always posted so
                                    // the final state reaches the UI.
                                    if ((progress - lastProgress > 5 || progress == 100)) {
                                        // Comment uploads post the comment progress event. Every
                                        // other source posts the conversation progress event,
                                        // keyed by the local video path.
                                        if (source.equals("comment", ignoreCase = true)) {
                                            val event = CommentVideoProgressUpdateEvent()
                                            event.setLocalVideoPath(videoPath)
                                            event.setProgress(progress)
                                            EventBus.getDefault().post(event)
                                        } else {
                                            val event = ConversationVideoProgressUpdateEvent()
                                            // && binds tighter than ||, so RT is true for a loop
                                            // job, or for a post_in_loop job on a LOOP
                                            // conversation.
                                            val isRT = source.equals("post_in_loop", ignoreCase = true) && videoParams?.convType == VideoConvType.LOOP.value || source.equals("loop", ignoreCase = true)
                                            event.setRT(isRT)
                                            event.setLocalVideoPath(videoPath)
                                            event.setProgress(progress)
                                            EventBus.getDefault().post(event)
                                        }
                                        // Updated only when an event is posted, so the next step
                                        // is measured from the last posted value rather than the
                                        // last callback.
                                        lastProgress = progress
                                    }
                                }
                            })
                        } else {
                            // Reached when the server reply has a data object but no usable
                            // uploadURL.
                            this@UploadVideoService.errorReason = "PreSigned URL is not received for video"
                            handleUploadFailure()
                        }
                    } catch (e: Exception) {
                        // Catches a missing data object, JSON that cannot be parsed and any
                        // exception thrown while starting the upload.
                        e.printStackTrace()
                        this@UploadVideoService.errorReason = e.message
                        handleUploadFailure()
                    }
                }

                override fun onFailure(error: String) {
                    // The server's error text is replaced by a fixed reason for the analytics.
                    this@UploadVideoService.errorReason = "PreSigned URL API failed for video"
                    handleUploadFailure()
                }
            }, "POST", false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Uses the same two-step pattern for the audio part. The URL request asks for a path under
     * audio/ with the video's upload name and content type audio/wav, and the body is built from
     * videoFile.
     */
    private fun uploadAudio() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("contentType", "audio/wav")
            jsonObject.put("path", "audio/$videoFileName")
            BaseAPIService(this, "users/video/upload/create_upload_url", Utility.getRequestBody(jsonObject.toString()), true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        val jsonObject = JSONObject(response)
                        val data = jsonObject.getJSONObject("data")
                        val preSignedURL = data.optString("uploadURL", "")
                        if (!TextUtils.isEmpty(preSignedURL)) {
                            val splitUrl = splitUrl(preSignedURL)
                            val requestBody = videoFile?.let { RequestBody.create("audio/wav".toMediaTypeOrNull(), it) }
                            BaseAPIService(this@UploadVideoService, splitUrl[0], splitUrl[1], requestBody, object : ResponseListener {
                                override fun onSuccess(response: String) {
                                    if (Utility.getDBHelper() == null) return
                                    // Only comment jobs report after the audio finishes, and this
                                    // report reads no database status. For every other source,
                                    // success just clears isAudioRequired.
                                    videoParams?.isAudioRequired = false
                                    if (source.equals("comment", ignoreCase = true)) {
                                        // [Event: Video Upload Success]
                                        latency = System.currentTimeMillis() - startTime
                                        // Same analytics fields as the video's comment report.
                                        // conv_type is Comment because this block runs only for
                                        // comment.
                                        val dataDogMap: MutableMap<String, Any?> = object : HashMap<String, Any?>() {init {
                                            put("event_record_screen", "new_post");
                                            put("event_target_screen", "none");
                                            put("latency", latency)
                                            put("conv_type", if (source.equals("loop", ignoreCase = true)) "RT" else if (source.equals("comment", ignoreCase = true)) "Comment" else if (source.equals("post_in_loop", ignoreCase = true)) "RT" else "")
                                            put("video_duration", videoParams?.duration)
                                            put("video_size", fileSizeMb)
                                            put("video_name", videoFileName)
                                            put("chat_id", videoParams?.chatId)
                                        } }

                                        GenuInApplication.getInstance()?.sendEventLogs(null, "Video Uploaded", dataDogMap)

                                        val event = VideoUploadedEvent()
                                        event.from = source
                                        event.videoParamsModel = videoParams
                                        event.chatId = videoParams?.chatId
                                        event.videoId = videoParams?.videoId
                                        videoParams?.let {
                                            UploadQueueManager.getInstance()?.videoUploadedCallBack(this@UploadVideoService, it, event)
                                        }
                                    }
                                }

                                // Same failure path as the video upload: the error text is kept
                                // and the handler runs on the main looper.
                                override fun onFailure(error: String) {
                                    this@UploadVideoService.errorReason = error
                                    val handler = Handler(Looper.getMainLooper())
                                    handler.post { handleUploadFailure() }
                                }

                            }, object : ProgressInterceptor.ProgressListener {
                                override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                                    val progress = (bytesWritten * 1.0f / contentLength * 100).toInt()
                                    Utility.showLog("Percentage", progress.toString() + " " + bytesWritten + " " + contentLength)
                                    // Same 5-point throttle as the video, tracked in
                                    // lastAudioProgress. Only comment jobs post an event, but the
                                    // counter advances for every source.
                                    if ((progress - lastAudioProgress > 5 || progress == 100)) {
                                        if (source.equals("comment", ignoreCase = true)) {
                                            val event = CommentVideoProgressUpdateEvent()
                                            event.setLocalVideoPath(videoPath)
                                            event.setProgress(progress)
                                            EventBus.getDefault().post(event)
                                        }
                                        lastAudioProgress = progress
                                    }
                                }
                            })
                        } else {
                            // Uses the same reason text as the video, so failure analytics cannot
                            // tell the two apart by this reason.
                            this@UploadVideoService.errorReason = "PreSigned URL is not received for video"
                            handleUploadFailure()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        this@UploadVideoService.errorReason = e.message
                        handleUploadFailure()
                    }
                }

                override fun onFailure(error: String) {
                    this@UploadVideoService.errorReason = "PreSigned URL API failed for video"
                    handleUploadFailure()
                }
            }, "POST", false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Uploads the image as image/png. profile_photo jobs store it under uploads/profile_images and
     * every other source under uploads/thumbnails. What success does depends on the source: loop
     * and comment check database status, post_in_loop checks the video flag, and change_cover and
     * profile_photo hand the result to their managers.
     */
    private fun uploadImage() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("contentType", "image/png")
            if (source.equals("profile_photo", ignoreCase = true)) {
                jsonObject.put("path", "uploads/profile_images/$imageFileName")
            } else {
                jsonObject.put("path", "uploads/thumbnails/$imageFileName")
            }
            BaseAPIService(this, "users/video/upload/create_upload_url", Utility.getRequestBody(jsonObject.toString()), true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        val jsonObject = JSONObject(response)
                        val data = jsonObject.getJSONObject("data")
                        val preSignedURL = data.optString("uploadURL", "")
                        if (!TextUtils.isEmpty(preSignedURL)) {
                            val splitUrl = splitUrl(preSignedURL)
                            // The body is null when there was no image path.
                            val requestBody = imageFile?.let { RequestBody.create("image/png".toMediaTypeOrNull(), it) }
                            BaseAPIService(this@UploadVideoService, splitUrl[0], splitUrl[1], requestBody, object : ResponseListener {
                                override fun onSuccess(response: String) {
                                    if (Utility.getDBHelper() == null) return
                                    // Cleared before the checks so that a later video callback of
                                    // a post_in_loop job reads the image as done.
                                    videoParams?.isImageRequired = false
                                    if (source.equals("loop", ignoreCase = true)) {
                                        Utility.getDBHelper().updateLoopImageStatus(videoPath)
                                        val videoStatus = Utility.getDBHelper().checkLoopVideoStatus(videoPath)
                                        val dpStatus = Utility.getDBHelper().checkLoopDpStatus(videoPath)
                                        // Both video and dp must read 2 here. Of the three loop
                                        // callbacks, only the video's also accepts an image that
                                        // is not required.
                                        if (videoStatus == 2 && dpStatus == 2) {
                                            // [Event: Video Upload Success]
                                            latency = System.currentTimeMillis() - startTime
                                            val dataDogMap: MutableMap<String, Any?> = object : HashMap<String, Any?>() { init {
                                                put("event_record_screen", "new_post");
                                                put("event_target_screen", "none")
                                                put("latency", latency)
                                                put("conv_type", if (source.equals("loop", ignoreCase = true)) "RT" else if (source.equals("comment", ignoreCase = true)) "Comment" else if (source.equals("post_in_loop", ignoreCase = true)) "RT" else "")
                                                put("video_duration", videoParams?.duration)
                                                put("video_size", fileSizeMb)
                                                put("video_name", videoFileName)
                                                put("chat_id", videoParams?.chatId)
                                            } }

                                            GenuInApplication.getInstance()?.sendEventLogs(null, "Video Uploaded", dataDogMap)

                                            val event = VideoUploadedEvent()
                                            event.from = source
                                            event.videoParamsModel = videoParams
                                            event.chatId = videoParams?.chatId
                                            videoParams?.let {
                                                UploadQueueManager.getInstance()?.videoUploadedCallBack(this@UploadVideoService, it, event)
                                            }
                                        }
                                    } else if (source.equals("comment", ignoreCase = true)) {
                                        // Mirrors the video's comment branch: the image marks its
                                        // own status, then reads the file status.
                                        Utility.getDBHelper().updateCommentImageStatus(videoPath)
                                        val videoStatus = Utility.getDBHelper().checkCommentFileStatus(videoPath)
                                        if (videoStatus == 2) {
                                            // [Event: Video Upload Success]
                                            latency = System.currentTimeMillis() - startTime
                                            val dataDogMap: MutableMap<String, Any?> = object : HashMap<String, Any?>() { init {
                                                put("event_record_screen", "new_post");
                                                put("event_target_screen", "none");
                                                put("latency", latency)
                                                put("conv_type", if (source.equals("loop", ignoreCase = true)) "RT" else if (source.equals("comment", ignoreCase = true)) "Comment" else if (source.equals("post_in_loop", ignoreCase = true)) "RT" else "")
                                                put("video_duration", videoParams?.duration)
                                                put("video_size", fileSizeMb)
                                                put("video_name", videoFileName)
                                                put("chat_id", videoParams?.chatId)
                                            } }

                                            GenuInApplication.getInstance()?.sendEventLogs(null, "Video Uploaded", dataDogMap)

                                            val event = VideoUploadedEvent()
                                            event.from = source
                                            event.videoParamsModel = videoParams
                                            event.chatId = videoParams?.chatId
                                            event.videoId = videoParams?.videoId
                                            videoParams?.let {
                                                UploadQueueManager.getInstance()?.videoUploadedCallBack(this@UploadVideoService, it, event)
                                            }
                                        }
                                    } else if (source.equals("post_in_loop", ignoreCase = true)) {
                                        val model = videoParams
                                        if (model != null) {
                                            // As in the video callback, only LOOP conversations
                                            // update the loop table. Other conversation types keep
                                            // no database status for post_in_loop.
                                            if (model.convType == VideoConvType.LOOP.value) Utility.getDBHelper().updateLoopImageStatus(videoPath)
                                            // post_in_loop waits for the job's video only; dp status
                                            // is not part of this check.
                                            if (!model.isVideoRequired) {
                                                // [Event: Video Upload Success]
                                                latency = System.currentTimeMillis() - startTime
                                                val dataDogMap: MutableMap<String, Any?> = object : HashMap<String, Any?>() { init {
                                                    put("event_record_screen", "new_post");
                                                    put("event_target_screen", "none");
                                                    put("latency", latency)
                                                    put("conv_type", if (source.equals("loop", ignoreCase = true)) "RT" else if (source.equals("comment", ignoreCase = true)) "Comment" else if (source.equals("post_in_loop", ignoreCase = true)) "RT" else "")
                                                    put("video_duration", videoParams?.duration)
                                                    put("video_size", fileSizeMb)
                                                    put("video_name", videoFileName)
                                                    put("chat_id", videoParams?.chatId)
                                                } }

                                                GenuInApplication.getInstance()?.sendEventLogs(null, "Video Uploaded", dataDogMap)

                                                val event = VideoUploadedEvent()
                                                event.from = source
                                                event.videoParamsModel = videoParams
                                                event.chatId = videoParams?.chatId
                                                videoParams?.let {
                                                    UploadQueueManager.getInstance()?.videoUploadedCallBack(this@UploadVideoService, it, event)
                                                }
                                            }
                                        }
                                    } else if (source.equals("change_cover", ignoreCase = true)) {
                                        // Puts the upload name on the cover model and passes the
                                        // model to the cover manager. No analytics or queue
                                        // callback is sent here, and nothing happens if the job
                                        // has no cover model.
                                        videoParams?.changeCoverModel?.let {
                                            it.thumbnailName = imageFileName
                                            ChangeCoverManager.getInstance()?.callUpdateCoverAPI(this@UploadVideoService, it)
                                        }
                                    } else if (source.equals("profile_photo", ignoreCase = true)) {
                                        // A successful profile photo goes through
                                        // notifyProfilePhotoResult with isFailure false, then the
                                        // queue starts its next job.
                                        videoParams?.profilePhotoModel?.imageFileName = imageFileName
                                        notifyProfilePhotoResult(false)
                                        reportDone()
                                    }
                                }

                                // Same main-looper failure path as the other uploads.
                                override fun onFailure(error: String) {
                                    this@UploadVideoService.errorReason = error
                                    val handler = Handler(Looper.getMainLooper())
                                    handler.post { handleUploadFailure() }
                                }

                            }, object : ProgressInterceptor.ProgressListener {
                                override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                                    // Progress is not reported for image uploads
                                }
                            })
                        } else {
                            this@UploadVideoService.errorReason = "PreSigned URL is not received for image"
                            handleUploadFailure()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        this@UploadVideoService.errorReason = e.message
                        handleUploadFailure()
                    }
                }

                override fun onFailure(error: String) {
                    this@UploadVideoService.errorReason = "PreSigned URL API failed for image"
                    handleUploadFailure()
                }
            }, "POST", false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Uploads the dp image as image/png under uploads/profile_images/rt. Its success matters only
     * to loop jobs, which mark the dp status and report once video and image both read 2. Every
     * other source only clears isDpRequired.
     */
    private fun uploadDp() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("contentType", "image/png")
            jsonObject.put("path", "uploads/profile_images/rt/$dpFileName")
            BaseAPIService(this, "users/video/upload/create_upload_url", Utility.getRequestBody(jsonObject.toString()), true, object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        val jsonObject = JSONObject(response)
                        val data = jsonObject.getJSONObject("data")
                        val preSignedURL = data.optString("uploadURL", "")
                        if (!TextUtils.isEmpty(preSignedURL)) {
                            val splitUrl = splitUrl(preSignedURL)
                            val requestBody = dpFile?.let { RequestBody.create("image/png".toMediaTypeOrNull(), it) }
                            BaseAPIService(this@UploadVideoService, splitUrl[0], splitUrl[1], requestBody, object : ResponseListener {
                                override fun onSuccess(response: String) {
                                    if (Utility.getDBHelper() == null) return
                                    // Cleared first so the onHandleIntent all-done check sees the
                                    // dp as uploaded if this job is queued again.
                                    videoParams?.isDpRequired = false
                                    if (source.equals("loop", ignoreCase = true)) {
                                        Utility.getDBHelper().updateLoopDPStatus(videoPath)
                                        val videoStatus = Utility.getDBHelper().checkLoopVideoStatus(videoPath)
                                        val imageStatus = Utility.getDBHelper().checkLoopImageStatus(videoPath)
                                        // A loop job is reported from here only when the dp is the
                                        // last of the three parts to finish.
                                        if (videoStatus == 2 && imageStatus == 2) {
                                            // [Event: Video Upload Success]
                                            latency = System.currentTimeMillis() - startTime
                                            val dataDogMap: MutableMap<String, Any?> = object : HashMap<String, Any?>() { init {
                                                put("event_record_screen", "new_post");
                                                put("event_target_screen", "none");
                                                put("latency", latency)
                                                put("conv_type", if (source.equals("loop", ignoreCase = true)) "RT" else if (source.equals("comment", ignoreCase = true)) "Comment" else if (source.equals("post_in_loop", ignoreCase = true)) "RT" else "")
                                                put("video_duration", videoParams?.duration)
                                                put("video_size", fileSizeMb)
                                                put("video_name", videoFileName)
                                                put("chat_id", videoParams?.chatId)
                                            } }

                                            GenuInApplication.getInstance()?.sendEventLogs(null, "Video Uploaded", dataDogMap)

                                            val event = VideoUploadedEvent()
                                            event.from = source
                                            event.videoParamsModel = videoParams
                                            event.chatId = videoParams?.chatId
                                            videoParams?.let {
                                                UploadQueueManager.getInstance()?.videoUploadedCallBack(this@UploadVideoService, it, event)
                                            }
                                        }
                                    }
                                }

                                override fun onFailure(error: String) {
                                    this@UploadVideoService.errorReason = error
                                    val handler = Handler(Looper.getMainLooper())
                                    handler.post { handleUploadFailure() }
                                }
                            }, object : ProgressInterceptor.ProgressListener {
                                override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                                    // Progress is not reported for profile picture uploads
                                }
                            })
                        } else {
                            // Reached when the reply parses but carries no uploadURL.
                            this@UploadVideoService.errorReason = "PreSigned URL is not received for dp"
                            handleUploadFailure()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        this@UploadVideoService.errorReason = e.message
                        handleUploadFailure()
                    }
                }

                override fun onFailure(error: String) {
                    this@UploadVideoService.errorReason = "PreSigned URL API failed for dp"
                    handleUploadFailure()
                }
            }, "POST", false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /** Reports the job done to the queue manager, without the upload analytics. */
    private fun reportDone() {
        // Used when a profile photo succeeds and when a requeued job has every part uploaded
        // already. The event is built the same way as the comment success event, with videoId
        // included.
        val event = VideoUploadedEvent()
        event.from = source
        event.videoParamsModel = videoParams
        event.chatId = videoParams?.chatId
        event.videoId = videoParams?.videoId
        videoParams?.let { UploadQueueManager.getInstance()?.videoUploadedCallBack(this, it, event) }
    }

    /**
     * A successful direct upload goes on to the profile photo API through its manager. A failure,
     * or a success that is not a direct upload, is posted as a ProfilePhotoUploadedEvent carrying
     * the failure flag. Nothing is sent when the job has no profile photo model.
     */
    private fun notifyProfilePhotoResult(isFailure: Boolean) {
        val model = videoParams?.profilePhotoModel
        if (model != null) {
            if (!isFailure && model.isDirectUpload) {
                ChangeProfilePhotoManager.getInstance()?.callUpdateProfilePhotoAPI(this, model)
            } else {
                val event = ProfilePhotoUploadedEvent()
                event.setFailure(isFailure)
                event.setModel(model)
                EventBus.getDefault().post(event)
            }
        }
    }

    /**
     * Runs at most once per job. The first failing part does the reporting and every later call
     * for the same job returns at once. The queue manager is told first, then retry state and UI events
     * are set per source, then analytics are sent, then a notification is shown if the app is in
     * the background.
     */
    private fun handleUploadFailure() {
        if (failureHandled) return
        // Set before any work and cleared only when the next job starts, so a second failing part
        // cannot post duplicate retry events or notifications.
        failureHandled = true
        // Read once into a local so every step below works from the same params. A null event in
        // the queue callback marks the job as failed.
        val finalVideoParams = videoParams
        val instance = UploadQueueManager.getInstance()
        // A cover change is not a queued job, so it does not tell the queue.
        if (finalVideoParams != null && instance != null && !source.equals("change_cover", ignoreCase = true)) {
            instance.videoUploadedCallBack(this, finalVideoParams, null)
        }

        // For post_in_loop, the retry status, update event and notification apply only to LOOP
        // conversations; other conversation types set none of them. The notification call gets
        // false here and true for loop.
        if (source.equals("post_in_loop", ignoreCase = true) && Utility.getDBHelper() != null && finalVideoParams != null && finalVideoParams.convType == VideoConvType.LOOP.value) {
            Utility.getDBHelper().updateRetryStatusForLoopVideo(videoPath, true)
            EventBus.getDefault().post(ConversationUpdateEvent(true))
            CameraUtility.prepareAndPostNotificationForUploadFail(videoPath, false)
        } else if (source.equals("loop", ignoreCase = true)) {
            if (Utility.getDBHelper() != null) {
                Utility.getDBHelper().updateRetryStatusForLoopVideo(videoPath, true)
            }
            EventBus.getDefault().post(ConversationUpdateEvent(true))
            CameraUtility.prepareAndPostNotificationForUploadFail(videoPath, true)
        } else if (source.equals("comment", ignoreCase = true)) {
            if (Utility.getDBHelper() != null) {
                Utility.getDBHelper().updateCommentRetryStatus(videoPath, true)
            }
            // Tells the comment UI to offer a retry for this local path. A null path is sent as an
            // empty string.
            val event = PostCommentEvent()
            event.setRetry(true)
            event.setLocalFilePath(videoPath ?: "")
            EventBus.getDefault().post(event)
        } else if (source.equals("profile_photo", ignoreCase = true)) {
            notifyProfilePhotoResult(true)
        }

        // Profile photo and cover change jobs send no failure analytics. Example: a missing image
        // URL records the reason PreSigned URL is not received for image.
        if (!source.equals("profile_photo", ignoreCase = true) &&
            !source.equals("change_cover", ignoreCase = true)) {
            // [Event: Video Upload Failed]
            latency = System.currentTimeMillis() - startTime
            // Carries the same fields as the success maps, minus the screen fields, plus the
            // failure reason.
            val failedMap: MutableMap<String, Any?> = object : HashMap<String, Any?>() {
                init {
                    put("latency", latency)
                    put("conv_type", if (source.equals("loop", ignoreCase = true)) "RT" else if (source.equals("comment", ignoreCase = true)) "Comment" else if (source.equals("post_in_loop", ignoreCase = true)) "RT" else "")
                    put("video_duration", videoParams?.duration)
                    put("video_size", fileSizeMb)
                    put("video_name", videoFileName)
                    put("chat_id", videoParams?.chatId)
                    put("reason", errorReason)
                }
            }

            GenuInApplication.getInstance()?.sendEventLogs(null, "Video Upload Failed", failedMap)
        }

        // Runs for every source: when the app is not in the foreground a notification is shown,
        // with convType falling back to 0 when there are no params.
        val appInstance = GenuInApplication.getInstance()
        if (appInstance != null && !appInstance.appIsInForGround()) {
            val convType = finalVideoParams?.convType ?: 0
            CameraUtility.displayNotification(this, source, videoPath, convType)
        }
    }

    /**
     * Each intent is one job. The per-job fields are reset first, then the model is read, the
     * files are prepared, the derived names and size are written back into the model and the
     * required parts are started. A null intent, or one without the videoConfig extra, does
     * nothing.
     */
    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            startTime = System.currentTimeMillis()
            failureHandled = false
            lastProgress = 0
            lastAudioProgress = 0
            if (it.hasExtra("videoConfig")) {
                // A null extra leaves videoParams null. The paths then become null, source becomes
                // empty and no upload starts.
                videoParams = it.getSerializableExtra("videoConfig") as VideoParamsModel?
                videoPath = videoParams?.videoFile
                imagePath = videoParams?.imageFile
                dpPath = videoParams?.dpFile
                source = videoParams?.from ?: ""
                prepareFiles()
                // Written back so that the queue manager, which receives these params in every
                // callback, sees the upload names and the size.
                videoParams?.videoFileName = videoFileName ?: ""
                videoParams?.imageFileName = imageFileName ?: ""
                videoParams?.dpFileName = dpFileName ?: ""
                videoParams?.fileSize = fileSizeMb
                videoParams?.let { params ->
                    // A retried job whose parts are all uploaded already is done: its post is sent.
                    if (!params.isImageRequired && !params.isDpRequired && !params.isVideoRequired && !params.isAudioRequired) reportDone()
                    // Parts start in the order image, dp, video, audio. Each chain finishes on its
                    // own, so the finish order is not fixed; the per-source checks in the
                    // callbacks decide which one reports success.
                    if (params.isImageRequired) uploadImage()
                    if (params.isDpRequired) uploadDp()
                    if (params.isVideoRequired) uploadVideo()
                    if (params.isAudioRequired) uploadAudio()
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /** Splits an upload URL into its base URL (protocol and host) and the remaining path. */
        fun splitUrl(url: String): Array<String?> {
            return try {
                val parsedUrl = URL(url)
                val baseUrl = parsedUrl.protocol + "://" + parsedUrl.host
                val urlPath = url.substring(baseUrl.length)
                arrayOf(baseUrl, urlPath)
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOfNulls(2)
            }
        }
    }
}
