/*
 * Stores and fetches LargeIcon records by string id through the Realm from getMainRealm(). A
 * lookup returns either a live object or one passed through getAsUnmanaged, and save wraps
 * insertOrUpdate in its own transaction.
 */
package com.alroto.android.revine.notification_handling.database;

import com.alroto.android.revine.database.base_classes.BaseDbDataSource;
import com.alroto.android.revine.notification_handling.entity.LargeIcon;

import io.realm.RealmQuery;

public class LargeIconDbDataSource extends BaseDbDataSource {

    private static final String LOGTAG = "LargeIconDbDataSource";

    public LargeIconDbDataSource() {
    }

    public long getCount() {
        return getMainRealm().where(LargeIcon.class).count();
    }

    public LargeIcon findByIdAsUnmanaged(String id) {
        return getAsUnmanaged(findById(id), LargeIcon.class);
    }

    public LargeIcon findById(String id) {
        RealmQuery<LargeIcon> realmQuery = getMainRealm().where(LargeIcon.class);
        realmQuery.equalTo("id", id);
        // Returns null when no icon has this id.
        return realmQuery.findFirst();
    }

    public LargeIcon save(LargeIcon largeIcon) {
        getMainRealm().beginTransaction();
        getMainRealm().insertOrUpdate(largeIcon);
        getMainRealm().commitTransaction();
        return largeIcon;
    }
}
