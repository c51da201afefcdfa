/*
 * Gives callers one place to query and save AppItem records by wrapping an AppItemDbDataSource,
 * plus helpers that work on lists already in memory. A Realm instance can be opened when the
 * repository is built. Only the selected-item queries receive that instance; every other query
 * calls the data source without it. A caller that opened the instance should end with
 * disposeRealm.
 */
package com.alroto.android.revine.notification_handling.app_selector;

import com.alroto.android.revine.notification_handling.database.AppItemDbDataSource;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({"SpellCheckingInspection", "unused"})
public class AppItemRepository {

    public static final String LOGTAG = "AppItemRepository";
    private AppItemDbDataSource appItemDbDataSource = new AppItemDbDataSource();
    // Stays null unless the constructor is given true, so the selected-item queries of a
    // default-built repository get a null instance.
    private Realm realm;

    public AppItemDbDataSource getAppItemDbDataSource() {
        return appItemDbDataSource;
    }
    public AppItemRepository()
    {
        this(false);
    }
    // Passing true opens a Realm on the default configuration, which this object holds until
    // disposeRealm is called; pair each such construction with that call.
    public AppItemRepository(boolean initializeRealmInstance)
    {
        if(initializeRealmInstance) {
            realm = Realm.getInstance(Realm.getDefaultConfiguration());
        }
    }

    // Does nothing when no instance was opened; the field keeps its reference after closing.
    public void disposeRealm(){
        if(realm != null){
            realm.close();
        }
    }


    /******** QUERY ************************************************************************/

    public List<AppItem> findAll(boolean orderByPackageName) {
        // The ordered query sorts by package name; the other query leaves the order to the data
        // source.
        if(orderByPackageName){
            return appItemDbDataSource.findAllOrdered();
        }
        else{
            return appItemDbDataSource.findAll();
        }
    }

    // Linear scan with an exact, case-sensitive match that skips items whose package name is null.
    // For example, items named "a.b" and null with "a.b" give true; a null or empty list, or an
    // empty name, gives false.
    public boolean containsByPackageName(List<AppItem> appItems, String packageName) {
        if (appItems == null || appItems.size() == 0 || StringUtils.isEmpty(packageName)) {
            return false;
        }
        for (AppItem appItem : appItems) {
            String packName = appItem.getPackageName();
            if (packName != null && packName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public long countSelected() {
        return appItemDbDataSource.countSelected();
    }

    public List<AppItem> findSelected(boolean orderByPriority) {
        MyLog.d(LOGTAG, "findSelected(boolean " + orderByPriority + ") instance variable realm=" + (realm == null ? "null" : realm));
        List<AppItem> selectedItems;
        if(orderByPriority){
            // The held instance, null or not, is passed on as it is.
            selectedItems = appItemDbDataSource.findSelectedOrdered(realm);
        }
        else{
            selectedItems = appItemDbDataSource.findSelected(realm);
        }
        if(selectedItems != null){
            if(selectedItems.isEmpty()){
            }
        }
        return selectedItems;
    }

    // Keeps input order and any null names, one entry per item; a null or empty input yields a new
    // empty list, never null.
    public List<String> extractPackageNames(List<AppItem> items) {
        List<String> packageNames = new ArrayList<>();
        if (items == null || items.size() == 0) {
            return packageNames;
        }
        for (AppItem appItem : items) {
            packageNames.add(appItem.getPackageName());
        }
        return packageNames;
    }

    public AppItem findByPackage(String packageName) {
        return appItemDbDataSource.findByPackageName(packageName);
    }

    public void onNewNotificationReceived(MyNotification myNotification)
    {
        if(myNotification != null) {
            String packageName = myNotification.getPackageName();
            if(StringUtils.isEmpty(packageName)) {
                return;
            }
        }
    }

    public AppItem save(AppItem appItem) {
        return appItemDbDataSource.save(appItem);
    }
}
