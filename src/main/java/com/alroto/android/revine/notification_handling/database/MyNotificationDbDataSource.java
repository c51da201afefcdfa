/*
 * Queries and saves MyNotification records, all through the Realm from getMainRealm(). Every
 * listing query requires active == true and then narrows by package, date, title, phone number or
 * large-icon presence, with an optional case-insensitive text search appended by addFilteringPart.
 * The four received-descending listings cap their results at GLOBAL_QUERY_LIMIT, while the
 * package-ordered and large-icon queries have no cap. Queries that need a package name return null
 * instead of results when it is empty, so callers must handle null as well as an empty result.
 */
package com.alroto.android.revine.notification_handling.database;

import com.alroto.android.revine.database.base_classes.BaseDbDataSource;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.time.DateHelper;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public class MyNotificationDbDataSource extends BaseDbDataSource {

    private static final String LOGTAG = "MyNotificationDbDataSource";

    /**
     * Upper bound on rows kept by the received-descending queries. Because sort is called before
     * limit in each of them, the 999 rows kept are the newest.
     */
    public static final int GLOBAL_QUERY_LIMIT = 999;

    public MyNotificationDbDataSource() {
    }

    public long getCount() {
        return getMainRealm().where(MyNotification.class).count();
    }

    public long getCountActive() {
        RealmQuery<MyNotification> realmQuery = getMainRealm().where(MyNotification.class);
        realmQuery.equalTo("active", true);
        return realmQuery.count();
    }

    public MyNotification saveOnCurrentThread(MyNotification myNotification) {

        Realm realm = getMainRealm();

        realm.beginTransaction();

        // The id is assigned inside the write transaction, so getNextId and the insert run under
        // one write lock and no other writer can take the same id in between.
        if (myNotification.getId() == null) {
            myNotification.setId(getNextId(realm, MyNotification.class));
        }

        realm.insertOrUpdate(myNotification);

        realm.commitTransaction();

        realm.close();

        // Returns the instance passed in, with its id now filled in when it was missing.
        return myNotification;
    }


    public MyNotification findById(Long id) {
        RealmQuery<MyNotification> realmQuery = getMainRealm().where(MyNotification.class);
        realmQuery.equalTo("id", id);
        return realmQuery.findFirst();
    }

    public RealmResults<MyNotification> getMyNotificationsFilteredByPackagesOrderedByPackage(
            List<String> selectedPackages) {

        // The timer starts before the empty check, but nothing is logged on that early return.
        long start = System.currentTimeMillis();

        // A null or empty package list returns null rather than empty results.
        if (selectedPackages == null || selectedPackages.size() == 0) {
            return null;
        }

        RealmQuery<MyNotification> realmQuery = getMainRealm().where(MyNotification.class);

        realmQuery.equalTo("active", true);

        realmQuery.and();

        // The group keeps the OR chain apart from the active test, giving active AND (packageName
        // == a OR packageName == b) rather than letting the first or() split the whole query.
        realmQuery.beginGroup();

        for (int i = 0; i < selectedPackages.size(); i++) {

            String currentPackage = selectedPackages.get(i);

            // or() goes only between conditions, so a list [a, b, c] adds two or() calls.
            if (i > 0) realmQuery.or();

            realmQuery.equalTo("packageName", currentPackage);
        }

        realmQuery.endGroup();

        // Unlike the other listings this one has no limit and sorts only by packageName, so this
        // query sets no order for rows within one package.
        String[] sortFields = new String[]{"packageName"};
        Sort[] sortOrders = new Sort[]{Sort.ASCENDING};

        RealmResults<MyNotification> realmResults = realmQuery
                .sort(sortFields, sortOrders)
                .findAll();

        long end = System.currentTimeMillis();
        MyLog.d(LOGTAG, " :: [STAT] retrieving notifications [" + realmResults.size() + " items] from Realm took [" + (end - start) + " ms]");

        return realmResults;
    }

    public RealmResults<MyNotification> getMyNotificationsByAppFilteredOrderedByReceivedDesc(String packageName,
                                                                                             String filterString) {

        // An empty or null package name returns null before any query is built.
        if (StringUtils.isEmpty(packageName)) {
            return null;
        }

        long start = System.currentTimeMillis();

        RealmQuery<MyNotification> realmQuery = getMainRealm().where(MyNotification.class);

        realmQuery.equalTo("active", true);

        realmQuery.and();

        realmQuery.equalTo("packageName", packageName);

        // With a filter the query becomes active AND packageName == p AND (title, text,
        // packageName, appName or subTtext contains the filter, ignoring case). With no filter it
        // stays active AND packageName == p.
        addFilteringPart(realmQuery, filterString);

        // The sort comes before the limit, so the cap keeps the newest 999 notifications of the
        // package.
        realmQuery.sort(new String[]{"received"}, new Sort[]{Sort.DESCENDING});

        realmQuery.limit(GLOBAL_QUERY_LIMIT);

        RealmResults<MyNotification> realmResults = realmQuery.findAll();

        long end = System.currentTimeMillis();
        MyLog.d(LOGTAG, " :: [STAT] retrieving notifications [" + realmResults.size() + " items] from Realm took [" + (end - start) + " ms]");

        return realmResults;
    }

    public RealmResults<MyNotification> getMyNotificationsByAppAndDateFilteredOrderedByReceivedDesc(String packageName,
                                                                                             Date date,
                                                                                             String filterString) {

        if (StringUtils.isEmpty(packageName)) {
            return null;
        }

        long start = System.currentTimeMillis();

        RealmQuery<MyNotification> realmQuery = getMainRealm().where(MyNotification.class);

        realmQuery.equalTo("active", true);

        realmQuery.and();

        realmQuery.equalTo("packageName", packageName);

        // The day bounds come from DateHelper, and between() includes both ends, so a notification
        // received exactly at either bound is kept.
        Date dateStart = DateHelper.getDateStart(date);
        Date dateEnd = DateHelper.getDateEnd(date);
        // No and() precedes between(), but Realm joins consecutive conditions with AND by default,
        // so the condition still narrows the package match.
        realmQuery.between("received", dateStart, dateEnd);

        addFilteringPart(realmQuery, filterString);

        realmQuery.sort(new String[]{"received"}, new Sort[]{Sort.DESCENDING});

        realmQuery.limit(GLOBAL_QUERY_LIMIT);

        RealmResults<MyNotification> realmResults = realmQuery.findAll();

        long end = System.currentTimeMillis();
        MyLog.d(LOGTAG, " :: [STAT] retrieving notifications [" + realmResults.size() + " items] from Realm took [" + (end - start) + " ms]");

        return realmResults;
    }

    public RealmResults<MyNotification> getAllNotificationForDatesOrderedByReceivedDesc(Date date) {

        long start = System.currentTimeMillis();

        RealmQuery<MyNotification> realmQuery = getMainRealm().where(MyNotification.class);

        realmQuery.equalTo("active", true);

        // Covers every package for the day that contains date, with no text filter, newest first
        // and capped at 999.
        Date dateStart = DateHelper.getDateStart(date);
        Date dateEnd = DateHelper.getDateEnd(date);
        realmQuery.between("received", dateStart, dateEnd);

        realmQuery.sort(new String[]{"received"}, new Sort[]{Sort.DESCENDING});

        realmQuery.limit(GLOBAL_QUERY_LIMIT);

        RealmResults<MyNotification> realmResults = realmQuery.findAll();

        long end = System.currentTimeMillis();
        MyLog.d(LOGTAG, " :: [STAT] retrieving notifications [" + realmResults.size() + " items] from Realm took [" + (end - start) + " ms]");

        return realmResults;
    }

    public RealmResults<MyNotification> getAllMyNotificationsFilteredOrderedByReceivedDesc(String filterString) {

        long start = System.currentTimeMillis();

        RealmQuery<MyNotification> realmQuery = getMainRealm().where(MyNotification.class);

        realmQuery.equalTo("active", true);

        // The filter follows the active test directly, so with no filter every active notification
        // is eligible, still capped at 999.
        addFilteringPart(realmQuery, filterString);

        realmQuery.sort(new String[]{"received"}, new Sort[]{Sort.DESCENDING});

        realmQuery.limit(GLOBAL_QUERY_LIMIT);

        RealmResults<MyNotification> realmResults = realmQuery.findAll();

        long end = System.currentTimeMillis();
        MyLog.d(LOGTAG, " :: [STAT] retrieving notifications [" + realmResults.size() + " items] from Realm took [" + (end - start) + " ms]");

        return realmResults;
    }

    // if filterString is specified, filter the results, searching toward the following fields:
    // - title
    // - text
    // - packageName
    // - appName
    // - subTtext
    private void addFilteringPart(RealmQuery<MyNotification> realmQuery, String filterString) {

        // StringUtils.isNotEmpty treats null and "" alike, so both leave the query unchanged,
        // while a single space is still applied as a search term.
        if(StringUtils.isNotEmpty(filterString)) {
            // and() binds the whole group to the conditions the caller already added, and the
            // group keeps the four or() calls from reaching into those conditions.
            realmQuery.and();
            realmQuery.beginGroup();
            realmQuery.contains("title", filterString, Case.INSENSITIVE);
            realmQuery.or();
            realmQuery.contains("text", filterString, Case.INSENSITIVE);
            realmQuery.or();
            realmQuery.contains("packageName", filterString, Case.INSENSITIVE);
            realmQuery.or();
            realmQuery.contains("appName", filterString, Case.INSENSITIVE);
            realmQuery.or();
            realmQuery.contains("subTtext", filterString, Case.INSENSITIVE);
            realmQuery.endGroup();
        }

    }

    public RealmResults<MyNotification> findByPackageAndHasLargeIcon(String packageName, boolean hasIcon,
                                                                     @Nonnull String orderByField) {

        // An empty package name returns null.
        if (StringUtils.isEmpty(packageName)) {
            return null;
        }

        long start = System.currentTimeMillis();

        RealmQuery<MyNotification> realmQuery = getMainRealm().where(MyNotification.class);

        realmQuery.equalTo("active", true);

        realmQuery.and();

        realmQuery.equalTo("packageName", packageName);

        realmQuery.and();

        // hasIcon chooses between rows that have a largeIcon set and rows that have none.
        if (hasIcon) {
            realmQuery.isNotNull("largeIcon");
        } else {
            realmQuery.isNull("largeIcon");
        }

        // orderByField sorts first and received breaks ties, both ascending. Realm rejects a name
        // that is not a sortable MyNotification field, and the caller must pass a non-null value.
        realmQuery.sort(new String[]{orderByField, "received"}, new Sort[]{Sort.ASCENDING, Sort.ASCENDING});

        RealmResults<MyNotification> realmResults = realmQuery.findAll();

        long end = System.currentTimeMillis();
        MyLog.d(LOGTAG, " :: [STAT] retrieving notifications [" + realmResults.size() + " items] from Realm took [" + (end - start) + " ms]");

        return realmResults;
    }

    public RealmResults<MyNotification> findByTitleAndPackageAndHasLargeIcon(String title,
                                                                             String packageName,
                                                                             boolean hasLargeIcon,
                                                                             String filteringString) {

        if (StringUtils.isEmpty(packageName)) {
            return null;
        }

        long start = System.currentTimeMillis();

        RealmQuery<MyNotification> realmQuery = getMainRealm().where(MyNotification.class);

        // title is matched exactly and case-sensitively, unlike the filter, which tests a
        // substring and ignores case.
        realmQuery.equalTo("title", title);

        realmQuery.and();

        realmQuery.equalTo("active", true);

        realmQuery.and();

        realmQuery.equalTo("packageName", packageName);

        realmQuery.and();

        if (hasLargeIcon) {
            realmQuery.isNotNull("largeIcon");
        } else {
            realmQuery.isNull("largeIcon");
        }

        addFilteringPart(realmQuery, filteringString);

        // Oldest first with no limit, so every match for the title is returned.
        realmQuery.sort(new String[]{"received"}, new Sort[]{Sort.ASCENDING});

        RealmResults<MyNotification> realmResults = realmQuery.findAll();

        long end = System.currentTimeMillis();
        MyLog.d(LOGTAG, " :: [STAT] retrieving notifications [" + realmResults.size() + " items] from Realm took [" + (end - start) + " ms]");

        return realmResults;
    }

    public RealmResults<MyNotification> findByPhoneNumberAndPackageAndHasLargeIcon(String phoneNumber,
                                                                                   String packageName,
                                                                                   boolean hasLargeIcon,
                                                                                   String filteringString) {

        if (StringUtils.isEmpty(packageName)) {
            return null;
        }

        long start = System.currentTimeMillis();

        RealmQuery<MyNotification> realmQuery = getMainRealm().where(MyNotification.class);

        // phoneNumber is matched exactly; the rest of the query mirrors the title variant, oldest
        // first with no limit.
        realmQuery.equalTo("phoneNumber", phoneNumber);

        realmQuery.and();

        realmQuery.equalTo("active", true);

        realmQuery.and();

        realmQuery.equalTo("packageName", packageName);

        realmQuery.and();

        if (hasLargeIcon) {
            realmQuery.isNotNull("largeIcon");
        } else {
            realmQuery.isNull("largeIcon");
        }

        addFilteringPart(realmQuery, filteringString);

        realmQuery.sort(new String[]{"received"}, new Sort[]{Sort.ASCENDING});

        RealmResults<MyNotification> realmResults = realmQuery.findAll();

        long end = System.currentTimeMillis();
        MyLog.d(LOGTAG, " :: [STAT] retrieving notifications [" + realmResults.size() + " items] from Realm took [" + (end - start) + " ms]");

        return realmResults;
    }
}
