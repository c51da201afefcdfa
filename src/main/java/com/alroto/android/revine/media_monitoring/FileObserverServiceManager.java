package com.alroto.android.revine.media_monitoring;

import android.content.Context;
import android.content.Intent;

import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.permissions.PermissionHelper;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;

/**
 * Starts and stops FileObserverService, which keeps copies of the monitored apps' media.
 */
public class FileObserverServiceManager {

    public static final String LOGTAG = "FileObserverServiceManager";

    private Context context;

    public FileObserverServiceManager(Context context) {
        this.context = context;
    }

    /**
     * False, and nothing started, without the storage permission or while the user has media
     * monitoring off (a flag never stored counts as on, as in Settings).
     */
    public boolean start() {
        if (!new PermissionHelper(context).isStoragePermissionGranted()
                || !SharedPreferencesHelper.getInstance().getBoolean(SharedPreferencesHelper.TAG_MEDIA_MONITORING_ACTIVE, true)) {
            MyLog.d(LOGTAG, "media monitoring not started");
            return false;
        }
        context.startService(new Intent(context, FileObserverService.class));
        return true;
    }

    /**
     * True when the service was running and is now stopped.
     */
    public boolean stop() {
        return context.stopService(new Intent(context, FileObserverService.class));
    }
}
