/*
 * Debug helpers that tell whether the caller runs on the main thread and describe the current
 * thread for logging.
 */
package com.alroto.android.revine.utils.thread_handling;

import android.os.Looper;

import com.alroto.android.revine.utils.logging.MyLog;

public class ThreadHelper {

    public static final String LOGTAG = "ThreadHelper";

    public static boolean isMainThread() {
        // The main thread is the one owning the main Looper, so a reference comparison is enough.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void logIsMainThread( final String logMsg ) {
        if ( ThreadHelper.isMainThread() ) {
            MyLog.d( LOGTAG, ">> IS MAIN Thread :: " + logMsg );
        } else {
            MyLog.d( LOGTAG, ">> IS NOT MAIN Thread :: " + logMsg );
        }
    }

    public static long getThreadId() {
        return Thread.currentThread().getId();
    }

    public static String getThreadSignature() {
        Thread t = Thread.currentThread();
        long id = t.getId();
        String name = t.getName();
        long priority = t.getPriority();
        String gname = t.getThreadGroup().getName();
        // A thread named worker with id 12, priority 5 in group main yields
        // worker:id_12:p_5:grp_main.
        return (name + ":id_" + id + ":p_" + priority + ":grp_" + gname);
    }
}
