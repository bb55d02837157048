/*
 * Sends the publish request for a video whose files are already uploaded, then settles the local
 * pending row found by the video's local path. Fresh posts pass in a filled VideoParamsModel; the
 * retry methods rebuild one from a stored LoopsModel, MessageModel or CommentModel through
 * fromMessage and remoteName, then take the same send path, so the success and failure handling is
 * shared. Loop and loop-video requests end in loopVideoDone, and comments end in postCommentEvent;
 * both post on the default EventBus, which is how open lists learn the outcome.
 */
package com.lanmedor.ui.data.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.interfaces.ResponseListener;
import com.lanmedor.core.data.model.CommentModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.core.data.model.MetaDataModel;
import com.lanmedor.core.data.model.VideoParamsModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.lanmedor.ui.data.eventbus.AILoopVideoAPICompleteEvent;
import com.lanmedor.ui.data.eventbus.ConversationUpdateEvent;
import com.lanmedor.ui.data.eventbus.PostCommentEvent;
import com.lanmedor.ui.data.local.db.QueryDataHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Publishes uploaded videos on the server: a new loop ("loop"), a video in a loop ("loop/video")
 * or a comment on a video ("comment"), each sent as the JSON of its VideoParamsModel. On success
 * the local pending row is dropped; on failure it is flagged for retry and the lists are told.
 * AI-made posts also get an AILoopVideoAPICompleteEvent with the outcome.
 */
public class VideoAPIManager {

    /**
     * Gson instances are thread-safe, so this one serializes the params and nested metadata of
     * every request.
     */
    private static final Gson GSON = new Gson();

    /** Creates a loop with its first video. from is the upload source ("loop"). */
    public static void sendVideoAPI(Context context, String from, VideoParamsModel params) {
        // A new loop goes through sendLoopVideo, so it shares the pending-row cleanup and the
        // events of loop videos.
        sendLoopVideo(context, "loop", params);
    }

    /** Posts a video into the loop chatId. */
    public static void sendReplyAPI(Context context, String chatId, VideoParamsModel params) {
        // Set before serialization so the JSON body names the target loop; on retries this
        // replaces the chat id that fromMessage copied from the message.
        params.setChatId(chatId);
        sendLoopVideo(context, "loop/video", params);
    }

    /** Posts a comment on the video videoId of the loop chatId. */
    public static void sendCommentAPI(Context context, String chatId, String videoId, VideoParamsModel params) {
        params.setChatId(chatId);
        params.setVideoId(videoId);
        // Read before the request because the callbacks use it as the key of the pending comment
        // row and as the path in the posted event.
        String localPath = params.getVideoFile();
        new BaseAPIService(context, "comment", Utility.getRequestBody(GSON.toJson(params)), true, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                QueryDataHelper db = Utility.getDBHelper();
                // The database helper can be null here; then the row is left alone but listeners
                // are still told.
                if (db != null) db.removeComment(localPath);
                // retry false means the comment went through; onFailure posts true with the same
                // path.
                postCommentEvent(false, localPath);
            }

            @Override
            public void onFailure(String error) {
                QueryDataHelper db = Utility.getDBHelper();
                // The row is kept and flagged rather than removed, so the comment stays pending
                // for a later resend through sendCommentAPI(Context, CommentModel).
                if (db != null) db.updateCommentRetryStatus(localPath, true);
                postCommentEvent(true, localPath);
            }
        }, "POST", false);
    }

    /** Posts a stored comment whose files are already uploaded. */
    public static void sendCommentAPI(Context context, CommentModel comment) {
        // A stored comment is turned into params here rather than through fromMessage, because it
        // comes as a CommentModel.
        VideoParamsModel params = new VideoParamsModel();
        params.setFrom("comment");
        params.setVideoFile(comment.getFileLocalVideoPath());
        // remoteName maps each local path to its name on the server; a null or empty path gives
        // "".
        params.setVideoFileName(remoteName(context, comment.getFileLocalVideoPath()));
        params.setImageFile(comment.getImageLocalVideoPath());
        params.setImageFileName(remoteName(context, comment.getImageLocalVideoPath()));
        // Gson leaves out null fields by default, so null values become "" here and in fromMessage
        // to keep the key in the body.
        params.setDuration(comment.getDuration() == null ? "" : comment.getDuration());
        // The metadata goes as a JSON string nested inside the params, not as a nested object.
        if (comment.getMetaData() != null) params.setMetaData(GSON.toJson(comment.getMetaData()));
        sendCommentAPI(context, comment.getChatId(), comment.getVideoId(), params);
    }

    /** Sends again the creation of a stored loop whose files are already uploaded. */
    public static void retryAPILoop(Context context, LoopsModel loop) {
        // Only the first of the latest messages is used as the loop's video. With a null or empty
        // list the message is null, and fromMessage returns params with only from set.
        MessageModel message = loop.getLatestMessages() == null || loop.getLatestMessages().isEmpty()
                ? null : loop.getLatestMessages().get(0);
        VideoParamsModel params = fromMessage(context, message, "loop");
        if (loop.getGroup() != null) {
            params.setRtName(loop.getGroup().getName() == null ? "" : loop.getGroup().getName());
            params.setRtDesc(loop.getGroup().getDescription() == null ? "" : loop.getGroup().getDescription());
            // Members are sent as one JSON string of the whole list.
            if (loop.getGroup().getMembers() != null) params.setSelectedContacts(GSON.toJson(loop.getGroup().getMembers()));
        }
        if (loop.getActionList() != null) params.setModActions(GSON.toJson(loop.getActionList()));
        params.setWelcomeLoop(loop.isWelcomeLoop());
        QueryDataHelper db = Utility.getDBHelper();
        // The share URL is looked up by the local video path, so it is only fetched when there is
        // a helper and a video path; a missing URL is sent as "".
        if (db != null && params.getVideoFile() != null) {
            String shareURL = db.getShareURLForRT(params.getVideoFile());
            params.setShareURL(shareURL == null ? "" : shareURL);
        }
        sendVideoAPI(context, "loop", params);
    }

    /** Sends again a stored video for a loop whose files are already uploaded. */
    public static void retryAPILoopVideo(Context context, MessageModel message) {
        // The chat id comes from the message and is set again by sendReplyAPI, so it wins over the
        // "" fallback of fromMessage.
        sendReplyAPI(context, message.getChatId(), fromMessage(context, message, "post_in_loop"));
    }

    private static void sendLoopVideo(Context context, String endpoint, VideoParamsModel params) {
        // Captured for the same reason as in sendCommentAPI: it keys the pending loop-video row in
        // both callbacks.
        String localPath = params.getVideoFile();
        new BaseAPIService(context, endpoint, Utility.getRequestBody(GSON.toJson(params)), true, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                QueryDataHelper db = Utility.getDBHelper();
                if (db != null) db.removeLoopVideo(localPath);
                loopVideoDone(params, true);
            }

            @Override
            public void onFailure(String error) {
                QueryDataHelper db = Utility.getDBHelper();
                // Failure keeps the row and marks it for retry, so it can be resent later through
                // retryAPILoop or retryAPILoopVideo.
                if (db != null) db.updateRetryStatusForLoopVideo(localPath, true);
                loopVideoDone(params, false);
            }
        }, "POST", false);
    }

    private static void loopVideoDone(VideoParamsModel params, boolean success) {
        // Posted for both outcomes, so conversation lists refresh whether the video was published
        // or is now waiting for retry.
        EventBus.getDefault().post(new ConversationUpdateEvent(true));
        // Only AI-made posts get the extra event, carrying success or failure.
        if (params.isFromAI()) EventBus.getDefault().post(new AILoopVideoAPICompleteEvent(success));
    }

    private static void postCommentEvent(boolean retry, String localPath) {
        PostCommentEvent event = new PostCommentEvent();
        event.setRetry(retry);
        event.setLocalFilePath(localPath);
        EventBus.getDefault().post(event);
    }

    private static VideoParamsModel fromMessage(Context context, MessageModel message, String from) {
        VideoParamsModel params = new VideoParamsModel();
        params.setFrom(from);
        // A null message yields params with only from set, with no file names or metadata.
        if (message == null) return params;
        params.setChatId(message.getChatId() == null ? "" : message.getChatId());
        params.setVideoFile(message.getLocalVideoPath());
        params.setVideoFileName(remoteName(context, message.getLocalVideoPath()));
        params.setImageFile(message.getThumbnailPath());
        params.setImageFileName(remoteName(context, message.getThumbnailPath()));
        MetaDataModel meta = message.getMetaData();
        if (meta != null) {
            params.setDuration(meta.getDuration() == null ? "" : meta.getDuration());
            params.setSize(meta.getSize() == null ? "" : meta.getSize());
            params.setResolution(meta.getResolution() == null ? "" : meta.getResolution());
            params.setAspectRatio(meta.getAspectRatio() == null ? "" : meta.getAspectRatio());
            // The whole metadata is also sent as JSON, besides the single fields copied above.
            params.setMetaData(GSON.toJson(meta));
        }
        // Link-out data is added only when the message has links; the message builds its own
        // representation.
        if (message.getLinkOuts() != null) params.setLinkOutsData(message.prepareLinkOutData());
        return params;
    }

    /** The name a local file was uploaded under (UploadVideoService's rule: "_" names get the user id). */
    private static String remoteName(Context context, String path) {
        // Example: with "genu_user" holding U, the path ".../_clip.mp4" gives "U_clip.mp4", while
        // ".../clip.mp4" stays "clip.mp4".
        if (TextUtils.isEmpty(path)) return "";
        String name = new File(path).getName();
        return name.startsWith("_") ? SharedPrefUtils.getStringPreference(context, "genu_user") + name : name;
    }
}
