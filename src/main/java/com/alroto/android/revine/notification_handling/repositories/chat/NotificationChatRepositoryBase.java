package com.alroto.android.revine.notification_handling.repositories.chat;

import com.alroto.android.revine.notification_handling.database.MyNotificationDbDataSource;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.models.ChatDetail;
import com.alroto.android.revine.notification_handling.models.ChatItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chats whose messages are the stored notifications themselves, one detail per notification.
 */
public abstract class NotificationChatRepositoryBase extends ChatRepositoryBase<MyNotification> {

    protected final MyNotificationDbDataSource myNotificationDbDataSource = new MyNotificationDbDataSource();

    protected NotificationChatRepositoryBase() {
        super(MyNotification.class);
    }

    /**
     * The chat's active notifications with or without a large icon, matching the filter.
     */
    protected abstract List<MyNotification> findNotifications(ChatItem chatItem, boolean hasLargeIcon, String filter);

    @Override
    protected List<ChatDetail> findAllChatDetails(ChatItem chatItem, String filter) {
        // The finders split by large icon; a chat holds both kinds.
        List<MyNotification> notifications = new ArrayList<>(findNotifications(chatItem, true, filter));
        notifications.addAll(findNotifications(chatItem, false, filter));
        Collections.sort(notifications, (a, b) -> a.getReceived().compareTo(b.getReceived()));

        List<ChatDetail> chatDetails = new ArrayList<>();
        for (MyNotification notification : notifications) {
            chatDetails.add(new ChatDetail(notification.getText(), notification.getReceived(), chatItem, notification.getId()));
        }
        return chatDetails;
    }

    @Override
    protected void setActive(MyNotification row, boolean active) {
        row.setActive(active);
    }
}
