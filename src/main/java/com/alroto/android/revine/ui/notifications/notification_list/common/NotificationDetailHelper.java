package com.alroto.android.revine.ui.notifications.notification_list.common;

import android.app.Activity;

import com.dexafree.materialList.card.Card;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.ui.notifications.notification_list.chat_details_for_apps.ChatDetailHelper;

/**
 * Long-press options for one notification card, the same that ChatDetailHelper offers for chat
 * details: copy text, share text, delete (dismissing the card: delete with undo).
 */
public class NotificationDetailHelper {

    private MyNotification notification;

    public NotificationDetailHelper(MyNotification notification) {
        this.notification = notification;
    }

    public void show(Activity activity, Card card) {
        new ChatDetailHelper(new ChatDetail(notification.getText(), notification.getReceived(), null, notification.getId())).show(activity, card);
    }
}
