/*
 * Grid item of the explore view: a thumbnail, a creation time as text, and a total duration read
 * from total_duration.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class ExploreViewModel implements Serializable {
    @SerializedName("grid_thumbnail")
    private String gridThumbnail;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("total_duration")
    private int totalDuration;

    public String getGridThumbnail() { return gridThumbnail; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public int getTotalDuration() { return totalDuration; }
}
