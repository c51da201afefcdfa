package com.alroto.android.revine.utils.bitmaps;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.alroto.android.revine.Application;

public class RemoteDrawableHelper {

    // the launcher icon of an installed package, null when the package is not installed
    public static Drawable getAppIconDrawable(String packageName) {
        try {
            return Application.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
