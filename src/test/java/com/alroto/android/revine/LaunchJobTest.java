/*
 * Drives the app's start-up path under Robolectric: a splash screen that first shows a consent
 * dialog, then routes either to the tutorial or to the main screen, plus the throttled database
 * compaction. The splash and the compacter work off the main thread, so the helpers poll while
 * idling the main looper. nextStarted consumes one started-activity intent per call, so its calls
 * must follow the order in which the app starts screens. tutorialDoneWithAccess is public and
 * static so that other tests can put the app past its first-run gate.
 */
package com.alroto.android.revine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.database.db_tools.DBCompacter;
import com.alroto.android.revine.notification_handling.database.AppItemDbDataSource;
import com.alroto.android.revine.notification_handling.entity.AppItem;
import com.alroto.android.revine.tutorial.TutorialActivity;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;
import com.dexafree.materialList.view.MaterialListView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.hms.ads.banner.BannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class LaunchJobTest extends AppTestBase {

    /**
     * Application context whose shadow keeps the queue of started activities that nextStarted
     * reads.
     */
    private final android.app.Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void firstLaunchAsksConsentThenTutorial_nextLaunchOpensMainScreenWithoutAsking() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // On a first launch the consent dialog is up and no screen has been started yet; the
        // splash waits for a choice.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Index 0 is the first button in the depth-first order of buttons(); after that choice the
        // splash starts MainActivity.
        buttons(consent.getWindow().getDecorView()).get(0).performClick();
        // MainActivity gets the intent the splash sent. With the tutorial not done, it finishes at
        // once and hands over to TutorialActivity without requesting any permission.
        MainActivity gate = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(gate).getLastRequestedPermission()); // nothing more set up behind the tutorial
        nextStarted(TutorialActivity.class);

        // Second launch state: the tutorial flag and notification access are set, and one selected
        // app is saved, which gives the single list entry checked at the end.
        tutorialDoneWithAccess();
        AppItem whatsapp = new AppItem();
        whatsapp.setPackageName("com.whatsapp");
        whatsapp.setAppName("WhatsApp");
        whatsapp.setSelected(true);
        new AppItemDbDataSource().save(whatsapp);

        // Snapshot of all dialogs shown so far; an equal count after the relaunch proves the
        // stored consent is not asked for again.
        int asked = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent toMain = nextStarted(MainActivity.class);
        assertEquals(asked, ShadowDialog.getShownDialogs().size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Runs work the main screen posted during setup, such as filling the ad banner and the app
        // list, before the view checks.
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        assertEquals(3, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getMenu().size());
        assertEquals(1, ((BannerView) main.findViewById(R.id.adBannerView)).getChildCount());
        // One card, matching the one AppItem saved above.
        assertEquals(1, ((MaterialListView) main.findViewById(R.id.ml_apps)).getAdapter().getItemCount());
    }

    @Test
    public void nonPersonalConsentTurnsTheAdIdOff() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Index 1 is the second button found in the dialog's view tree; the splash still goes on
        // to MainActivity afterwards.
        buttons(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(1).performClick();
        nextStarted(MainActivity.class);
        // The choice is read back from the Application singleton once the splash has moved on.
        assertFalse(Application.getInstance().isUseAdId());
    }

    @Test
    public void databaseIsCompactedAtMostWeekly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first run compacts (true), and a second run right after reports false. Backdating
        // the stored last-run time by 8 days, more than the weekly limit, lets the third run
        // compact again.
        assertTrue(compact(activity));
        assertFalse(compact(activity));
        SharedPreferencesHelper.getInstance().setLong("_compacter_last_run", System.currentTimeMillis() - 8 * AlarmManager.INTERVAL_DAY);
        assertTrue(compact(activity));
    }

    /**
     * DBCompacter reports whether it compacted through the callback. This polls up to 250 times 20
     * ms, about 5 s, idling the main looper so that a callback posted there can run. ran.get(0)
     * throws if nothing was reported in time.
     */
    private static boolean compact(Activity activity) throws InterruptedException {
        List<Boolean> ran = new ArrayList<>();
        new DBCompacter(activity, ran::add).compact();
        for (int i = 0; i < 250 && ran.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return ran.get(0);
    }

    /** As after the tutorial: its flag stored and notification access on. */
    public static void tutorialDoneWithAccess() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        SharedPreferencesHelper.getInstance().setBoolean("_tutorial_finished", true);
        // Writes the listener component into the secure setting the platform reads for
        // notification access, as the app's notification service.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.alroto.android.revine.notification_handling.NotificationService").flattenToString());
    }

    /** The next activity the app starts (the splash may finish its database work in the background first). */
    private Intent nextStarted(Class<?> expected) throws InterruptedException {
        // Up to 100 tries 20 ms apart, about 2 s. It idles first so that starts posted to the main
        // thread happen, then fails fast if the started screen is not the expected one.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                assertEquals(expected.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started, expected " + expected.getSimpleName());
    }

    /**
     * Collects buttons depth-first in pre-order: a button, then its children in index order. The
     * indexes used in the tests rely on this order.
     */
    private static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<>();
        if (view instanceof Button) found.add((Button) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }
}
