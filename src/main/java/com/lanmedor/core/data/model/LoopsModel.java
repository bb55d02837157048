/*
 * A loop, identified by chat_id: a group, its latest messages, its settings, its moderation
 * actions and two flags. Fields map from snake_case JSON keys through @SerializedName.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoopsModel implements Serializable {
    @SerializedName("chat_id")
    private String chatId;
    private GroupModel group;
    @SerializedName("latest_messages")
    private List<MessageModel> latestMessages;
    private SettingsModel settings;
    /**
     * The JSON key "actions" fills a field named actionList, so a rename must keep the annotation.
     */
    @SerializedName("actions")
    private ArrayList<ActionModel> actionList;
    /**
     * Both flags default to false when the key is absent. isAI has a getter only, so it is set
     * only from JSON.
     */
    @SerializedName("is_welcome_loop")
    private boolean isWelcomeLoop;
    @SerializedName("is_ai")
    private boolean isAI;

    public String getChatId() { return chatId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public GroupModel getGroup() { return group; }
    public void setGroup(GroupModel group) { this.group = group; }
    public List<MessageModel> getLatestMessages() { return latestMessages; }
    public void setLatestMessages(List<MessageModel> latestMessages) { this.latestMessages = latestMessages; }
    public SettingsModel getSettings() { return settings; }
    public void setSettings(SettingsModel settings) { this.settings = settings; }
    public ArrayList<ActionModel> getActionList() { return actionList; }
    public void setActionList(ArrayList<ActionModel> actionList) { this.actionList = actionList; }
    public boolean isWelcomeLoop() { return isWelcomeLoop; }
    public void setWelcomeLoop(boolean isWelcomeLoop) { this.isWelcomeLoop = isWelcomeLoop; }
    public boolean isAI() { return isAI; }
}
