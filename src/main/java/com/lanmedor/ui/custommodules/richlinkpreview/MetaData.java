package com.lanmedor.ui.custommodules.richlinkpreview;

/**
 * What a shared-link card shows: the page title, its preview image and the link itself.
 * Missing values are empty strings.
 */
public class MetaData {
    private String title = "";
    private String imageurl = "";
    private String originalUrl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }
}
