/*
 * Removes notifications that are marked inactive and have no linked waNotification from the
 * default Realm, in batches and off the main thread. Callers either report deletions through
 * registerDeletion, which starts a cleanup on every fifth call, or start one directly. A cleanup
 * waits a fixed delay and then runs one batch in an AsyncTask. When more rows match than one batch
 * holds, the task's completion schedules another delayed round, so a large backlog is cleared
 * batch by batch with pauses in between.
 */
package com.alroto.android.revine.database.cleanup_tools;

import android.os.AsyncTask;
import android.os.Handler;

import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.utils.logging.MyLog;

import io.realm.Realm;
import io.realm.RealmResults;

public class InactiveCleanupManager {
    /**
     * Upper bound on the rows deleted in one round; it is also subtracted from the match count to
     * decide whether another round is needed.
     */
    public static final int MAX_REMOVABLE_POOL_AT_ONCE = 2500;
    public static final int REGISTERED_DELETIONS_THRESHOLD = 5;
    public static final int DELAY_BETWEEN_TASKS_MS = 2500;



    public static final String LOGTAG = "InactiveCleanupManager | DBCleanupManager";
    private static InactiveCleanupManager ourInstance;
    /**
     * Counts the calls since the last triggered cleanup and is reset to zero after each trigger,
     * so the fifth, tenth and later multiples start a cleanup.
     */
    private int registeredDeletions = 0;

    /**
     * Creates the single shared instance on the first call, so all callers share one deletion
     * counter.
     */
    public static InactiveCleanupManager getInstance() {
        if(ourInstance == null){
            ourInstance = new InactiveCleanupManager();
        }
        return ourInstance;
    }

    private InactiveCleanupManager() {
    }


    public void registerDeletion(){
        registeredDeletions++;
        if(registeredDeletions >= REGISTERED_DELETIONS_THRESHOLD) {
            MyLog.d(LOGTAG,"DB Cleanup (remove inactive elements) >> registered deletions threshold [" + REGISTERED_DELETIONS_THRESHOLD + "] reached. Invoking DB background cleanup...");
            startRemoveInactiveInBackground();
            registeredDeletions = 0;
        }
    }

    public void startRemoveInactiveInBackground(){
        //start the task after an artificial delay
        MyLog.d(LOGTAG,"DB Cleanup (remove inactive elements) initiated. (waiting " + DELAY_BETWEEN_TASKS_MS + " millisecs...)");
        // new Handler() binds to the calling thread's Looper, so this method needs a thread that
        // has one; the reschedule from onPostExecute runs on the main thread, which does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startBGTask();
            }
        },DELAY_BETWEEN_TASKS_MS);

    }

    private void startBGTask() {
        MyLog.d(LOGTAG,"DB Cleanup (remove inactive elements) >> starting background task...");
        AsyncTask<Void,Void,Long> task = new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                MyLog.d(LOGTAG,"DB Cleanup (remove inactive elements) >> background task started, processing data...");
                Long remaining = removeInactiveElements();
                MyLog.d(LOGTAG,"DB Cleanup (remove inactive elements) >> background task finished.");
                return remaining;
            }

            @Override
            protected void onPostExecute(Long remaining) {
                super.onPostExecute(remaining);
                // A positive value means rows beyond this batch matched, so another delayed round
                // is queued; zero or a negative value ends the chain.
                if(remaining > 0){
                    MyLog.d(LOGTAG," <- <- " + remaining + " records remaining to next loop. Waiting for next loop...");
                    startRemoveInactiveInBackground();
                }
            }
        };

        task.execute();
    }


    private Long removeInactiveElements() {
        long remain = 0;
        MyLog.d(LOGTAG,"obtaining realm instance in async task...");
        // Opens a separate instance because this runs on the AsyncTask worker thread and a Realm
        // instance is bound to the thread that opened it; it is closed below.
        Realm realm = Realm.getInstance(Realm.getDefaultConfiguration());
        MyLog.d(LOGTAG," >> [realm:" + realm + "] [isClosed:" + realm.isClosed() + "]");
        try{
            long count = realm.where(MyNotification.class).equalTo("active",false).isNull("waNotification").count();
            // Example: 6000 matches give 3500, then 3500 give 1000, then 1000 give -1500, so two
            // more rounds follow and the third stops the chain.
            remain = count - MAX_REMOVABLE_POOL_AT_ONCE;
            final RealmResults<MyNotification> items_to_delete = realm.where(MyNotification.class).equalTo("active",false).isNull("waNotification").limit(MAX_REMOVABLE_POOL_AT_ONCE).findAll();
            realm.executeTransaction(realm1 -> {
                MyLog.d(LOGTAG," :: found " + items_to_delete.size() + " items to delete.");
                items_to_delete.deleteAllFromRealm();
                MyLog.d(LOGTAG," :: DELETED.");
            });
        }catch (Exception e){
            // An error reports nothing remaining, which stops the rescheduling chain instead of
            // retrying.
            remain = 0;
            MyLog.e(LOGTAG," >>>> error in processing [realm:" + (realm==null?"null":realm) + "] [isClosed:" + (realm==null?"null":realm.isClosed()) + "]",e);
        }

        realm.close();
        MyLog.d(LOGTAG," >> after finished [realm:" + realm + "] [isClosed:" + realm.isClosed() + "]");
        MyLog.d(LOGTAG," :: found " + remain + " elemets remaining to next loop.");
        return remain;
    }
}
