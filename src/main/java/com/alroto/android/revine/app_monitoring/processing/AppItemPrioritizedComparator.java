/*
 * Orders app items by priority from highest to lowest and breaks ties by ascending app name; for
 * example, priorities 5 and 2 give 2 - 5 = -3, so the item with priority 5 sorts first.
 */
package com.alroto.android.revine.app_monitoring.processing;

import com.alroto.android.revine.notification_handling.entity.AppItem;

import java.util.Comparator;

public class AppItemPrioritizedComparator implements Comparator<AppItem> {
    @Override
    public int compare(AppItem app1, AppItem app2) {
        // descending order
        int result = app2.getPriority() - app1.getPriority();
        if (result == 0) {
            return app1.getAppName().compareTo(app2.getAppName());
        } else {
            return result;
        }
    }
}
