/*
 * Checks whether this app holds notification-listener access and has an enabled accessibility
 * service, and opens the system screens where the user grants notification access or all-files
 * access. Both checks look for the app's package name in what the system reports as enabled. All
 * methods share the context given to the constructor; only the notification check swaps a null
 * context for the application context. The settings screens are launched as new tasks, so a
 * non-Activity context can start them.
 */
package com.alroto.android.revine.utils.permissions;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.AlertDialog;

import com.alroto.android.revine.Application;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.Iterator;
import java.util.List;

public class AccessibilityAndNotificationAccessChecker {

    private static final String LOGTAG = "AccessibilityChecker";

    /**
     * Used for every settings lookup and activity launch; isNotificationAccessEnabled replaces it
     * with the application context when it is null.
     */
    private Context context = null;

    private AlertDialog dialogNotificationAccess;
    private AlertDialog dialogAccessibility;

    public AccessibilityAndNotificationAccessChecker(Context context) {
        this.context = context;
    }

    public void openNotificationAccessSettings() {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // Starting an activity from a non-Activity context throws unless FLAG_ACTIVITY_NEW_TASK is
        // set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openAllFilesAccessSettings() {
        Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isNotificationAccessEnabled() {
        if(context == null) {
            context = Application.getContext();
        }
        // The secure setting lists enabled listeners as flattened component names, so a substring
        // match on the package name finds this app's listener; a missing setting gives null and so
        // false.
        String notificationListeners = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (notificationListeners != null) {
            return notificationListeners.contains(context.getPackageName());
        }
        return false;
    }

    public boolean isAccessibilityEnabled() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type; a service id has the
        // form package/class, so an id that begins with this package passes the contains check.
        List<AccessibilityServiceInfo> serviceInfos = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        Iterator<AccessibilityServiceInfo> iterator = serviceInfos.iterator();

        while(iterator.hasNext()) {
            AccessibilityServiceInfo service = iterator.next();
            MyLog.d(LOGTAG, "id: " + service.getId() + "  package name: " + context.getPackageName());
            if(service.getId().contains(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }
}
