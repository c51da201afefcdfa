package com.alroto.android.revine.notification_handling.repositories.chat;

import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.models.ChatItem;

import java.util.List;

/**
 * A Messenger Lite chat: the notifications whose title is the chat's name.
 */
public class NotificationFBMessengerLiteRepository extends NotificationChatRepositoryBase {

    @Override
    protected List<MyNotification> findNotifications(ChatItem chatItem, boolean hasLargeIcon, String filter) {
        return myNotificationDbDataSource.findByTitleAndPackageAndHasLargeIcon(chatItem.getName(), chatItem.getPackageName(), hasLargeIcon, filter);
    }
}
