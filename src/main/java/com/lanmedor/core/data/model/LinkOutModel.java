package com.lanmedor.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/** The link-outs of a post: the links and the image shown on the link card. */
public class LinkOutModel implements Serializable {
    private ArrayList<String> links;
    @SerializedName("image_path")
    private String imagePath;

    public ArrayList<String> getLinks() { return links; }
    public void setLinks(ArrayList<String> links) { this.links = links; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
}
