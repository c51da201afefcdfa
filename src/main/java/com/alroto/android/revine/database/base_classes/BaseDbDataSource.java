/*
 * Base for data sources. Its helpers all use the shared main Realm from RealmConfigHolder unless
 * another Realm is passed. They detach objects with copyFromRealm so callers get plain copies
 * instead of live, Realm-managed objects. getNextId works out the next numeric id for a model
 * class.
 */
package com.alroto.android.revine.database.base_classes;

import com.alroto.android.revine.database.RealmConfigHolder;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class BaseDbDataSource {


    protected Realm getMainRealm() {
        return RealmConfigHolder.getInstance().getMainRealm();
    }

    public <T extends RealmObject> T getAsUnmanaged(RealmObject realmObject, Class<T> clazz) {
        return getAsUnmanaged(getMainRealm(), realmObject, clazz);
    }


    public <T extends RealmObject> T getAsUnmanaged(Realm relatedRealm, RealmObject realmObject, Class<T> clazz) {
        if (realmObject == null)
            return null;

        // If copyFromRealm throws, the original object is returned, which may still be managed.
        try {
            return clazz.cast(relatedRealm.copyFromRealm(realmObject)); //return non-managed version
        } catch (Exception e) {
            return clazz.cast(realmObject);   //return managed version
        }
    }

    public <T extends RealmObject> List<T> getAsUnmanagedList(List<? extends RealmObject> realmObjectList, Class<T> clazz) {
        List<T> objectList = new ArrayList<>();
        // A null list gives null, not an empty list. Unlike the single-object method, an exception
        // from copyFromRealm is not caught here.
        if (realmObjectList == null)
            return null;

        for (RealmObject realmObject : realmObjectList) {
            objectList.add(clazz.cast(getMainRealm().copyFromRealm(realmObject)));
        }

        return objectList;
    }


    /**
     * get the next autoIncrement id from database
     */
    public Long getNextId(Class clazz) {
        return getNextId(getMainRealm(), clazz);
    }

    public Long getNextId(Realm relatedRealm, Class clazz) {
        // max is null when the table has no rows, so the first id is 1. A highest id of 7 gives 8.
        // The class needs a numeric field named id.
        Number result = relatedRealm.where(clazz).max("id");
        return result != null ? result.longValue() + 1 : 1;
    }

}
