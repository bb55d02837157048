/*
 * A video comment in a chat, holding the fields the server sends together with local fields that
 * track its upload. Annotated fields map to snake_case JSON keys. Under default Gson settings, the
 * fields without annotations (thumbnail, duration, link, the local paths, the status ints,
 * isRetry, ffMpegCommand, compressionStatus) map under their own field names. The class is
 * Serializable, so a whole comment, including owner and metaData, can be passed between Android
 * components as long as those nested models serialize too.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class CommentModel implements Serializable {
    /**
     * The server's id for the comment, which stays null until the server sends one.
     */
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("video_id")
    private String videoId;
    @SerializedName("file_url")
    private String fileURL;
    private String thumbnail;
    /**
     * Local path of the recorded video, kept alongside fileURL, which is the URL the server
     * returns.
     */
    private String fileLocalVideoPath;
    /**
     * Local path of the comment's image, kept alongside thumbnail, which comes from the server.
     */
    private String imageLocalVideoPath;
    @SerializedName("created_at")
    private String createdAt;
    private String duration;
    private String link;
    @SerializedName("is_read")
    private boolean isRead;
    /**
     * Upload and API progress are held as plain ints. Each starts at 0 in a new model and in JSON
     * that lacks the key.
     */
    private int fileUploadStatus;
    private int imageUploadStatus;
    private int apiStatus;
    @SerializedName("file_type")
    private int fileType;
    /**
     * No annotation, so its JSON key is "isRetry". It is false unless set.
     */
    private boolean isRetry;
    @SerializedName("share_url")
    private String shareURL;
    @SerializedName("meta_data")
    private MetaDataModel metaData;
    /**
     * The view count arrives as text, so callers must parse it before doing any arithmetic.
     */
    @SerializedName("no_of_views")
    private String noOfViews;
    private MembersModel owner;
    /**
     * The FFmpeg command and its compression state for the local video, kept with the comment so
     * compression can be tracked alongside the upload.
     */
    private String ffMpegCommand;
    private int compressionStatus;

    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public String getChatId() { return chatId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getFileURL() { return fileURL; }
    public void setFileURL(String fileURL) { this.fileURL = fileURL; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getFileLocalVideoPath() { return fileLocalVideoPath; }
    public void setFileLocalVideoPath(String fileLocalVideoPath) { this.fileLocalVideoPath = fileLocalVideoPath; }
    public String getImageLocalVideoPath() { return imageLocalVideoPath; }
    public void setImageLocalVideoPath(String imageLocalVideoPath) { this.imageLocalVideoPath = imageLocalVideoPath; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public boolean isRead() { return isRead; }
    public void setRead(boolean isRead) { this.isRead = isRead; }
    public int getFileUploadStatus() { return fileUploadStatus; }
    public void setFileUploadStatus(int fileUploadStatus) { this.fileUploadStatus = fileUploadStatus; }
    public int getImageUploadStatus() { return imageUploadStatus; }
    public void setImageUploadStatus(int imageUploadStatus) { this.imageUploadStatus = imageUploadStatus; }
    public int getApiStatus() { return apiStatus; }
    public void setApiStatus(int apiStatus) { this.apiStatus = apiStatus; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public boolean isRetry() { return isRetry; }
    public void setRetry(boolean isRetry) { this.isRetry = isRetry; }
    public String getShareURL() { return shareURL; }
    public void setShareURL(String shareURL) { this.shareURL = shareURL; }
    public MetaDataModel getMetaData() { return metaData; }
    public void setMetaData(MetaDataModel metaData) { this.metaData = metaData; }
    public String getNoOfViews() { return noOfViews; }
    public void setNoOfViews(String noOfViews) { this.noOfViews = noOfViews; }
    public MembersModel getOwner() { return owner; }
    public void setOwner(MembersModel owner) { this.owner = owner; }
    public String getFfMpegCommand() { return ffMpegCommand; }
    public void setFfMpegCommand(String ffMpegCommand) { this.ffMpegCommand = ffMpegCommand; }
    public int getCompressionStatus() { return compressionStatus; }
    public void setCompressionStatus(int compressionStatus) { this.compressionStatus = compressionStatus; }
}
