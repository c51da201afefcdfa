/*
 * Classifies an app's media monitoring state and reports it through exactly one of three listener
 * callbacks, each called synchronously inside analyze. Both inputs are fixed at construction, so a
 * new analyzer is needed to reflect a changed permission.
 */
package com.alroto.android.revine.ui.apps.app_list;

import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;

public class SimpleAppItemAnalyzer {

    private boolean storagePermissionGranted;
    private AppItem appItem;

    public SimpleAppItemAnalyzer(AppItem appItem, boolean storagePermissionGranted) {
        this.appItem = appItem;
        this.storagePermissionGranted = storagePermissionGranted;
    }

    public void analyze(AppItemResultListener listener) {
        // A null listener makes analyze return without doing anything.
        if (listener == null) return;

        // decide if monitoring for current app is available at all
        PriorityApps prioritizedApp = PriorityApps.getForPackageNotNull(appItem.getPackageName());
        // Availability is checked first: a null directory list means not available, whatever the
        // permission or preference.
        if (prioritizedApp.getDirectoriesToWatch() == null) {
            listener.onNotAvailable();
        }

        // determine if enabled or disabled (by user)
        else if (storagePermissionGranted && SharedPreferencesHelper.getInstance().getBoolean("_rvn_media_monitoring_active", true)) {
            listener.onEnabled();
        } else {
            listener.onDisabled();
        }
    }

    public interface AppItemResultListener {
        void onNotAvailable();

        void onDisabled();

        void onEnabled();
    }
}
