package com.lanmedor.ui.data.eventbus;

/**
 * State change of a locally posted comment, keyed by its local file path; retry is true when its
 * upload failed and can be retried.
 */
public class PostCommentEvent {
    private boolean retry;
    private String localFilePath;

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
}
