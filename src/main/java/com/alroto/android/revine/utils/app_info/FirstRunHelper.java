package com.alroto.android.revine.utils.app_info;

import com.alroto.android.revine.BuildConfig;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;

/**
 * Tells whether the app, or this version of it, runs for the first time. Each call records the
 * run, so only the first call answers true.
 */
public class FirstRunHelper {

    public static boolean isAppFirstRun() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        boolean firstRun = prefs.getInt(SharedPreferencesHelper.TAG_FIRST_RUN_INDICATOR, 0) == 0;
        prefs.setInt(SharedPreferencesHelper.TAG_FIRST_RUN_INDICATOR, 1);
        return firstRun;
    }

    public static boolean isVersionFirstRun() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        boolean firstRun = prefs.getInt(SharedPreferencesHelper.TAG_FIRST_RUN_VERSION_INDICATOR, -1) != BuildConfig.VERSION_CODE;
        prefs.setInt(SharedPreferencesHelper.TAG_FIRST_RUN_VERSION_INDICATOR, BuildConfig.VERSION_CODE);
        return firstRun;
    }
}
