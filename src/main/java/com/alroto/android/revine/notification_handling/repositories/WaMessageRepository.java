package com.alroto.android.revine.notification_handling.repositories;

import android.app.Notification;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;

import com.alroto.android.revine.notification_handling.database.WaMessageDbDataSource;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaMessage;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaNotification;
import com.alroto.android.revine.utils.list_utils.ListUtils;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class WaMessageRepository {

    private static final String LOGTAG = "WaMessageRepository";
    private WaMessageDbDataSource waMessageDbDataSource = new WaMessageDbDataSource();

    public WaMessageRepository() {
    }

    /**
     * Stores the messages of a WhatsApp notification (Notification.EXTRA_MESSAGES) as WaMessage
     * rows of its chat. WhatsApp repeats the chat's earlier messages in each new notification, so
     * a message already stored for the chat (same sender, time and text) is skipped.
     */
    public void parseMessagesAndCreateObjects(Realm realm, StatusBarNotification sbn, MyNotification myNotification, WaNotification waNotification) {
        Parcelable[] messageBundles = sbn.getNotification().extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        if (messageBundles == null)
            return;

        String groupValue = myNotification.getProperGroupValue();
        Set<String> storedKeys = new HashSet<>();
        for (WaMessage storedMessage : realm.where(WaMessage.class).equalTo("groupValue", groupValue).findAll()) {
            storedKeys.add(getKey(storedMessage));
        }

        List<WaMessage> newMessages = Arrays.stream(messageBundles)
                .map(messageBundle -> createMessage((Bundle) messageBundle, groupValue, waNotification))
                .filter(ListUtils.distinctByKey(WaMessageRepository::getKey))
                .filter(waMessage -> !storedKeys.contains(getKey(waMessage)))
                .collect(Collectors.toList());

        realm.beginTransaction();
        for (WaMessage waMessage : newMessages) {
            waMessage.setId(waMessageDbDataSource.getNextId(realm, WaMessage.class));
            realm.insertOrUpdate(waMessage);
        }
        realm.commitTransaction();
        MyLog.d(LOGTAG, newMessages.size() + " of " + messageBundles.length + " messages stored for: " + groupValue);
    }

    // the keys are those Notification.MessagingStyle.Message writes into its bundle
    private WaMessage createMessage(Bundle messageBundle, String groupValue, WaNotification waNotification) {
        WaMessage waMessage = new WaMessage();
        CharSequence sender = messageBundle.getCharSequence("sender");
        CharSequence text = messageBundle.getCharSequence("text");
        waMessage.setSender(sender == null ? null : sender.toString());
        waMessage.setText(text == null ? null : text.toString());
        waMessage.setTime(new Date(messageBundle.getLong("time")));
        waMessage.setGroupValue(groupValue);
        waMessage.setCreated(new Date());
        waMessage.setActive(true);
        waMessage.setWaNotification(waNotification);
        return waMessage;
    }

    private static String getKey(WaMessage waMessage) {
        return waMessage.getSender() + "|" + waMessage.getTime().getTime() + "|" + waMessage.getText();
    }
}
