/*
 * Robolectric tests of the settings tab, reached through MainActivity's bottom navigation.
 * openSettings marks the app's notification listener as enabled and the tutorial as finished, then
 * selects the settings tab and idles the looper. The tests cover the help link, the
 * media-monitoring switch with and without storage permission, and the deletion of items older
 * than 30 days. For the switch they check the stored preference, the service stop and start, the
 * toasts and the permission request, and the deletion is checked directly in the Realm database.
 * The texts helper flattens a dialog's views into one string for matching.
 */
package com.alroto.android.revine.ui.settings;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper.TAG_MEDIA_MONITORING_ACTIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.MainActivity;
import com.alroto.android.revine.R;
import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.media_monitoring.FileObserverService;
import com.alroto.android.revine.notification_handling.NotificationService;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaMessage;
import com.alroto.android.revine.notification_handling.entity.whatsapp_entities.WaNotification;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import cn.refactor.lib.colordialog.PromptDialog;
import io.realm.Realm;

public class SettingsJobTest extends AppTestBase {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void linkSwitchAndDeletionOfOldItems() throws Exception {
        Date old = bound(-5), recent = bound(5); // five minutes past / before the 30-day bound
        Realm realm = RealmConfigHolder.getInstance().getMainRealm();
        // All rows are seeded in one transaction before the screen opens.
        realm.executeTransaction(r -> {
            r.insertOrUpdate(notification(1L, old, null));
            WaNotification wa = new WaNotification();
            wa.setId(7L);
            // Notification 2 carries a WaNotification with id 7, to check that it is deleted along
            // with its old parent.
            r.insertOrUpdate(notification(2L, old, wa));
            r.insertOrUpdate(notification(3L, recent, null));
            // Messages are judged by their created date, with one on each side of the bound.
            r.insertOrUpdate(message(1L, old));
            r.insertOrUpdate(message(2L, recent));
        });
        // Granted here, unlike in the second test, so turning monitoring back on is allowed.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MainActivity a = openSettings();

        a.findViewById(R.id.tv_tutorial_link).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(SettingsFragment.URL_DONTKILLMYAPP, web.getDataString());

        // the service runs from the main screen's start; the switch stops and starts it again
        ShadowApplication sa = shadowOf(app);
        SwitchCompat sw = a.findViewById(R.id.sw_media_monitoring);
        assertTrue(sw.isChecked());
        sw.performClick();
        // The default given to getBoolean is true, so false here shows that the switch stored
        // false.
        assertFalse(SharedPreferencesHelper.getInstance().getBoolean(TAG_MEDIA_MONITORING_ACTIVE, true));
        assertEquals(FileObserverService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
        assertEquals(a.getString(R.string.settings_media_monitoring_stopped_toast_text), ShadowToast.getTextOfLatestToast());
        // Clears the record of the service start made by the main screen, so the check below sees
        // only the restart.
        sa.clearStartedServices();
        sw.performClick();
        // The default here is false, so true shows that the value was stored.
        assertTrue(sw.isChecked() && SharedPreferencesHelper.getInstance().getBoolean(TAG_MEDIA_MONITORING_ACTIVE, false));
        assertEquals(FileObserverService.class.getName(), sa.getNextStartedService().getComponent().getClassName());
        assertEquals(a.getString(R.string.settings_media_monitoring_activated_toast_text), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.bt_delete_old_items).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls at most 500 times, 20 ms apart (about 10 s), idling the main looper each time,
        // until the result PromptDialog is the latest dialog. If it never shows, the text check
        // below fails on the confirmation dialog.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof PromptDialog); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Each TextView's text is followed by "|", so " 2|" means a count of exactly 2, not for
        // example 20. This equals the two notifications past the bound.
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(a.getString(R.string.deleted_items) + " 2|"));
        // Only the recent notification 3 and message 2 survive, and the WaNotification of deleted
        // notification 2 is gone as well.
        assertEquals(3L, (long) realm.where(MyNotification.class).findFirst().getId());
        assertEquals(1, realm.where(MyNotification.class).count());
        assertEquals(2L, (long) realm.where(WaMessage.class).findFirst().getId());
        assertEquals(1, realm.where(WaMessage.class).count());
        assertEquals(0, realm.where(WaNotification.class).count());
    }

    @Test
    public void switchWithoutStoragePermissionTurnsOffAndOffersTheRequest() {
        // Monitoring starts off and, unlike in the first test, no storage permission is granted.
        SharedPreferencesHelper.getInstance().setBoolean(TAG_MEDIA_MONITORING_ACTIVE, false);
        MainActivity a = openSettings();
        SwitchCompat sw = a.findViewById(R.id.sw_media_monitoring);
        assertFalse(sw.isChecked());
        sw.performClick();
        ShadowLooper.idleMainLooper();
        // The switch goes back off because the permission is missing, the preference stays false
        // and no service starts.
        assertFalse(sw.isChecked());
        assertFalse(SharedPreferencesHelper.getInstance().getBoolean(TAG_MEDIA_MONITORING_ACTIVE, true));
        assertNull(shadowOf(app).peekNextStartedService());

        // The main screen's own request is kept, so that a new request can be told apart by
        // identity.
        Object asked = shadowOf(a).getLastRequestedPermission(); // the main screen's own request
        // The snackbar action asks again for the permission, with the storage request code.
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        assertEquals(MainActivity.PERMISSION_REQUEST_STORAGE, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    private MainActivity openSettings() {
        // Lists NotificationService in the secure setting that holds the enabled notification
        // listeners, so the app sees listener access as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        SharedPreferencesHelper.getInstance().setBoolean("_tutorial_finished", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        // Idling lets the settings fragment attach, so its views can be found through the
        // activity.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static Date bound(int minutes) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls back into earlier months as needed. The 5-minute margins
        // leave room for the time that passes before the deletion runs.
        c.add(Calendar.DAY_OF_MONTH, -30);
        c.add(Calendar.MINUTE, minutes);
        return c.getTime();
    }

    private static MyNotification notification(Long id, Date received, WaNotification wa) {
        MyNotification n = new MyNotification();
        n.setId(id);
        n.setReceived(received);
        n.setActive(true);
        n.setWaNotification(wa);
        return n;
    }

    private static WaMessage message(Long id, Date created) {
        WaMessage m = new WaMessage();
        m.setId(id);
        m.setCreated(created);
        m.setActive(true);
        return m;
    }

    private static String texts(View v) {
        // A Button is a TextView as well, so button labels are included, each followed by "|" as a
        // separator.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        // Walks the tree depth-first and concatenates the texts of all descendants; a view that is
        // neither a TextView nor a ViewGroup gives an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
