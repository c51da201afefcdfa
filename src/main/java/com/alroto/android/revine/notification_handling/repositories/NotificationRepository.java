package com.alroto.android.revine.notification_handling.repositories;

import com.alroto.android.revine.notification_handling.database.MyNotificationDbDataSource;
import com.alroto.android.revine.notification_handling.entity.MyNotification;

public class NotificationRepository {

    private static final String LOGTAG = "NotificationRepository";
    private MyNotificationDbDataSource myNotificationDbDataSource = new MyNotificationDbDataSource();

    public NotificationRepository() {
    }

    public long countActive() {
        return myNotificationDbDataSource.getCountActive();
    }

    /**
     * Closes the main realm afterwards, so it belongs on the thread that did the rest of the
     * notification's realm work (NotificationService's background handler).
     */
    public MyNotification saveOnCurrentThread(MyNotification myNotification) {
        return myNotificationDbDataSource.saveOnCurrentThread(myNotification);
    }
}
