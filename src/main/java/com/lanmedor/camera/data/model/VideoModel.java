/*
 * Holds the state of one clip of the post being made, shared by the screens that record, preview,
 * trim and retake it. Two file lists are kept, the recorded files and the retake files, and
 * callers change them in place through their getters. The remaining fields cover durations, two
 * trim windows, thumbnail sizing, origin flags and a retake preview; each setter stores its value
 * unchecked, so callers keep these values consistent with one another.
 */
package com.lanmedor.camera.data.model;

import android.graphics.Bitmap;
import android.util.Size;

import java.util.ArrayList;

/**
 * One clip of the post being made: its files (recorded parts, or retake parts once it is
 * retaken), durations in seconds, trim windows in milliseconds and the thumbnail strip sizing.
 */
public class VideoModel {
    /**
     * Both lists are created here and no setter replaces them, so each getter hands out the same
     * list every time and a caller that holds one sees later additions and removals.
     */
    private ArrayList<VideoFileModel> videoFileList = new ArrayList<>();
    private ArrayList<VideoFileModel> videoRetakeFileList = new ArrayList<>();
    /**
     * The several durations are set separately by their callers; nothing here derives one from
     * another or keeps them in step.
     */
    private double duration;
    /**
     * CameraNewActivity.getVideoMetadata multiplies this by 1000 for a timeline's length, so it is
     * read as seconds there: 2.5 gives a 2500 ms timeline.
     */
    private double actualDuration;
    private double actualDurationWithoutSpeed;
    private double trimDuration;
    /**
     * The trim window proper, in milliseconds; trimDuration beside it is a separate value that is
     * not computed from these bounds.
     */
    private long trimStartMillis;
    private long trimEndMillis;
    /**
     * A second trim window with its own flag and duration, kept apart from trimStartMillis and
     * trimEndMillis.
     */
    private boolean isFullTrim;
    private long fullTrimStartMillis;
    private long fullTrimEndMillis;
    private double fullTrimDuration;
    /**
     * The thumbnail strip's count as a whole number and as a fraction, both set by callers;
     * nothing here rounds one into the other.
     */
    private int thumbCount;
    private double thumbFloatCount;
    private boolean isSelected;
    /**
     * Origin flags that callers read and write directly; they do not affect any other field of
     * this class.
     */
    private boolean isFromGallery;
    private boolean isAi;
    private boolean skipMemory;
    private Size previewSize;
    private String transcribedText;
    private Bitmap retakePreviewBitmap;
    private long videoDuration;
    private int retakeVideoIndex;

    /**
     * These return the live lists rather than copies, so adding a file through a getter changes
     * the clip itself.
     */
    public ArrayList<VideoFileModel> getVideoFileList() { return videoFileList; }
    public ArrayList<VideoFileModel> getVideoRetakeFileList() { return videoRetakeFileList; }

    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }

    public double getActualDuration() { return actualDuration; }
    public void setActualDuration(double actualDuration) { this.actualDuration = actualDuration; }

    public double getActualDurationWithoutSpeed() { return actualDurationWithoutSpeed; }
    public void setActualDurationWithoutSpeed(double d) { actualDurationWithoutSpeed = d; }

    public double getTrimDuration() { return trimDuration; }
    public void setTrimDuration(double trimDuration) { this.trimDuration = trimDuration; }

    public long getTrimStartMillis() { return trimStartMillis; }
    public void setTrimStartMillis(long trimStartMillis) { this.trimStartMillis = trimStartMillis; }

    public long getTrimEndMillis() { return trimEndMillis; }
    public void setTrimEndMillis(long trimEndMillis) { this.trimEndMillis = trimEndMillis; }

    public boolean isFullTrim() { return isFullTrim; }
    public void setFullTrim(boolean fullTrim) { isFullTrim = fullTrim; }

    public long getFullTrimStartMillis() { return fullTrimStartMillis; }
    public void setFullTrimStartMillis(long millis) { fullTrimStartMillis = millis; }

    public long getFullTrimEndMillis() { return fullTrimEndMillis; }
    public void setFullTrimEndMillis(long millis) { fullTrimEndMillis = millis; }

    public double getFullTrimDuration() { return fullTrimDuration; }
    public void setFullTrimDuration(double fullTrimDuration) { this.fullTrimDuration = fullTrimDuration; }

    public int getThumbCount() { return thumbCount; }
    public void setThumbCount(int thumbCount) { this.thumbCount = thumbCount; }

    public double getThumbFloatCount() { return thumbFloatCount; }
    public void setThumbFloatCount(double thumbFloatCount) { this.thumbFloatCount = thumbFloatCount; }

    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean selected) { isSelected = selected; }

    public boolean isFromGallery() { return isFromGallery; }
    public void setFromGallery(boolean fromGallery) { isFromGallery = fromGallery; }

    public boolean isAi() { return isAi; }
    public void setAi(boolean ai) { isAi = ai; }

    public boolean getSkipMemory() { return skipMemory; }
    public void setSkipMemory(boolean skipMemory) { this.skipMemory = skipMemory; }

    public Size getPreviewSize() { return previewSize; }
    public void setPreviewSize(Size previewSize) { this.previewSize = previewSize; }

    public String getTranscribedText() { return transcribedText; }
    public void setTranscribedText(String transcribedText) { this.transcribedText = transcribedText; }

    public Bitmap getRetakePreviewBitmap() { return retakePreviewBitmap; }
    public void setRetakePreviewBitmap(Bitmap bitmap) { retakePreviewBitmap = bitmap; }

    /** Length of the clip in milliseconds, as the retake progress counts it. */
    public long getVideoDuration() { return videoDuration; }
    public void setVideoDuration(long videoDuration) { this.videoDuration = videoDuration; }

    public int getRetakeVideoIndex() { return retakeVideoIndex; }
}
