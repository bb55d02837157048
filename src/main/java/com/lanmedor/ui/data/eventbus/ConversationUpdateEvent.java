package com.lanmedor.ui.data.eventbus;

/**
 * Posted when the local list of loops / loop videos changed (e.g. an upload failed) and must be
 * reloaded when update is true.
 */
public class ConversationUpdateEvent {
    private final boolean update;

    public ConversationUpdateEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
