package com.lanmedor.ui.data.eventbus;

/**
 * Upload progress (percent) of a comment video, keyed by its local path.
 */
public class CommentVideoProgressUpdateEvent {
    private String localVideoPath;
    private int progress;

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
