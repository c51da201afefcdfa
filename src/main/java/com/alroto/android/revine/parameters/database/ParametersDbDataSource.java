/*
 * Realm-backed storage for ParameterEntity rows, looked up by the "key" field and written in one
 * transaction per save; both lookups and saves pass their result through getAsUnmanaged from
 * BaseDbDataSource.
 */
package com.alroto.android.revine.parameters.database;

import com.alroto.android.revine.database.base_classes.BaseDbDataSource;
import com.alroto.android.revine.parameters.entity.ParameterEntity;

public class ParametersDbDataSource extends BaseDbDataSource {
    private static final String LOGTAG = "ParametersDbDataSource";

    public long getCount() {
        return getMainRealm().where(ParameterEntity.class).count();
    }

    public ParameterEntity findByKey(String key) {
        // findFirst yields null when no row has this key, and that null is what goes to
        // getAsUnmanaged.
        return getAsUnmanaged(getMainRealm()
               .where(ParameterEntity.class)
               .equalTo("key", key)
               .findFirst(), ParameterEntity.class);
    }

    public ParameterEntity save(ParameterEntity targetEntity) {
        getMainRealm().beginTransaction();
        // insertOrUpdate replaces any row with the same primary key, so saving a known key
        // overwrites it.
        getMainRealm().insertOrUpdate(targetEntity);
        getMainRealm().commitTransaction();
        return getAsUnmanaged(targetEntity, ParameterEntity.class);
    }
}
