package com.alroto.android.revine.notification_handling.entity.whatsapp_entities;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import com.alroto.android.revine.notification_handling.helpers.SbnExtractor;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One WhatsApp notification; the WaMessage rows parsed from it link here.
 */
public class WaNotification extends RealmObject {

    @PrimaryKey
    private Long id;

    private String conversationTitle;

    private boolean groupConversation;

    public WaNotification() {
    }

    public WaNotification updateWithSbnData(StatusBarNotification sbn) {
        conversationTitle = SbnExtractor.extractConversationTitle(sbn);
        groupConversation = sbn.getNotification().extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION);
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public boolean isGroupConversation() {
        return groupConversation;
    }

    public void setGroupConversation(boolean groupConversation) {
        this.groupConversation = groupConversation;
    }
}
