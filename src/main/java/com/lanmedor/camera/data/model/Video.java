package com.lanmedor.camera.data.model;

import android.net.Uri;

/** One gallery item (video or image) read from MediaStore. */
public class Video {
    public Uri uri;
    public String name;
    /** Length in milliseconds; 0 for images. */
    public int duration;
    public long size;
    /** MediaStore DATE_ADDED. */
    public long createdAt;
    public boolean isImage;
}
