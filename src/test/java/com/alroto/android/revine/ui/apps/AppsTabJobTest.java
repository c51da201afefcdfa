/*
 * Checks the Apps tab of MainActivity, which lists stored AppItems that are selected, with
 * PriorityApps packages first and the rest by name. A NOTIFICATION_RECEIVED broadcast makes the
 * tab reload from the database until the activity is destroyed. A row click opens
 * NotificationListCommonActivity for that package, the add button opens the app selector on click
 * and the listener settings on long click, and a long press on a row shows a snackbar about media
 * monitoring. The static helpers names, row and store are reused by ChooseAppsJobTest.
 */
package com.alroto.android.revine.ui.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.*;
import com.alroto.android.revine.app_monitoring.enums.PriorityApps;
import com.alroto.android.revine.notification_handling.NotificationService;
import com.alroto.android.revine.notification_handling.broadcasting.*;
import com.alroto.android.revine.notification_handling.database.AppItemDbDataSource;
import com.alroto.android.revine.notification_handling.entity.*;
import com.alroto.android.revine.ui.apps.app_selector.AppSelectorActivity;
import com.alroto.android.revine.ui.notifications.notification_list.ActivityLoader;
import com.alroto.android.revine.ui.notifications.notification_list.common.NotificationListCommonActivity;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;
import com.dexafree.materialList.view.MaterialListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;
import java.util.concurrent.TimeUnit;

/** Job 5: the Apps tab of the main screen. */
public class AppsTabJobTest extends AppTestBase {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Kept so the first test can destroy the activity and check that reloading stops.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Reads the AppItem tag of every adapter card, off-screen ones included, in list order; a card
     * whose tag is not an AppItem would throw ClassCastException.
     */
    static List<String> names(MaterialListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((AppItem) list.getAdapter().getCard(i).getTag()).getAppName());
        }
        return names;
    }

    /** The item view of a list position, laid out tall enough for every card. */
    public static View row(MaterialListView list, int pos) {
        // Measures and lays the list out at 1000 by 5000 pixels so view holders exist for every
        // position; findViewHolderForAdapterPosition gives null for a position that is not laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Saves an AppItem with its priority taken from PriorityApps, matching what the selector's
     * sync stores.
     */
    public static void store(String pack, String name, boolean selected) {
        AppItem item = new AppItem();
        item.setPackageName(pack);
        item.setAppName(name);
        item.setSelected(selected);
        item.setPriority(PriorityApps.getPriorityForPackage(pack)); // as the selector's sync sets it
        new AppItemDbDataSource().save(item);
    }

    /**
     * The listener setting and the _tutorial_finished preference must both be written before
     * setup() builds MainActivity; the returned list is the tab's R.id.ml_apps.
     */
    private MaterialListView startMain() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        SharedPreferencesHelper.getInstance().setBoolean("_tutorial_finished", true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.ml_apps);
    }

    /**
     * Long-presses a row, then idles the main looper for one second so an earlier snackbar
     * finishes leaving, and returns the text view of the snackbar now shown.
     */
    private static TextView snack(MaterialListView list, int pos) {
        row(list, pos).performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the previous snackbar leaves first
        return list.getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
    }

    @Test
    public void appsTabListsSelectedAppsByPriorityReloadsAndOpens() {
        store("org.example.zeta", "Zeta", true);
        store("com.viber.voip", "Viber", true);
        store("org.example.mail", "Mail", false);
        store("com.whatsapp", "WhatsApp", true);
        store("org.example.alpha", "Alpha", true);
        // Two PriorityApps packages lead in priority order, then the two unknown packages by name;
        // the unselected one is left out.
        MaterialListView list = startMain();
        // prioritised apps first, then the unknown packages by name; unselected ones not at all
        assertEquals("[WhatsApp, Viber, Alpha, Zeta]", names(list).toString());

        // Selecting the stored item alone changes nothing on screen; the broadcast below makes the
        // tab reload, and the newly selected app sorts between Alpha and Zeta.
        store("org.example.mail", "Mail", true);
        new BroadcastHelper(app).sendBroadcast(new MyNotification(), BroadcastType.NOTIFICATION_RECEIVED);
        ShadowLooper.idleMainLooper();
        assertEquals("[WhatsApp, Viber, Alpha, Mail, Zeta]", names(list).toString());

        // Position 1 is the second prioritised app; the started intent carries its package under
        // ActivityLoader.APP_ITEM_ID_KEY_NAME.
        row(list, 1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationListCommonActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.viber.voip", opened.getStringExtra(ActivityLoader.APP_ITEM_ID_KEY_NAME));

        View fab = list.getRootView().findViewById(R.id.fab_add);
        fab.performClick();
        assertEquals(AppSelectorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A long click on the add button opens the system notification listener settings.
        fab.performLongClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // After destroy, a stored change plus a broadcast leave the list with its five earlier
        // names.
        controller.destroy(); // the tab goes with the screen and no longer reloads
        store("org.example.beta", "Beta", true);
        new BroadcastHelper(app).sendBroadcast(new MyNotification(), BroadcastType.NOTIFICATION_RECEIVED);
        ShadowLooper.idleMainLooper();
        assertEquals("[WhatsApp, Viber, Alpha, Mail, Zeta]", names(list).toString());
    }

    @Test
    public void longPressTellsMediaMonitoringState() {
        // granted before the main screen, which takes it up
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permissions are granted before startMain so the main screen sees them when it
        // starts.
        store("com.whatsapp", "WhatsApp", true);
        store("com.viber.voip", "Viber", true);
        MaterialListView list = startMain();

        // The second row's package gets the "not available" message; the first row's gets "on"
        // while the _rvn_media_monitoring_active preference is unset.
        assertEquals("Media monitoring is not available for Viber", snack(list, 1).getText().toString());
        assertEquals("Media monitoring is on for WhatsApp", snack(list, 0).getText().toString());
        SharedPreferencesHelper.getInstance().setBoolean("_rvn_media_monitoring_active", false);
        // With the preference set to false the same row reports "off", and that snackbar's action
        // moves navigation to the settings destination.
        TextView off = snack(list, 0);
        assertEquals("Media monitoring is off for WhatsApp", off.getText().toString());
        ((View) off.getParent()).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.navigation_settings, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }
}
