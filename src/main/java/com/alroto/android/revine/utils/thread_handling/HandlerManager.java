/*
 * Keeps one background Handler on its own HandlerThread, built eagerly at class load, and makes
 * main-thread Handlers on request.
 */
package com.alroto.android.revine.utils.thread_handling;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alroto.android.revine.Application;

public class HandlerManager {

    private static final HandlerManager ourInstance = new HandlerManager();

    public static HandlerManager getInstance() {
        return ourInstance;
    }

    private Handler bg_handler;

    private HandlerManager() {
        final HandlerThread thread = new HandlerThread( "RevineHandlerThread" );
        thread.start();
        // getLooper blocks until the started thread has prepared its Looper, which is why start
        // must come first.
        final Looper looper = thread.getLooper();
        bg_handler = new Handler( looper );
    }

    public Handler getBgHandler() {
        return bg_handler;
    }

    public static Handler getUiThreadHandler() {
        return new Handler( Application.getContext().getMainLooper() );
    }
}
