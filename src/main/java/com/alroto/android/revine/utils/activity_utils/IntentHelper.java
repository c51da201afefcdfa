package com.alroto.android.revine.utils.activity_utils;

import android.content.Context;
import android.content.Intent;

import com.alroto.android.revine.notification_handling.database.MyNotificationDbDataSource;
import com.alroto.android.revine.notification_handling.entity.MyNotification;

import java.util.ArrayList;

/**
 * Reads the notification that an intent refers to by "_notification_id".
 */
public class IntentHelper {

    public static final String NOTIFICATION_ID_KEY_NAME = "_notification_id";

    /**
     * Returns the managed row, or null when there is no intent, no id or no such row. The row's
     * group is its own id, so a group delete hides exactly this notification.
     */
    public static MyNotification loadNotificationFromIntentIfAny(Context context, Intent intent) {
        if (intent == null) return null;

        Long id = (Long) intent.getSerializableExtra(NOTIFICATION_ID_KEY_NAME);
        if (id == null) return null;

        MyNotification notification = new MyNotificationDbDataSource().findById(id);
        if (notification != null) {
            notification.setGroupedIds(new ArrayList<>());
            notification.getGroupedIds().add(id);
        }
        return notification;
    }
}
