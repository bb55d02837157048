/*
 * A loop video with its server fields mapped through @SerializedName. The unannotated fields
 * (localVideoPath, ffMpegCommand, compressionStatus, isVideoAndImageUploaded) carry its local
 * upload and compression state. prepareLinkOutData and restoreLinksImagePaths form a pair around a
 * post attempt. The first rewrites each link card image path to a bare file name and remembers the
 * original paths. The second writes those paths back and forgets them. localLinkImagePaths is
 * transient, so it is left out of both Java and Gson serialization and lives only in this
 * instance.
 */
package com.lanmedor.core.data.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/** A video posted in a loop, as the server sends it plus its local upload state. */
public class MessageModel implements Serializable {
    @SerializedName("message_id")
    private String messageId;
    @SerializedName("chat_id")
    private String chatId;
    @SerializedName("message_at")
    private String messageAt;
    @SerializedName("media_url")
    private String mediaUrl;
    @SerializedName("media_path")
    private String mediaPath;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("thumbnail_path")
    private String thumbnailPath;
    @SerializedName("meta_data")
    private MetaDataModel metaData;
    @SerializedName("link_outs")
    private ArrayList<LinkOutModel> linkOuts;
    /**
     * Local state that has no server key. Under default Gson settings it serializes under its own
     * field name.
     */
    private String localVideoPath;
    private String ffMpegCommand;
    private int compressionStatus;
    private boolean isVideoAndImageUploaded;
    /** Local image paths of the link-outs, by index, while prepareLinkOutData has them replaced. */
    private transient ArrayList<String> localLinkImagePaths;

    public String getMessageId() { return messageId; }
    public String getChatId() { return chatId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public String getMessageAt() { return messageAt; }
    public void setMessageAt(String messageAt) { this.messageAt = messageAt; }
    public String getMediaUrl() { return mediaUrl; }
    public String getMediaPath() { return mediaPath; }
    public void setMediaPath(String mediaPath) { this.mediaPath = mediaPath; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
    public MetaDataModel getMetaData() { return metaData; }
    public void setMetaData(MetaDataModel metaData) { this.metaData = metaData; }
    public ArrayList<LinkOutModel> getLinkOuts() { return linkOuts; }
    public void setLinkOuts(ArrayList<LinkOutModel> linkOuts) { this.linkOuts = linkOuts; }
    public String getLocalVideoPath() { return localVideoPath; }
    public void setLocalVideoPath(String localVideoPath) { this.localVideoPath = localVideoPath; }
    public String getFfMpegCommand() { return ffMpegCommand; }
    public void setFfMpegCommand(String ffMpegCommand) { this.ffMpegCommand = ffMpegCommand; }
    public int getCompressionStatus() { return compressionStatus; }
    public void setCompressionStatus(int compressionStatus) { this.compressionStatus = compressionStatus; }
    public boolean isVideoAndImageUploaded() { return isVideoAndImageUploaded; }
    public void setVideoAndImageUploaded(boolean isVideoAndImageUploaded) { this.isVideoAndImageUploaded = isVideoAndImageUploaded; }

    /**
     * The link-outs as JSON for the post API. Each card image is sent by its file name (the name it
     * is uploaded under); the local paths are kept for restoreLinksImagePaths.
     */
    public String prepareLinkOutData() {
        // No link-outs gives "", not "[]".
        if (linkOuts == null || linkOuts.isEmpty()) return "";
        // A fresh list replaces any earlier one. Calling this twice without restoreLinksImagePaths
        // in between would record the already shortened names, and the original paths would be
        // lost.
        localLinkImagePaths = new ArrayList<>();
        for (LinkOutModel linkOut : linkOuts) {
            String path = linkOut.getImagePath();
            localLinkImagePaths.add(path);
            // Only the file name is kept: "/a/b/card.png" becomes "card.png". A null path stays
            // null and is recorded as null, so the index still lines up on restore.
            if (path != null) linkOut.setImagePath(new File(path).getName());
        }
        return new Gson().toJson(linkOuts);
    }

    /** Puts back the local card image paths that prepareLinkOutData replaced, for another attempt. */
    public void restoreLinksImagePaths(Context context) {
        if (linkOuts == null || localLinkImagePaths == null) return;
        // Walks both lists up to the shorter length, so a change in linkOuts' size cannot index
        // past either list.
        for (int i = 0; i < linkOuts.size() && i < localLinkImagePaths.size(); i++) {
            linkOuts.get(i).setImagePath(localLinkImagePaths.get(i));
        }
        // Cleared so a second call cannot overwrite the paths with stale entries.
        localLinkImagePaths = null;
    }
}
