/*
 * Carries a chosen cover for an uploaded video: the video id, a type, and the thumbnail's file
 * name and local path.
 */
package com.lanmedor.core.data.model;

import java.io.Serializable;

/** A new cover picked for an uploaded video. */
public class ChangeCoverModel implements Serializable {
    /**
     * Starts as "", so the getter gives a non-null id until null is set explicitly.
     */
    private String videoId = "";
    private String type;
    private String thumbnailName;
    private String thumbnailPath;

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getThumbnailName() { return thumbnailName; }
    public void setThumbnailName(String thumbnailName) { this.thumbnailName = thumbnailName; }
    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
}
