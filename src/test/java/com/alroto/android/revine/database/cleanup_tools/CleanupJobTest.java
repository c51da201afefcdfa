/*
 * Checks the purge of inactive notifications that have no WaNotification link. The main screen
 * starts it, and InactiveCleanupManager runs it in delayed passes on AsyncTask's serial executor.
 * runPass advances the main looper clock by the manager's delay, waits until the executor has
 * drained past that pass, then idles the main looper for what the pass posts back.
 */
package com.alroto.android.revine.database.cleanup_tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;


import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.LaunchJobTest;
import com.alroto.android.revine.MainActivity;
import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

public class CleanupJobTest extends AppTestBase {

    @Test
    public void mainScreenPurgesInactiveWithoutWhatsappLinkInBatchesUntilNoneLeft() throws Exception {
        Realm realm = RealmConfigHolder.getInstance().getMainRealm();
        realm.beginTransaction();
        // 6003 rows: ids 1 to 6000 are inactive with no link and purgeable, 6001 and 6002 are
        // inactive with a link, and 6003 is active.
        for (long id = 1; id <= 6003; id++) { // 6000 purgeable, 2 inactive WhatsApp ones, 1 active
            MyNotification n = new MyNotification();
            n.setId(id);
            n.setReceived(new Date());
            n.setActive(id == 6003);
            if (id > 6000 && id < 6003) {
                WaNotification wa = new WaNotification();
                wa.setId(id);
                n.setWaNotification(wa);
            }
            realm.insertOrUpdate(n);
        }
        realm.commitTransaction();
        LaunchJobTest.tutorialDoneWithAccess();
        // Building the main screen is what schedules the first purge.
        Robolectric.buildActivity(MainActivity.class).setup();

        List<Long> left = new ArrayList<>();
        for (int pass = 0; pass < 3; pass++) {
            runPass();
            left.add(realm.where(MyNotification.class).equalTo("active", false).isNull("waNotification").count());
        }
        // 6000 purgeable rows fall to 3500, then 1000, then 0, so the first two passes each remove
        // 2500 and the third removes the last 1000.
        assertEquals(Arrays.asList(3500L, 1000L, 0L), left);
        // Only the two linked rows and the active one remain.
        assertEquals(3, realm.where(MyNotification.class).count());
    }

    @Test
    public void everyFifthRegisteredDeletionStartsAPurge() throws Exception {
        Realm realm = RealmConfigHolder.getInstance().getMainRealm();
        realm.beginTransaction();
        MyNotification n = new MyNotification();
        n.setId(1L);
        n.setReceived(new Date());
        n.setActive(false);
        realm.insertOrUpdate(n);
        realm.commitTransaction();
        // Deletions 1 to 4 leave the single inactive row in place; the fifth registered deletion
        // starts a purge that removes it.
        for (int i = 1; i <= 5; i++) {
            InactiveCleanupManager.getInstance().registerDeletion();
            runPass();
            assertEquals(i < 5 ? 1 : 0, realm.where(MyNotification.class).count());
        }
    }

    private static void runPass() throws Exception {
        // Moves the main looper clock past the delay so the delayed pass gets queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InactiveCleanupManager.DELAY_BETWEEN_TASKS_MS));
        // The serial executor runs tasks one at a time in submission order, so this countdown only
        // happens after the pass queued before it has finished.
        CountDownLatch backgroundDone = new CountDownLatch(1); // runs after the pass: the executor is serial
        AsyncTask.SERIAL_EXECUTOR.execute(backgroundDone::countDown);
        assertTrue(backgroundDone.await(10, TimeUnit.SECONDS));
        // Delivers what the finished pass posted back to the main thread.
        ShadowLooper.idleMainLooper();
    }
}
