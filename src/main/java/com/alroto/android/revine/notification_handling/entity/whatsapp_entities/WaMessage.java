package com.alroto.android.revine.notification_handling.entity.whatsapp_entities;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * One message of a WhatsApp chat. groupValue names the chat (conversation title, otherwise title).
 */
public class WaMessage extends RealmObject {

    @PrimaryKey
    private Long id;

    private String sender;

    private String text;

    private Date time;

    private Date created;

    private String groupValue;

    private boolean active;

    private WaNotification waNotification;

    public WaMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getGroupValue() {
        return groupValue;
    }

    public void setGroupValue(String groupValue) {
        this.groupValue = groupValue;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public WaNotification getWaNotification() {
        return waNotification;
    }

    public void setWaNotification(WaNotification waNotification) {
        this.waNotification = waNotification;
    }
}
