package com.giphy.sdk.core.models;

/** Stand-in for the Giphy SDK's media item: one GIF, its id and its address. */
public class Media {

    private final String id;
    private final String url;

    public Media(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    /** The address of the GIF file. */
    public String getUrl() {
        return url;
    }
}
