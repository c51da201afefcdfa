/*
 * Reads and writes AppItem records, keyed by package name, through the Realm returned by
 * getMainRealm() from the base class. Lookups return either live Realm objects or, in the
 * AsUnmanaged variant, the result passed through getAsUnmanaged. The listing queries are driven by
 * the selected flag and by a priority-then-name order. Each write opens and commits its own
 * transaction, and removeAll reuses findByItems to build the set it deletes.
 */
package com.alroto.android.revine.notification_handling.database;

import com.alroto.android.revine.database.base_classes.BaseDbDataSource;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class AppItemDbDataSource extends BaseDbDataSource {

    private static final String LOGTAG = "AppItemDbDataSource";

    public AppItemDbDataSource() {
    }

    public long getCount() {
        return getMainRealm().where(AppItem.class).count();
    }

    /**
     * Looks the item up with findByPackageName and hands the result to getAsUnmanaged, so a
     * package with no stored item reaches getAsUnmanaged as null.
     */
    public AppItem findByPackageNameAsUnmanaged(String packageName) {
        return getAsUnmanaged(findByPackageName(packageName), AppItem.class);
    }

    public AppItem findByPackageName(String packageName) {
        RealmQuery<AppItem> realmQuery = getMainRealm().where(AppItem.class);
        realmQuery.equalTo("packageName", packageName);
        // findFirst yields null when no item has this package name, so callers must check for it.
        return realmQuery.findFirst();
    }

    public RealmResults<AppItem> findAll() {
        RealmQuery<AppItem> realmQuery = getMainRealm().where(AppItem.class);
        return realmQuery.findAll();
    }

    public RealmResults<AppItem> findAllOrdered() {
        RealmQuery<AppItem> realmQuery = getMainRealm().where(AppItem.class);
        // Highest priority comes first and ties are broken alphabetically by appName; for example
        // priorities 5 "Zed", 5 "Alpha", 1 "Beta" come out as Alpha, Zed, Beta.
        String[] sortFields = new String[]{"priority", "appName"};
        Sort[] sortOrders = new Sort[]{Sort.DESCENDING, Sort.ASCENDING};
        return realmQuery.sort(sortFields, sortOrders).findAll();
    }

    // matches any item whose package name is in the given list
    public RealmResults<AppItem> findByItems(List<AppItem> items) {
        // Builds packageName == a OR packageName == b ... by inserting or() before every condition
        // but the first, so items [a, b, c] give three equalTo calls joined by two or() calls.
        // With an empty list no condition is added and the query matches every AppItem.
        RealmQuery<AppItem> realmQuery = getMainRealm().where(AppItem.class);
        boolean firstElement = true;
        for (AppItem appItem : items) {
            if (!firstElement) {
                realmQuery.or();
            }
            realmQuery.equalTo("packageName", appItem.getPackageName());
            firstElement = false;
        }
        return realmQuery.findAll();
    }

    public long countSelected() {
        RealmQuery<AppItem> realmQuery = getMainRealm().where(AppItem.class);
        realmQuery.equalTo("selected", true);
        return realmQuery.count();
    }

    public RealmResults<AppItem> findSelected() {
        return findSelected(getMainRealm());
    }

    /**
     * A null realm falls back to getMainRealm(), so both overloads query the same instance unless
     * the caller passes its own. The results stay bound to whichever realm was used.
     */
    public RealmResults<AppItem> findSelected(Realm realm) {
        if (realm == null) {
            realm = getMainRealm();
        }
        RealmQuery<AppItem> realmQuery = realm.where(AppItem.class);
        realmQuery.equalTo("selected", true);
        return realmQuery.findAll();
    }

    public RealmResults<AppItem> findSelectedOrdered() {
        return findSelectedOrdered(getMainRealm());
    }

    /**
     * Uses the same priority-descending, appName-ascending order as findAllOrdered, but only over
     * items with selected == true; a null realm falls back to getMainRealm().
     */
    public RealmResults<AppItem> findSelectedOrdered(Realm realm) {
        MyLog.d(LOGTAG, "findSelectedOrdered(Realm " + (realm == null ? "null" : realm) + ")");
        if (realm == null) {
            realm = getMainRealm();
            MyLog.d(LOGTAG, "input param was null, obtaining realm from getMainRealm() ["+realm+"]");
        }
        RealmQuery<AppItem> realmQuery = realm.where(AppItem.class);
        realmQuery.equalTo("selected", true);
        String[] sortFields = new String[]{"priority", "appName"};
        Sort[] sortOrders = new Sort[]{Sort.DESCENDING, Sort.ASCENDING};
        return realmQuery.sort(sortFields, sortOrders).findAll();
    }

    public AppItem save(AppItem appItem) {
        // insertOrUpdate replaces any stored row with the same primary key, and the method returns
        // the object it was given rather than a managed copy.
        getMainRealm().beginTransaction();
        getMainRealm().insertOrUpdate(appItem);
        getMainRealm().commitTransaction();
        return appItem;
    }

    public void saveAll(List<AppItem> appItems) {
        getMainRealm().beginTransaction();
        getMainRealm().insertOrUpdate(appItems);
        getMainRealm().commitTransaction();
    }

    public void removeAll(List<AppItem> appItems) {
        // This guard matters because findByItems on an empty list matches every item, so a null or
        // empty list must delete nothing.
        if(appItems != null && appItems.size() != 0) {
            // The matching rows are queried before the transaction and deleted inside
            // executeTransaction, which commits on success and cancels the write if
            // deleteAllFromRealm throws.
            final RealmResults<AppItem> results = findByItems(appItems);
            getMainRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    results.deleteAllFromRealm();
                }
            });
        }
    }
}
