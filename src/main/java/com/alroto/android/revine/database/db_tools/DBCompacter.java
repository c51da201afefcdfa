/*
 * Compacts the default Realm file at most once every seven days and reports the outcome to an
 * optional listener. compact runs its checks in order: an activity must be present, the weekly
 * interval must have passed, and after the main realm is closed, no Realm instance may remain
 * open. Only then does an AsyncTask run the compaction, with a progress indicator shown if it
 * takes longer than 750 ms. The finish time is stored in shared preferences for the next weekly
 * check.
 */
package com.alroto.android.revine.database.db_tools;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.progress.ProgressHelper;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;

import io.realm.Realm;

import java.util.Date;

public class DBCompacter {
    public static final String LOGTAG = "DBCompacter";
    private Activity activity;
    private CompactListener listener;

    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the main thread, and read by the
     * delayed progress runnable.
     */
    private boolean isCompacterRunning = false;

    public DBCompacter(Activity activity, CompactListener listener){
        this.activity = activity;
        this.listener = listener;
    }

    public interface CompactListener{
        void onFinished(boolean success);
    }

    public void compact(){
        //Context null: back
        if(activity == null) {
            if(listener != null) {
                listener.onFinished(false);
            }
            return;
        }

        //check if we should run this
        if(!shouldRun()) {
            if(listener != null) {
                listener.onFinished(false);
            }
            return;
        }

        try{
            //close main realm instance
            RealmConfigHolder.getInstance().getMainRealm().close();
            RealmConfigHolder.getInstance().closeMainRealm();
        }catch (Exception e){
            MyLog.e(LOGTAG,"DB Compacter failed to run :: error closing realm instances.",e);
            if(listener != null) {
                listener.onFinished(false);
            }
            return;
        }

        int globalDbInstances = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        int localDbInstances = Realm.getLocalInstanceCount(Realm.getDefaultConfiguration());




        //check if we can compact => if active instances, don't bother
        if(globalDbInstances <= 0 && localDbInstances <= 0){
            //run
            //run after some delay
            new Handler().postDelayed(() -> {
                // If compaction has already finished within the 750 ms delay, no progress
                // indicator is shown, so it does not flash briefly.
                if(isCompacterRunning)
                {
                    ProgressHelper.getInstance().startIndeterminate(activity, "Compacting database, please wait...");
                }
            },750);

            AsyncTask<Void,Void,Void> task = new AsyncTask<Void,Void,Void>(){
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Set before doInBackground starts, so the delayed check above sees true while
                    // compaction is still running.
                    isCompacterRunning = true;
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    long start = System.currentTimeMillis();
                    boolean res = Realm.compactRealm(Realm.getDefaultConfiguration());
                    long elapsed = System.currentTimeMillis() - start;
                    MyLog.d(LOGTAG,"Realm compact success state: " + res + " took " + (elapsed) + " ms");
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    isCompacterRunning = false;
                    SharedPreferencesHelper.getInstance().setLong("_compacter_last_run",new Date().getTime());
                    ProgressHelper.getInstance().close();
                    if(listener != null){
                        // Reports true even when compactRealm returned false; that result is only
                        // logged.
                        listener.onFinished(true);
                    }
                }
            };

            task.execute();
        }else{
            MyLog.d(LOGTAG,"Can't compact, db still open. [" + globalDbInstances + "," + localDbInstances + "]");
            if(listener != null){
                listener.onFinished(false);
            }
            return;
        }

    }

    private boolean shouldRun() {
        //Last runned in the last week? return false!
        long lastRun = SharedPreferencesHelper.getInstance().getLong("_compacter_last_run",-1l);
        // INTERVAL_DAY*7 is 604,800,000 ms; with no stored run, the default of -1 makes the
        // difference larger than that, so the first call runs.
        if(System.currentTimeMillis() - lastRun <= (AlarmManager.INTERVAL_DAY*7)){
            return false;
        }else{
            return true;
        }
    }
}
