/*
 * Wraps one private SharedPreferences file as a lazily created singleton, with typed getters and
 * setters keyed by the TAG_ constants or any other string. Every setter and removeTag commits
 * synchronously, so the caller waits for the write and the value is stored when the call returns.
 * The first getInstance call builds the instance from Application.getContext(), so that context
 * must be ready before then.
 */
package com.alroto.android.revine.utils.shared_prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alroto.android.revine.Application;
import com.alroto.android.revine.utils.logging.MyLog;

/**
 * Preferences to be used to map key to internal application data.
 */
public class SharedPreferencesHelper {
    private static final String LOGTAG = "SharedPreferencesHelper";
    /**
     * Name of the preferences file; renaming it leaves values stored under the old name unread.
     */
    private static final String PREFERENCES_DB_NAME = "general_settings";

    public static final String TAG_FIRST_RUN_INDICATOR = "first_run_indicator";
    public static final String TAG_FIRST_RUN_VERSION_INDICATOR = "first_run_version_indicator";
    public static final String TAG_TUTORIAL_FINISHED = "_tutorial_finished";
    public static final String TAG_GDPR_CONSENT = "_gdpr_consent_state";
    public static final String TAG_COMPACTER_LAST_RUN = "_compacter_last_run";
    public static final String TAG_CROSS_PROMOTE_DONT_SHOW_AGAIN = "_cp_dont_show_again";
    public static final String TAG_CROSS_PROMOTE_LAST_SHOWN_DT = "_cp_last_shown_dt";

    public static final String TAG_FUCK_GDPR = "_gdpr_f_state";

    public static final String TAG_MEDIA_MONITORING_ACTIVE = "_rvn_media_monitoring_active";


    private Context context;
    private SharedPreferences prefs;

    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static SharedPreferencesHelper ourInstance;

    public static SharedPreferencesHelper getInstance() {
        if(ourInstance == null) {
            ourInstance = new SharedPreferencesHelper(Application.getContext());
        }
        return ourInstance;
    }

    private SharedPreferencesHelper(Context context) {
        this.prefs = context.getSharedPreferences(PREFERENCES_DB_NAME, Context.MODE_PRIVATE);
        MyLog.d(LOGTAG, "instantiated.");
    }

    public String getString(String key, String defaultVal) {
        return this.prefs.getString(key, defaultVal);
    }

    public void setString(String key, String val) {
        // Each setter opens its own editor, so every call is a separate commit.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * The default is unboxed for the platform call, so a null defaultVal throws
     * NullPointerException.
     */
    public Boolean getBoolean(String key, Boolean defaultVal) {
        return this.prefs.getBoolean(key, defaultVal);
    }

    /**
     * val is unboxed as well and must not be null.
     */
    public void setBoolean(String key, Boolean val) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * Reading a key stored with another type, for example written by setLong and read here, throws
     * ClassCastException.
     */
    public Integer getInt(String key, int defaultVal) {
        return this.prefs.getInt(key, defaultVal);
    }

    public void setInt(String key, int val) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public Long getLong(String key, long defaultVal) {
        return this.prefs.getLong(key, defaultVal);
    }

    public void setLong(String key, long val) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong(key, val);
        editor.commit();
    }

    /**
     * Removes the key; removing a missing key does nothing.
     */
    public void removeTag(String key) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove(key);
        editor.commit();
    }
}
