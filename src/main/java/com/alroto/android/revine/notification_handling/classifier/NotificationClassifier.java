/*
 * Picks the classifier registered for a notification's package through PriorityApps and lets it
 * set the notification's fields.
 */
package com.alroto.android.revine.notification_handling.classifier;

import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.notification_handling.entity.MyNotification;

public class NotificationClassifier {

    private static final String LOGTAG = "NotificationClassifier";

    public void classify(MyNotification myNotification)
    {
        // A package with no PriorityApps entry, or an entry that yields no classifier, leaves the
        // notification unchanged.
        PriorityApps priorityApp = PriorityApps.getForPackage(myNotification.getPackageName());
        if (priorityApp == null) {
            return;
        }
        INotificationClassifier classifier = priorityApp.getNewInstanceOfNotificationClassifier();
        if (classifier == null) {
            return;
        }
        classifier.classify(myNotification);
    }
}
