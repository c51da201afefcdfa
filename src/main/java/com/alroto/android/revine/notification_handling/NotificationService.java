package com.alroto.android.revine.notification_handling;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.alroto.android.revine.app_monitoring.MonitoringConfig;
import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.notification_handling.app_selector.AppItemRepository;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastHelper;
import com.alroto.android.revine.notification_handling.broadcasting.BroadcastType;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.repositories.NotificationRepository;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.thread_handling.HandlerManager;

/**
 * Receives every posted notification and stores those of the selected apps, then tells the open
 * screens with a NOTIFICATION_RECEIVED broadcast.
 */
public class NotificationService extends NotificationListenerService {

    public static final String LOGTAG = "NotificationService";

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        HandlerManager.getInstance().getBgHandler().post(() -> processNotification(sbn));
    }

    /**
     * Runs on the background handler thread. All realm work of one notification happens here, on
     * that thread's main realm (the icon lookup in the constructor, the app item, the WhatsApp
     * parts), and the save closes it at the end.
     */
    private void processNotification(StatusBarNotification sbn) {
        try {
            MyNotification myNotification = MonitoringConfig.getInstance().getFilter().doFiltering(new MyNotification(sbn));
            if (myNotification == null) {
                MyLog.d(LOGTAG, "notification of not selected app dropped: " + sbn.getPackageName());
                return;
            }

            AppItemRepository appItemRepository = new AppItemRepository();
            appItemRepository.onNewNotificationReceived(myNotification);
            myNotification.setAppItem(appItemRepository.getAppItemDbDataSource().findByPackageNameAsUnmanaged(myNotification.getPackageName()));

            myNotification.buildWhatsappParts(RealmConfigHolder.getInstance().getMainRealm(), sbn);
            new NotificationRepository().saveOnCurrentThread(myNotification);
            MyLog.d(LOGTAG, "notification saved: " + myNotification);

            new BroadcastHelper(getApplicationContext()).sendBroadcast(myNotification, BroadcastType.NOTIFICATION_RECEIVED);
        } catch (Exception e) {
            MyLog.e(LOGTAG, "error while processing notification", e);
        }
    }
}
