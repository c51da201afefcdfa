package com.alroto.android.revine.database.migration;

import com.alroto.android.revine.MainConfig;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Brings an older Realm file up to the current schema (MainConfig.REALM_SCHEMA_VERSION). No
 * older schema is known, so there are no steps yet: a schema change adds its step here, keyed by
 * the version it starts from, and raises MainConfig.REALM_SCHEMA_VERSION.
 */
public class MyMigration implements RealmMigration {

    private static final String LOGTAG = "MyMigration";

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        MyLog.d(LOGTAG, "migrate from schema version " + oldVersion + " to " + newVersion
                + " (current " + MainConfig.REALM_SCHEMA_VERSION + "): no steps to run.");
    }
}
