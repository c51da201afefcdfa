package com.alroto.android.revine.ui.notifications.notification_list.common;

import com.alroto.android.revine.notification_handling.database.AppItemDbDataSource;
import com.alroto.android.revine.notification_handling.database.MyNotificationDbDataSource;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.utils.time.TimeHelper;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notification lists for the UI, newest first, with repeats folded into one managed notification:
 * the newest of the group, carrying groupedIds (its own id included), first and last occurrence,
 * the count and its AppItem.
 */
public class NotificationListBasicUIRepository {

    /**
     * Repeats farther apart than this from the group's oldest occurrence start a new group.
     */
    public static final long GROUPING_WINDOW_MILLIS = TimeHelper.TEN_MINUTES_IN_MILLIS;

    private MyNotificationDbDataSource myNotificationDbDataSource = new MyNotificationDbDataSource();
    private AppItemDbDataSource appItemDbDataSource = new AppItemDbDataSource();

    public List<MyNotification> getAllNotificationsForDate(Date date) {
        return group(myNotificationDbDataSource.getAllNotificationForDatesOrderedByReceivedDesc(date));
    }

    public List<MyNotification> getNotificationsByAppFiltered(String packageName, String filter) {
        return group(myNotificationDbDataSource.getMyNotificationsByAppFilteredOrderedByReceivedDesc(packageName, filter));
    }

    /**
     * Soft delete (false) or undo (true) of every notification in the group.
     */
    public void setGroupActive(MyNotification notification, boolean active) {
        notification.getRealm().executeTransaction((realm) -> {
            RealmResults<MyNotification> myNotifications = realm
                    .where(MyNotification.class)
                    .in("id", notification.getGroupIdsAsArray())
                    .findAll();

            for (MyNotification myNotification : myNotifications) {
                myNotification.setActive(active);
            }
        });
    }

    /**
     * The input is newest first. The grouping fields are @Ignore (in memory only), so each head is
     * reset here on every load. A single notification keeps firstOcc/lastOcc null, so its card
     * shows only its received time.
     */
    private List<MyNotification> group(List<MyNotification> notifications) {
        if (notifications == null) return null;

        List<MyNotification> heads = new ArrayList<>();
        Map<String, MyNotification> openGroups = new HashMap<>();

        for (MyNotification notification : notifications) {
            String pattern = notification.getComparablePattern();
            MyNotification head = openGroups.get(pattern);
            Date oldest = head == null ? null : (head.getFirstOcc() != null ? head.getFirstOcc() : head.getReceived());

            if (head != null && TimeHelper.Difference.isLessThanMillis(oldest, notification.getReceived(), GROUPING_WINDOW_MILLIS)) {
                head.getGroupedIds().add(notification.getId());
                head.setCountOcc(head.getCountOcc() + 1);
                head.setFirstOcc(notification.getReceived());
                head.setLastOcc(head.getReceived());
                continue;
            }

            notification.setGroupedIds(new ArrayList<>());
            notification.getGroupedIds().add(notification.getId());
            notification.setCountOcc(1);
            notification.setFirstOcc(null);
            notification.setLastOcc(null);

            // appItem is a stored link, so it is written once, inside a transaction.
            if (notification.getAppItem() == null) {
                AppItem appItem = appItemDbDataSource.findByPackageNameAsUnmanaged(notification.getPackageName());
                if (appItem != null) notification.getRealm().executeTransaction((realm) -> notification.setAppItem(appItem));
            }

            openGroups.put(pattern, notification);
            heads.add(notification);
        }
        return heads;
    }
}
