package com.alroto.android.revine.database;

import com.alroto.android.revine.MainConfig;
import com.alroto.android.revine.database.migration.MyMigration;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Process-wide holder of one shared Realm; a Realm instance is tied to the thread that opened it,
 * so other threads can't use it.
 */
public class RealmConfigHolder {

    public static final String LOGTAG = "RealmConfigHolder";
    private static final String DEFAULT_USERNAME = "default_user";

    private Realm mainRealm;

    private static final RealmConfigHolder ourInstance = new RealmConfigHolder();

    public static RealmConfigHolder getInstance() {
        return ourInstance;
    }

    private RealmConfigHolder() {
    }


    /**
     * get the shared default realm, reopening it if it is missing or closed
     */
    public Realm getMainRealm() {
        MyLog.d(LOGTAG, "getMainRealm() invoked.");
        // After closeMainRealm the field still holds the closed instance; this check reopens it on
        // the next call.
        if (mainRealm == null || mainRealm.isClosed()) {
            MyLog.d(LOGTAG, "Creating default realm instance !");
            // Uses whatever default configuration Realm has been given; this holder never installs
            // getDefaultConfig itself.
            mainRealm = Realm.getDefaultInstance();
        }

        return mainRealm;
    }

    public void closeMainRealm() {
        if (mainRealm != null) {
            mainRealm.close();
        }
    }

    /**
     * Builds a new configuration per call; a schema change needs both a higher
     * MainConfig.REALM_SCHEMA_VERSION and a matching step in MyMigration.
     */
    public RealmConfiguration getDefaultConfig() {
        final RealmConfiguration realmConfig = new RealmConfiguration.Builder().
                name(DEFAULT_USERNAME + ".realm").
                schemaVersion(MainConfig.REALM_SCHEMA_VERSION).
                migration(new MyMigration()).
                build();

        return realmConfig;
    }


}
