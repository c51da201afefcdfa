package com.alroto.android.revine.notification_handling.app_selector;

import com.alroto.android.revine.app_monitoring.MonitoringConfig;
import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.thread_handling.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the stored AppItem records in line with the apps the system currently reports, matching
 * items by package name only.
 */
public class AppSelectorAsynchronousSynchronizer {

    public static final String LOGTAG = "AppSelectorAsynchronousSynchronizer";

    private AppItemSynchronizerListener listener;
    private AppItemRepository repository;

    public AppSelectorAsynchronousSynchronizer(AppItemSynchronizerListener listener) {
        this.listener = listener;
        this.repository = new AppItemRepository();
    }

    /**
     * The listener gets onStarted, then the stored list at once, then, after the async lookup, the
     * reconciled list and onFinished. With a null listener only storage is updated.
     */
    public void synchronizeItems() {
        if (listener != null) {
            listener.onStarted();
        }

        List<AppItem> storedItems = repository.findAll(true);
        if (this.listener != null) {
            this.listener.onAppItems(storedItems);
        }

        ThreadHelper.logIsMainThread("synchronizeItems() - PART 1");
        MonitoringConfig.getInstance().getAvailableAppsAsync(
            (List<AppItem> availableApps) -> {
                ThreadHelper.logIsMainThread("synchronizeItems() - PART 2");
                // The lambda can only capture the effectively final storedItems, so a local copy
                // is taken that can be reassigned.
                List<AppItem> tempStoredItems = storedItems;
                MyLog.d(LOGTAG, "available apps (got from the SYSTEM) count: " + availableApps.size());

                // check if items from storage are not null:
                try {
                    // Serves only to detect a null list; a null storedItems is replaced by a fresh
                    // read from storage.
                    int tempCount = tempStoredItems.size();
                }
                catch(Exception ex) {
                    // storedItems may be null here, so reload them from storage
                    tempStoredItems = repository.findAll(true);
                }
                // find those stored items, that are no longer available (and need to be removed):
                List<AppItem> itemsToBeRemoved = findItemsIn_A_not_in_B(tempStoredItems, availableApps);
                // remove those items from local storage:
                removeItems(itemsToBeRemoved);

                // find those items, that are newly available (and need to be added):
                List<AppItem> itemsToBeAdded = findItemsIn_A_not_in_B(availableApps, tempStoredItems);
                // add those items to local storage:
                addItems(itemsToBeAdded);

                // get the final list:
                List<AppItem> finalList = repository.findAll(true);

                // recalculate their priority:
                recalculatePriorities(finalList);

                // Reached only after removals and additions are stored; finalList is re-read, so
                // it holds the stored records whose priorities were just recalculated.
                if (this.listener != null) {
                    this.listener.onAppItems(finalList);
                }
                if (this.listener != null) {
                    this.listener.onFinished();
                }
            }
        );
    }

    /**
     * Each item must be a managed Realm object, because its own Realm runs the write. A
     * transaction opens only when the stored priority differs from PriorityApps.
     */
    private void recalculatePriorities(List<AppItem> finalList) {
        for (AppItem appItem : finalList) {
            int calculatedPriority = PriorityApps.getPriorityForPackage(appItem.getPackageName());
            if (appItem.getPriority() != calculatedPriority) {
                appItem.getRealm().executeTransaction(r -> {
                    appItem.setPriority(calculatedPriority);
                });
            }
        }
    }

    private void removeItems(List<AppItem> itemsToBeRemoved) {
        MyLog.d(LOGTAG, " * removing " + itemsToBeRemoved.size() + " items from local storage.");
        repository.getAppItemDbDataSource().removeAll(itemsToBeRemoved);
    }

    private void addItems(List<AppItem> itemsToBeAdded) {
        MyLog.d(LOGTAG, " * adding " + itemsToBeAdded.size() + " items to local storage.");
        repository.getAppItemDbDataSource().saveAll(itemsToBeAdded);
    }

    /**
     * Returns the items of A whose package name is absent from B, in A's order. A null or empty A
     * gives a new empty list; a null or empty B returns A itself, not a copy.
     */
    private List<AppItem> findItemsIn_A_not_in_B(List<AppItem> itemsInListA, List<AppItem> itemsInListB) {
        List<AppItem> result = new ArrayList<>();
        if (itemsInListA == null || itemsInListA.size() == 0) {
            return result;
        }
        if (itemsInListB == null || itemsInListB.size() == 0) {
            return itemsInListA;
        }
        for (AppItem itemInA : itemsInListA) {
            if (!repository.containsByPackageName(itemsInListB, itemInA.getPackageName())) {
                result.add(itemInA);
            }
        }
        return result;
    }

    public interface AppItemSynchronizerListener {
        void onAppItems(List<AppItem> appItems);
        void onStarted();
        void onFinished();
    }
}
