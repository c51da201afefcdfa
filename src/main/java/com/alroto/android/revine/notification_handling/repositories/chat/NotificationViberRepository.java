package com.alroto.android.revine.notification_handling.repositories.chat;

import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.models.ChatItem;

import java.util.List;

/**
 * A Viber chat: the notifications carrying the chat's phone number.
 */
public class NotificationViberRepository extends NotificationChatRepositoryBase {

    @Override
    protected List<MyNotification> findNotifications(ChatItem chatItem, boolean hasLargeIcon, String filter) {
        return myNotificationDbDataSource.findByPhoneNumberAndPackageAndHasLargeIcon(chatItem.getPhoneNumber(), chatItem.getPackageName(), hasLargeIcon, filter);
    }
}
