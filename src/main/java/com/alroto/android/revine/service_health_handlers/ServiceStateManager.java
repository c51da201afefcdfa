/*
 * Checks on a background thread whether each service class in SERVICE_LIST is running and starts
 * the ones that are not. start() hands processCheck() to AsyncTask's executor; processCheck asks
 * isMyServiceRunning about each class and calls startService only on a false answer.
 */
package com.alroto.android.revine.service_health_handlers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alroto.android.revine.notification_handling.NotificationService;
import com.alroto.android.revine.utils.logging.MyLog;

public class ServiceStateManager {
    public static final String LOGTAG = "ServiceStateManager-Receiver";
    private Context context;

    private static final Class[] SERVICE_LIST = new Class[] {
        NotificationService.class
    };

    public ServiceStateManager(Context context) {
        this.context = context;
    }

    public void start() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                processCheck();
            }
        });
    }

    private void processCheck() {
        for (Class classToStart : SERVICE_LIST) {
            MyLog.d(LOGTAG, "Checking service state :: " + classToStart.getName());
            if (!isMyServiceRunning(context, classToStart)) {
                MyLog.d(LOGTAG, "Starting service :: " +  classToStart.getName());
                try {
                // A failed startService, for example when the system refuses a start from the
                // background, is logged and the loop moves on to the next class.
                context.startService(new Intent(context, classToStart));
                } catch(Exception e) {
                    MyLog.e(LOGTAG, "Error while starting service ...", e);
                }
            }
        }
    }

    public boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Compares fully qualified class names against the running services reported by
            // ActivityManager; Integer.MAX_VALUE asks for the list with no practical upper limit.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    MyLog.d(LOGTAG, "Service is runing !  (" + serviceClass.getName() + ")");
                    return true;
                }
            }
            MyLog.d(LOGTAG, "Service is NOT runing !  (" + serviceClass.getName() + ")");
            return false;
        } catch(Exception e) {
            // Any error counts as not running, so processCheck will then try to start the service.
            return false;
        }
    }
}
