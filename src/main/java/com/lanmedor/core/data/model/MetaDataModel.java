/*
 * Media details of a video as the server sends them. Duration, size, resolution, aspect ratio and
 * media type are text, and containsExternalVideos is a flag.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class MetaDataModel implements Serializable {
    private String duration;
    private String size;
    private String resolution;
    @SerializedName("aspect_ratio")
    private String aspectRatio;
    /**
     * Defaults to false when the key is absent.
     */
    @SerializedName("contains_external_videos")
    private boolean containsExternalVideos;
    /**
     * Media kind as text. It maps from the JSON key media_type.
     */
    @SerializedName("media_type")
    private String mediaType;

    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getResolution() { return resolution; }
    public void setResolution(String resolution) { this.resolution = resolution; }
    public String getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(String aspectRatio) { this.aspectRatio = aspectRatio; }
    public boolean isContainsExternalVideos() { return containsExternalVideos; }
    public void setContainsExternalVideos(boolean containsExternalVideos) { this.containsExternalVideos = containsExternalVideos; }
    public String getMediaType() { return mediaType; }
    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
}
