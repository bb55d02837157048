/*
 * Holds the state of one entry in the in-app notification list, with plain getters and setters and
 * no checks of any kind.
 */
package com.lanmedor.ui.data.model;

import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.data.model.MessageModel;
import com.lanmedor.ui.core.enums.NotificationType;

/**
 * One entry of the in-app notification list.
 */
public class NotificationModel {
    private String notificationId;
    /**
     * Starts false, so a new entry counts as unread until setRead(true) is called.
     */
    private boolean isRead;
    private NotificationType notificationType;
    /**
     * Both the loop and the video start null; nothing here requires either one to be set or keeps
     * the two consistent with each other.
     */
    private LoopsModel conversation;
    private MessageModel conversationVideo;
    /**
     * Stored exactly as given; nothing here sets a default, converts it or checks its unit.
     */
    private long createdAt;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public LoopsModel getConversation() {
        return conversation;
    }

    public void setConversation(LoopsModel conversation) {
        this.conversation = conversation;
    }

    public MessageModel getConversationVideo() {
        return conversationVideo;
    }

    public void setConversationVideo(MessageModel conversationVideo) {
        this.conversationVideo = conversationVideo;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
