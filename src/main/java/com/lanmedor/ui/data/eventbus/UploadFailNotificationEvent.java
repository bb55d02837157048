package com.lanmedor.ui.data.eventbus;

import com.lanmedor.ui.data.model.NotificationModel;

/**
 * Carries the in-app notification entry for a failed upload.
 */
public class UploadFailNotificationEvent {
    private NotificationModel notificationModel;

    public NotificationModel getNotificationModel() {
        return notificationModel;
    }

    public void setNotificationModel(NotificationModel notificationModel) {
        this.notificationModel = notificationModel;
    }
}
