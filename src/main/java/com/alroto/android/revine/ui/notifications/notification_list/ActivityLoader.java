/*
 * Starts the list screen for an app. loadForAppItem asks PriorityApps which activity class handles
 * the item's package, and loadExact starts that class with the package name attached. A null item
 * or an empty package name starts nothing.
 */
package com.alroto.android.revine.ui.notifications.notification_list;

import android.app.Activity;
import android.content.Intent;

import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.notification_handling.entity.AppItem;

import org.apache.commons.lang3.StringUtils;

public class ActivityLoader {

    public final static String LOGTAG = ActivityLoader.class.getSimpleName();

    public final static String APP_ITEM_ID_KEY_NAME = "_app_item_id";

    private Activity activity;

    public ActivityLoader(Activity startingActivity) {
        this.activity = startingActivity;
    }

    public void loadForAppItem(AppItem item){
        if(item == null || StringUtils.isEmpty(item.getPackageName()))
            return;

        PriorityApps priorityApp = PriorityApps.getForPackageNotNull(item.getPackageName());
        Class classToLoad = priorityApp.getListActivityClass();
        loadExact(item, classToLoad);
    }

    public void loadExact(AppItem appItem, Class activityClass){
        Intent intent = new Intent(activity, activityClass);
        // The extra carries the package name, not an id; NotificationListBaseActivity reads it
        // back under the same key.
        if(appItem != null) intent.putExtra(APP_ITEM_ID_KEY_NAME, appItem.getPackageName());
        activity.startActivity(intent);
    }
}
