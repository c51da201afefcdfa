package com.alroto.android.revine.utils.permissions;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.alroto.android.revine.utils.logging.MyLog;

/**
 * Wraps permission checks against the context given at construction.
 */
public class PermissionHelper {

    public static final String LOGTAG = "PermissionHelper";

    private Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    /**
     * Check if permission is granted for API 23 and up.
     * @return true if the storage write permission or, from Android 11, all-files access is granted
     */
    public boolean isStoragePermissionGranted() {
        // Runtime permissions exist only from API 23; below that the permission is granted at
        // install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 11 the all-files access granted in system settings counts as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
            // Only reads the current grant state and never requests the permission.
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                MyLog.v(LOGTAG,"Permission is granted");
                return true;
            } else {
                MyLog.v(LOGTAG,"Permission is revoked");
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            MyLog.v(LOGTAG,"Permission is granted");
            return true;
        }
    }
}
