package com.lanmedor.core.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A new profile photo; isDirectUpload: the profile is updated as soon as the upload is done. */
public class ProfilePhotoModel implements Serializable {
    @SerializedName("image_file_name")
    private String imageFileName;
    private boolean isDirectUpload;

    public String getImageFileName() { return imageFileName; }
    public void setImageFileName(String imageFileName) { this.imageFileName = imageFileName; }
    public boolean isDirectUpload() { return isDirectUpload; }
    public void setDirectUpload(boolean isDirectUpload) { this.isDirectUpload = isDirectUpload; }
}
