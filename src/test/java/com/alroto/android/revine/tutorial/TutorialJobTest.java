/*
 * Walks TutorialActivity's pages with the next button: welcome, media, permissions, a keep-alive
 * page and app selection. The permissions page holds until notification access is set, and the
 * last page holds until an app is picked. The second test follows the media button to the
 * all-files-access settings screen and checks that coming back with the grant starts media
 * monitoring. press() idles the main looper after each click so page changes finish before page()
 * reads the current fragment.
 */
package com.alroto.android.revine.tutorial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.MainActivity;
import com.alroto.android.revine.R;
import com.alroto.android.revine.media_monitoring.FileObserverService;
import com.alroto.android.revine.tutorial.fragments.TutorialFragmentAppSelector;
import com.alroto.android.revine.tutorial.fragments.TutorialFragmentDontKillMyApps;
import com.alroto.android.revine.tutorial.fragments.TutorialFragmentPermissions;
import com.alroto.android.revine.ui.apps.ChooseAppsJobTest;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;
import com.dexafree.materialList.view.MaterialListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class TutorialJobTest extends AppTestBase {

    @Test
    public void fivePagesGatedByNotificationAccessAndAppChoice_finishOpensMainScreen() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // Installs one app for the app-selection page to list.
        ChooseAppsJobTest.install("com.whatsapp", "WhatsApp", true);

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        View next = tutorial.findViewById(R.id.bt_next);
        // Three presses but only two page changes: without notification access the third press
        // leaves the permissions page in place.
        for (int i = 0; i < 3; i++) press(next); // welcome, media, then held on permissions
        assertTrue(page(tutorial) instanceof TutorialFragmentPermissions);

        // Sets the notification listener so the permissions page lets the next press through.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.alroto.android.revine.notification_handling.NotificationService").flattenToString());
        press(next);
        assertTrue(page(tutorial) instanceof TutorialFragmentDontKillMyApps);
        press(next);
        assertTrue(page(tutorial) instanceof TutorialFragmentAppSelector);

        MaterialListView apps = tutorial.findViewById(R.id.ml_apps);
        // The app list fills asynchronously; polls up to 200 times 20 ms, about 4 s, until it has
        // rows.
        for (int i = 0; i < 200 && apps.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Pressing next with nothing selected leaves the tutorial open.
        press(next); // no app chosen yet: stays
        assertFalse(tutorial.isFinishing());

        // Clicking the row's main layout selects the app.
        apps.getChildAt(0).findViewById(R.id.linlay_main).performClick();
        next.performClick();
        // Finishing stores the tutorial flag, closes the tutorial and opens the main screen.
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("_tutorial_finished", false));
        assertTrue(tutorial.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mediaButtonOpensAllFilesAccessSettings_theGrantStartsMediaMonitoringOnReturn() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        ActivityController<TutorialActivity> c = Robolectric.buildActivity(TutorialActivity.class).setup();
        View next = c.get().findViewById(R.id.bt_next);
        press(next);
        press(next); // welcome, media: on the permissions page
        View media = c.get().findViewById(R.id.bt_permission_multimedia);
        press(media);
        // The media button opens the platform's all-files-access settings instead of a runtime
        // permission request.
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // the user allows all-files access there and comes back
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Returning from settings triggers a resume, where the tutorial checks the grant again.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        // The grant turns the media-monitoring switch on and starts FileObserverService.
        assertTrue(SharedPreferencesHelper.getInstance().getBoolean("_rvn_media_monitoring_active", false));
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The media button is disabled once access is held.
        assertFalse(media.isEnabled());
    }

    private static void press(View button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Fragment page(TutorialActivity tutorial) {
        // The current page is whichever fragment occupies content_main.
        return tutorial.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }
}
