package com.alroto.android.revine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import androidx.multidex.MultiDexApplication;

import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.permissions.PermissionHelper;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;

import io.realm.Realm;

/**
 * Application object for the app. It sets the static instance, the Realm database and the cached
 * storage permission state when the process starts.
 */
public class Application extends MultiDexApplication {

    public static final String LOGTAG = "Application";

    private static Application instance;

    private Boolean storagePermissionGranted;

    private boolean useAdId = true;



    /**
     * Null until onCreate has run, so code that runs before the application is created can't use
     * this.
     */
    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Set before setupRealm so that code reached from Realm setup can already use getInstance
        // and getContext.
        instance = this;

        setupRealm();

        updateStoragePermissionState();
    }



    private void setupRealm() {
        MyLog.d( LOGTAG, "initializing Realm database ..." );
        // Realm.init must run before the default configuration is set or any realm is opened.
        Realm.init( this );
        Realm.setDefaultConfiguration( RealmConfigHolder.getInstance().getDefaultConfig() );
        MyLog.d( LOGTAG, "initializing Realm database DONE" );

        //ensure that main realm is initialized
        RealmConfigHolder.getInstance().getMainRealm();
    }



    //** storage permission **

    public void updateStoragePermissionState() {
        storagePermissionGranted = new PermissionHelper( this ).isStoragePermissionGranted();
    }

    public boolean isStoragePermissionGranted() {
        // Null until the first check, so the first read computes the state. Later reads return the
        // cached value until updateStoragePermissionState is called again.
        if ( null == storagePermissionGranted ) {
            updateStoragePermissionState();
        }
        return storagePermissionGranted;
    }



    public boolean isUseAdId() {
        return useAdId;
    }

    public void setUseAdId( boolean useAdId ) {
        this.useAdId = useAdId;
    }

    /**
     * Stored in shared preferences and defaults to false. useAdId, by contrast, is held in memory
     * and starts as true on each process start.
     */
    public boolean isFuckGDPR() {
        return SharedPreferencesHelper.getInstance().getBoolean( "_gdpr_f_state", false );
    }

    public void setFuckGDPR( boolean newState ) {
        SharedPreferencesHelper.getInstance().setBoolean( "_gdpr_f_state", newState );
    }



    //** portable helper methods

    public static void fixOrientationBasedOnDevice( Activity activity ) {
        // Tablets are locked to landscape and everything else to portrait, based on the isTablet
        // resource.
        if ( activity.getResources().getBoolean( R.bool.isTablet ) ) {
            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        } else {
            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
    }


}
