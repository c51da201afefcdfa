/*
 * Holds an installed app's package name, label, priority, selection flag, icon and item counts as
 * a Realm record that can also be turned into JSON and read back through Gson. The package-name
 * constructor fills in the label, priority and icon from the Android PackageManager. The icon
 * lives in two forms: a Bitmap kept only in memory and a byte array that Realm stores. Getters go
 * through the realmGet$/realmSet$ accessors, so each read and write passes through one accessor
 * pair per field.
 */
package com.alroto.android.revine.notification_handling.entity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.alroto.android.revine.Application;
import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.utils.bitmaps.BitmapHelper;
import com.alroto.android.revine.utils.bitmaps.RemoteDrawableHelper;
import com.alroto.android.revine.utils.serialization.GsonExclude;
import com.alroto.android.revine.utils.serialization.GsonHelper;
import com.alroto.android.revine.utils.serialization.Jsonable;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_alroto_android_revine_notification_handling_entity_AppItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class AppItem extends RealmObject implements Jsonable<AppItem>,
        com_alroto_android_revine_notification_handling_entity_AppItemRealmProxyInterface {

    /**
     * The package name is the primary key, so saving another AppItem with the same package name
     * targets the same Realm row.
     */
    @PrimaryKey
    private String packageName;
    @Index
    private int priority;
    @Index
    private String appName;
    @Index
    private boolean selected;
    /**
     * Stored form of the icon; getIcon decodes it when no in-memory Bitmap is present.
     */
    private byte[] iconBytes;
    private Integer allitemsCount;
    private Integer unreadItemsCount;
    @Ignore @GsonExclude
    private Bitmap icon;
    @Ignore @GsonExclude
    private PriorityApps priorityApp;


    /**
     * Both constructors set priority and both counts to 0, so a new item never starts with null
     * counts.
     */
    public AppItem() {
        super();
        // A Realm proxy subclass must bind its object context before any setter below runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setPriority(0);
        setAllitemsCount(0);
        setUnreadItemsCount(0);
    }

    public AppItem(String packageName) {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setPriority(0);
        setAllitemsCount(0);
        setUnreadItemsCount(0);
        setPackageName(packageName);
        // Runs last because the lookup reads the package name that was just set.
        loadDataByPackageName();
    }

    /**
     * Fills the label, priority and icon from the installed package matching getPackageName(). If
     * the lookup fails, the item keeps the defaults from the constructor and any fields set before
     * the failure.
     */
    private void loadDataByPackageName(){
        // With no Application instance there is no PackageManager, so only the package name and
        // the 0 defaults remain.
        if(Application.getInstance()==null){
            return;
        }
        try {
            ApplicationInfo applicationInfo = Application.getInstance().getPackageManager().getApplicationInfo(getPackageName(), 0);
            setAppName(applicationInfo.loadLabel(Application.getInstance().getPackageManager()).toString());
            setPackageName(applicationInfo.packageName);
            setSelected(false);
            // Priority comes from PriorityApps and is matched by package name.
            setPriority(PriorityApps.getPriorityForPackage(getPackageName()));
            setIcon(BitmapHelper.drawableToBitmap(RemoteDrawableHelper.getAppIconDrawable(getPackageName())));
        } catch (PackageManager.NameNotFoundException e){
            // For a package that is not installed, getApplicationInfo throws here before any field
            // is set, so appName stays null.
            e.printStackTrace();
        } catch (Exception e) {
            // other errors while loading the label or icon are ignored
        }
    }

    /**
     * Prefers the in-memory Bitmap. Otherwise it decodes iconBytes again on every call, and it
     * returns null when there are no bytes or decoding fails.
     */
    public Bitmap getIcon(){
        if(this.icon != null){
            return this.icon;
        } else if (getIconBytes()==null){
            return null;
        } else {
            try {
                return BitmapHelper.byteArrayToBitmap(getIconBytes());
            } catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Keeps the Bitmap in memory and also converts it to bytes, so that Realm can persist it. A
     * conversion failure is only logged, so iconBytes may then keep its earlier value.
     */
    public void setIcon(Bitmap icon){
        this.icon = icon;
        if(icon == null){
            setIconBytes(null);
        }
        try {
            setIconBytes(BitmapHelper.bitmapToByteArray(icon));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getPackageName() {
        return realmGet$packageName();
    }

    public void setPackageName(String packageName) {
        realmSet$packageName(packageName);
    }

    public String getAppName() {
        return realmGet$appName();
    }

    public void setAppName(String appName) {
        realmSet$appName(appName);
    }

    public int getPriority() {
        return realmGet$priority();
    }

    public void setPriority(int priority) {
        realmSet$priority(priority);
    }

    public boolean isSelected() {
        return realmGet$selected();
    }

    public void setSelected(boolean selected) {
        realmSet$selected(selected);
    }

    public byte[] getIconBytes() {
        return realmGet$iconBytes();
    }

    public void setIconBytes(byte[] iconBytes) {
        realmSet$iconBytes(iconBytes);
    }

    /**
     * A null count in storage is reported as 0. For example, a row stored with allitemsCount null
     * returns 0 here, while realmGet$allitemsCount() returns null.
     */
    public Integer getAllitemsCount() {
        return realmGet$allitemsCount() == null ? 0 : realmGet$allitemsCount();
    }

    public void setAllitemsCount(Integer allitemsCount) {
        realmSet$allitemsCount(allitemsCount);
    }

    public Integer getUnreadItemsCount() {
        return realmGet$unreadItemsCount() == null ? 0 : realmGet$unreadItemsCount();
    }

    public void setUnreadItemsCount(Integer unreadItemsCount) {
        realmSet$unreadItemsCount(unreadItemsCount);
    }

    public PriorityApps getPriorityApp() {
        return priorityApp;
    }

    public void setPriorityApp(PriorityApps priorityApp) {
        this.priorityApp = priorityApp;
    }

    @Override
    public String toString() {
        return "AppItem{packageName='" + realmGet$packageName() + '\'' +
                ", appName='" + realmGet$appName() + '\'' +
                ", priority=" + realmGet$priority() +
                ", selected=" + realmGet$selected() +
                '}';
    }

    @Override
    public JsonObject toJson() {
        try {
            return (JsonObject) GsonHelper.getDefaultGson().toJsonTree(this);
        } catch (Exception e){
            return new JsonObject();
        }
    }

    /**
     * Ignores the state of this instance and returns a new AppItem parsed from the string, or null
     * if parsing fails.
     */
    @Override
    public AppItem fromJson(String json) {
        try {
            return GsonHelper.getDefaultGson().fromJson(json, AppItem.class);
        } catch (Exception e){
            return null;
        }
    }

    /**
     * These accessors back every getter and setter above and read or write the plain fields
     * directly.
     */
    @Override
    public Integer realmGet$allitemsCount() {
        return allitemsCount;
    }

    @Override
    public String realmGet$appName() {
        return appName;
    }

    @Override
    public byte[] realmGet$iconBytes() {
        return iconBytes;
    }

    @Override
    public String realmGet$packageName() {
        return packageName;
    }

    @Override
    public int realmGet$priority() {
        return priority;
    }

    @Override
    public boolean realmGet$selected() {
        return selected;
    }

    @Override
    public Integer realmGet$unreadItemsCount() {
        return unreadItemsCount;
    }

    @Override
    public void realmSet$allitemsCount(Integer allitemsCount) {
        this.allitemsCount = allitemsCount;
    }

    @Override
    public void realmSet$appName(String appName) {
        this.appName = appName;
    }

    @Override
    public void realmSet$iconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    @Override
    public void realmSet$packageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void realmSet$priority(int priority) {
        this.priority = priority;
    }

    @Override
    public void realmSet$selected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void realmSet$unreadItemsCount(Integer unreadItemsCount) {
        this.unreadItemsCount = unreadItemsCount;
    }
}
