package com.alroto.android.revine.utils.app_info;

import android.content.pm.PackageManager;

import com.alroto.android.revine.Application;

public class AppInfoHelper {

    // the label the package shows to the user; the package name itself when it can't be read
    public static String getApplicationName(String packageName) {
        try {
            PackageManager packageManager = Application.getContext().getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return packageName;
        }
    }
}
