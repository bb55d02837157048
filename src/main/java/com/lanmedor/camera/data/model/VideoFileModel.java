/*
 * A plain holder for one file of a clip: where it is on disk, which camera recorded it, the zoom
 * and speed it was recorded at, its trim window and a bitmap. Every setter stores its value as
 * given, with no checks.
 */
package com.lanmedor.camera.data.model;

import android.graphics.Bitmap;

/** One recorded (or copied) file of a clip, with its trim window in milliseconds of the file. */
public class VideoFileModel {
    private String filePath;
    private String fileName;
    private boolean isFront;
    /**
     * Zoom and speed both start at a factor of 1, so a file whose recording never sets them reads
     * as unzoomed and unscaled in speed.
     */
    private float videoZoomLevel = 1f;
    private float videoSpeed = 1f;
    /**
     * Both trim bounds start at 0 and are stored as given; nothing here checks that the start lies
     * before the end.
     */
    private long trimStartMillis;
    private long trimEndMillis;
    private Bitmap bmp;

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    public boolean isFront() { return isFront; }
    public void setFront(boolean front) { isFront = front; }

    public float getVideoZoomLevel() { return videoZoomLevel; }
    public void setVideoZoomLevel(float videoZoomLevel) { this.videoZoomLevel = videoZoomLevel; }

    public float getVideoSpeed() { return videoSpeed; }
    public void setVideoSpeed(float videoSpeed) { this.videoSpeed = videoSpeed; }

    public long getTrimStartMillis() { return trimStartMillis; }
    public void setTrimStartMillis(long trimStartMillis) { this.trimStartMillis = trimStartMillis; }

    public long getTrimEndMillis() { return trimEndMillis; }
    public void setTrimEndMillis(long trimEndMillis) { this.trimEndMillis = trimEndMillis; }

    public Bitmap getBmp() { return bmp; }
    public void setBmp(Bitmap bmp) { this.bmp = bmp; }
}
