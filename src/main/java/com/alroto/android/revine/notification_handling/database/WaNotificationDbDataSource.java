/*
 * Saves WaNotification records into a Realm that the caller passes in, filling a missing id from
 * getNextId inside the same write transaction. saveReturnAsUnmanaged then hands the saved object
 * to getAsUnmanaged with that same realm.
 */
package com.alroto.android.revine.notification_handling.database;

import com.alroto.android.revine.database.base_classes.BaseDbDataSource;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaNotification;

import io.realm.Realm;

public class WaNotificationDbDataSource extends BaseDbDataSource {

    private static final String LOGTAG = "WaNotificationDbDataSource";

    public WaNotificationDbDataSource() {
    }

    public long getCount() {
        return getMainRealm().where(WaNotification.class).count();
    }

    public WaNotification saveReturnAsUnmanaged(Realm realm, WaNotification waNotification) {
        waNotification = save(realm, waNotification);
        return getAsUnmanaged(realm, waNotification, WaNotification.class);
    }

    /**
     * The caller owns realm: it must be open and not already inside a transaction, because
     * beginTransaction fails on a realm that is already in one, and this method never closes it.
     */
    public WaNotification save(Realm realm, WaNotification waNotification) {

        realm.beginTransaction();

        if (waNotification.getId() == null) {
            waNotification.setId(getNextId(realm, WaNotification.class));
        }

        realm.insertOrUpdate(waNotification);
        realm.commitTransaction();

        return waNotification;
    }
}
