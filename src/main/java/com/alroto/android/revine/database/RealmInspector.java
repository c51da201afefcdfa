/*
 * Logs, once a second, how many Realm instances are open for the default configuration, so Realm
 * instances that are never closed can be spotted. start sets the flag and runs the first tick;
 * each tick posts the next one through a Handler on the main looper. stop clears the flag and
 * removes pending ticks.
 */
package com.alroto.android.revine.database;

import android.os.Handler;
import android.os.Looper;

import com.alroto.android.revine.utils.logging.MyLog;
import com.alroto.android.revine.utils.time.TimeHelper;

import io.realm.Realm;

public class RealmInspector {

    public static final String LOGTAG = "RealmInspector";
    private static final RealmInspector ourInstance = new RealmInspector();



    private boolean isRunning = false;
    private final Handler handler = new Handler(Looper.getMainLooper());


    public static RealmInspector getInstance() {
        return ourInstance;
    }

    private RealmInspector() {
    }

    public void start() {
        if (isRunning) {
            MyLog.d(LOGTAG, "already runing...");
            return;
        }

        isRunning = true;
        // The first count is logged right away on the calling thread. Later counts follow every
        // SECOND_IN_MILLIS on the main thread.
        loops();
    }

    public void stop() {
        if (!isRunning) {
            MyLog.d(LOGTAG, "is not runing...");
            return;
        }

        // The pending tick is dropped, so a quick restart runs one loop only.
        isRunning = false;
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void loops() {
        // Ends the self-posting chain if a tick still runs after stop cleared the flag.
        if (!isRunning)
            return;

        MyLog.d(LOGTAG, "Realm GLOBAL INSTANCES COUNT:  " + Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));

        //start the repeating task again...
        handler.postDelayed(
                () -> {
                    loops();
                },
                TimeHelper.SECOND_IN_MILLIS);
    }
}
