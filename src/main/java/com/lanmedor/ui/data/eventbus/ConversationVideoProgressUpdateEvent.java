package com.lanmedor.ui.data.eventbus;

/**
 * Upload progress (percent) of a loop or loop-reply video, keyed by its local path.
 * RT is true for loop ("round table") videos.
 */
public class ConversationVideoProgressUpdateEvent {
    private boolean RT;
    private String localVideoPath;
    private int progress;

    public void setRT(boolean RT) {
        this.RT = RT;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
