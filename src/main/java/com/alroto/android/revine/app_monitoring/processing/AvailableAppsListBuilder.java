/*
 * Builds the list of installed apps that have a launcher entry, as AppItem objects with name,
 * package, priority and icon, sorted by AppItemPrioritizedComparator. build does the work on the
 * calling thread, while buildAsync runs build in an AsyncTask and hands the result to the listener
 * afterwards. Every item starts unselected.
 */
package com.alroto.android.revine.app_monitoring.processing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.alroto.android.revine.Application;
import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.utils.bitmaps.BitmapHelper;
import com.alroto.android.revine.utils.bitmaps.RemoteDrawableHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AvailableAppsListBuilder {

    private Context context;

    public AvailableAppsListBuilder(){
        // The application-wide context is taken at construction and used later for the package
        // manager and label lookups.
        context = Application.getContext();
    }

    public void buildAsync(CompletedListener listener){

        // doInBackground runs on a worker thread and onPostExecute on the main thread; the
        // listener is called there without a null check.
        new AsyncTask<Void,Void,List<AppItem>>(){
            @Override
            protected List<AppItem> doInBackground(Void... voids) {
                return build();
            }

            @Override
            protected void onPostExecute(List<AppItem> list) {
                super.onPostExecute(list);
                listener.onAppList(list);
            }

        }.execute();
    }

    public List<AppItem> build(){
        List<AppItem> appItems = new ArrayList<>();

        final PackageManager packageManager = context.getPackageManager();
        // GET_META_DATA adds each app's meta-data to the result; labels and icons are loaded
        // separately below.
        List<ApplicationInfo> applicationsList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo info : applicationsList) {
            // Apps the user can open from the launcher are kept; services and libraries are left out.
            if(packageManager.getLaunchIntentForPackage(info.packageName) != null){
                appItems.add(createAppItemFromAppInfo(info));
            }
        }

        // The list is sorted in place, with the highest priority first and ties broken by name.
        Collections.sort(appItems, new AppItemPrioritizedComparator());
        return appItems;
    }

    private AppItem createAppItemFromAppInfo(ApplicationInfo info){

        AppItem item = new AppItem();
        item.setAppName(getName(info));
        item.setPackageName(info.packageName);
        item.setSelected(calculateSelected(info));
        // The priority is looked up from PriorityApps by package name, and it drives the sort
        // order in build.
        item.setPriority(PriorityApps.getPriorityForPackage(item.getPackageName()));
        // Each icon is loaded and turned into a bitmap while the list is built, so the cost grows
        // with the number of launchable apps.
        item.setIcon(BitmapHelper.drawableToBitmap(RemoteDrawableHelper.getAppIconDrawable(item.getPackageName())));
        return item;
    }

    private String getName(ApplicationInfo info){
        // loadLabel returns the user-visible app label and falls back to the package name when the
        // app has no label.
        return info.loadLabel(context.getPackageManager()).toString();
    }

    private boolean calculateSelected(ApplicationInfo info){
        return false;
    }

    public interface CompletedListener
    {
        void onAppList(List<AppItem> list);
    }

}
