package com.alroto.android.revine.media_monitoring;

import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;
import android.os.IBinder;

import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.utils.io.FileUtils;
import com.alroto.android.revine.utils.io.MediaDirectoryUtils;
import com.alroto.android.revine.utils.io.MediaSyncHelper;
import com.alroto.android.revine.utils.logging.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches the media folders of the apps that have them and copies each new file into the matching
 * revine-media-storage folder, so media the messenger deletes later stays. A copy taken while the
 * file was still being written is refilled by MediaSyncHelper.
 */
public class FileObserverService extends Service {

    public static final String LOGTAG = "FileObserverService";

    private final List<FileObserver> observers = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (observers.isEmpty()) {
            startWatching();
        }
        return START_STICKY;
    }

    private void startWatching() {
        for (PriorityApps app : PriorityApps.values()) {
            if (app.getDirectoriesToWatch() == null) continue;
            for (File dir : app.getDirectoriesToWatch()) {
                File inbound = MediaDirectoryUtils.getAbsolutePathForDirInbound(dir);
                File outbound = MediaDirectoryUtils.getAbsolutePathForDirOutbound(dir);
                // A folder the messenger has not made yet is not watched.
                if (!inbound.isDirectory()) continue;
                outbound.mkdirs();
                MediaSyncHelper syncHelper = new MediaSyncHelper(inbound, outbound);
                syncHelper.sync();

                // CREATE copies early; CLOSE_WRITE and MOVED_TO copy the finished file.
                FileObserver observer = new FileObserver(inbound.getAbsolutePath(), FileObserver.CREATE | FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
                    @Override
                    public void onEvent(int event, String path) {
                        if (path == null) return;
                        MyLog.d(LOGTAG, "event " + event + " on " + path);
                        FileUtils.copy(new File(inbound, path), new File(outbound, path));
                        syncHelper.sync();
                    }
                };
                observer.startWatching();
                observers.add(observer);
            }
        }
        MyLog.d(LOGTAG, "watching " + observers.size() + " folders");
    }

    @Override
    public void onDestroy() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
