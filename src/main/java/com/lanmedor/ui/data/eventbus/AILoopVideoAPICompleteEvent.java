package com.lanmedor.ui.data.eventbus;

/**
 * Posted when the API call that publishes an AI-made loop video has finished.
 */
public class AILoopVideoAPICompleteEvent {
    private final boolean success;

    public AILoopVideoAPICompleteEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
