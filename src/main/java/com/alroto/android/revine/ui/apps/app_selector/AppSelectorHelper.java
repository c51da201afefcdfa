/*
 * Holds one process-wide loader that runs an AppSelectorAsynchronousSynchronizer and forwards its
 * app list to whichever listener was set last. start builds a new synchronizer on each call. Its
 * callbacks set the running flag and pass the items on; on finish they clear both the flag and the
 * listener, so a listener must be set again before each load.
 */
package com.alroto.android.revine.ui.apps.app_selector;

import com.alroto.android.revine.notification_handling.app_selector.AppSelectorAsynchronousSynchronizer;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.utils.logging.MyLog;

import java.util.List;

public class AppSelectorHelper {

    public static final String LOGTAG = "AppSelectorHelper";

    static AppSelectorHelper instance = new AppSelectorHelper();

    AppSelectorHelperListener listener;

    /**
     * Read by the fragment to avoid a second load. It becomes true when the synchronizer reports
     * its start, not when start is called.
     */
    boolean isLoadingRunning = false;

    public static AppSelectorHelper getInstance() { return instance; }

    interface AppSelectorHelperListener {
        void onStarted();
        void onLoadingFinished(List<AppItem> items);
    }

    public void setAppSelectorHelperListener(AppSelectorHelperListener listener){
        this.listener = listener;
    }

    public void start(){
        AppSelectorAsynchronousSynchronizer synchronizer = new AppSelectorAsynchronousSynchronizer(new AppSelectorAsynchronousSynchronizer.AppItemSynchronizerListener() {

            @Override
            public void onStarted() {
                isLoadingRunning = true;
                if (listener!=null) { listener.onStarted(); }
            }

            @Override
            public void onAppItems(List<AppItem> items) {
                MyLog.d(LOGTAG, "available apps count: " + items.size());
                if (listener!=null) { listener.onLoadingFinished(items); }
            }

            @Override
            public void onFinished() {
                isLoadingRunning = false;
                // Dropping the listener here stops a finished load from keeping the fragment
                // reachable.
                listener = null;
            }
        });

        synchronizer.synchronizeItems();
    }
}
