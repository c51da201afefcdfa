/*
 * Deletes every notification received before a cutoff date, along with the WhatsApp message
 * helpers created before it, and reports the number of deleted notifications through a callback.
 * The cutoff is fixed when the object is built, as the current time minus the given number of
 * days, and every later call reuses it. start runs the deletion in an AsyncTask and hands the
 * result to the callback on the main thread. getOutdatedItemsCount instead queries the main realm
 * synchronously on the caller's thread.
 */
package com.alroto.android.revine.database.cleanup_tools;

import android.os.AsyncTask;

import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaMessage;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.Date;

public class OutdatedCleanupManager {
    public static final String LOGTAG = "OutdatedCleanupManager | DBCleanupManager";

    private int daysThreshold;
    private OutdatedCleanupManager.CleanupCallback callback;
    private Date thresholdDate;
    private long totalRemovedCount = 0;

    public OutdatedCleanupManager(int daysThreshold, CleanupCallback callback){
        this.daysThreshold = daysThreshold;
        this.callback = callback;
        // The cutoff is computed only here, so a manager kept for a long time keeps its original
        // cutoff; a fresh cutoff needs a new instance.
        this.calculateThresholdDate();
    }

    private void calculateThresholdDate(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Example: a daysThreshold of 30 moves the current time back 30 days, and Calendar rolls
        // across month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH,daysThreshold*-1);
        this.thresholdDate = calendar.getTime();
    }

    public long getOutdatedItemsCount(){
        Realm realm = RealmConfigHolder.getInstance().getMainRealm();
        // Counts only active notifications, while removeOutdatedElements deletes old ones whatever
        // their active flag, so the two numbers can differ.
        long count = realm.where(MyNotification.class).equalTo("active",true).lessThan("received",this.thresholdDate).count();
        MyLog.d(LOGTAG," @ returning outdated notifications count: " + count);
        return count;
    }

    public void start(){
        MyLog.d(LOGTAG," @ started...");
        AsyncTask<Void,Void,Long> task  = new AsyncTask<Void,Void,Long>(){

            @Override
            protected Long doInBackground(Void... voids) {
                MyLog.d(LOGTAG," @ background task started, processing data...");
                long removedCount = removeOutdatedElements();
                MyLog.d(LOGTAG," @ background task finished.");
                return removedCount;
            }

            @Override
            protected void onPostExecute(Long aLong) {
                super.onPostExecute(aLong);
                // Receives the number of deleted notifications, or -1 when any step threw.
                callback.onFinished(aLong);
            }
        };

        task.execute();

    }

    private Long removeOutdatedElements() {
        long removed = 0;
        // Uses its own instance because this runs on the worker thread; it is closed after all
        // three steps.
        Realm realm = Realm.getInstance(Realm.getDefaultConfiguration());
        try{
            //remove outdated whatsapp message helpers
            RealmResults<WaMessage> waMessages = realm.where(WaMessage.class).lessThan("created",this.thresholdDate).findAll();
            MyLog.d(LOGTAG," @ found " + waMessages.size() + " WaMessages, deleting ...");
            realm.executeTransaction(realm1 -> {
                waMessages.deleteAllFromRealm();
                MyLog.d(LOGTAG," @ WaMessages, REMOVED.");
            });


            final RealmResults<MyNotification> waOutdated = realm.where(MyNotification.class).lessThan("received",this.thresholdDate).isNotNull("waNotification").findAll();
            // The size is read before the transaction because the results are live and would
            // shrink to zero once their rows are deleted.
            removed = removed + waOutdated.size();
            //get notifications that have waNotification - whatsapp ones - and delete those first
            realm.executeTransaction(realm1 -> {
                MyLog.d(LOGTAG," @ found " + waOutdated.size() + " MyNotifications with WaNotification, deleting ...");
                for(MyNotification mn : waOutdated){
                    // The linked waNotification is deleted first because mn can no longer be read
                    // once it has been removed.
                    mn.getWaNotification().deleteFromRealm();
                    mn.deleteFromRealm();
                }
                MyLog.d(LOGTAG," @ MyNotifications with WaNotification, REMOVED.");
            });


            //delete others
            final RealmResults<MyNotification> others = realm.where(MyNotification.class).lessThan("received",this.thresholdDate).isNull("waNotification").findAll();
            removed = removed + others.size();
            realm.executeTransaction(realm1 -> {
                MyLog.d(LOGTAG," @ found " + others.size() + " MyNotifications, deleting ...");
                others.deleteAllFromRealm();
                MyLog.d(LOGTAG," @ MyNotifications with WaNotification, REMOVED.");
            });
        }catch (Exception e){
            // Each step commits its own transaction, so the steps completed before the exception
            // stay deleted even though -1 is returned.
            removed = -1;
        }
        realm.close();
        return removed;
    }

    /**
     * Implemented by callers to receive the result of start on the main thread.
     */
    public interface CleanupCallback{
        void onFinished(long removedCount);
    }

}
