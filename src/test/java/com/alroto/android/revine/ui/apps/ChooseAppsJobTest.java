/*
 * Checks AppSelectorActivity, which reads the installed apps on a background task and keeps them
 * as AppItems in the database. Fake packages are installed into Robolectric's package manager, the
 * selector is opened, and the test polls until the list matches a condition. It then checks that
 * only launchable packages are listed, that the title counts selected and stored items, that a row
 * click toggles selection, that the monitoring filter changes only when the activity pauses, and
 * that title long presses select all and then none. A second test checks that sync removes a
 * stored app that is no longer installed and keeps the selection of one that is.
 */
package com.alroto.android.revine.ui.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.R;
import com.alroto.android.revine.app_monitoring.MonitoringConfig;
import com.alroto.android.revine.notification_handling.database.AppItemDbDataSource;
import com.alroto.android.revine.notification_handling.entity.MyNotification;
import com.alroto.android.revine.ui.apps.app_selector.AppSelectorActivity;
import com.dexafree.materialList.view.MaterialListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.Predicate;

/** Job 4: the app selector lists the installed apps as AppItems and stores the user's choice. */
public class ChooseAppsJobTest extends AppTestBase {

    /**
     * Registers a package; when launcher is true it also adds a MAIN/LAUNCHER activity resolvable
     * for that package, which the selector needs in order to list it.
     */
    public static void install(String pack, String label, boolean launcher) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pack;
        info.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pack;
        pi.applicationInfo = info;
        ShadowPackageManager pm = shadowOf(ApplicationProvider.getApplicationContext().getPackageManager());
        pm.installPackage(pi);
        if (!launcher) return;
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = pack;
        main.activityInfo.name = pack + ".Main";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pack), main);
    }

    /** Opens the selector; waits (bounded) for the installed apps, read on a background task. */
    private MaterialListView openSelector(ActivityController<AppSelectorActivity> c, Predicate<List<String>> synced) throws Exception {
        MaterialListView list = c.setup().get().findViewById(R.id.ml_apps);
        for (int i = 0; i < 500 && !synced.test(AppsTabJobTest.names(list)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    @Test
    public void selectorListsInstalledAppsTogglesAndUpdatesFilterOnPause() throws Exception {
        install("org.example.notes", "Notes", true); // no own Application class, still listed
        install("com.whatsapp", "WhatsApp", true);
        install("org.example.plain", "Plain", false); // nothing to launch: left out
        ActivityController<AppSelectorActivity> c = Robolectric.buildActivity(AppSelectorActivity.class);
        MaterialListView list = openSelector(c, names -> names.contains("Notes"));
        TextView title = c.get().findViewById(R.id.tv_dialog_title);
        // The package with no launcher activity is missing from the list.
        assertFalse(AppsTabJobTest.names(list).contains("Plain"));
        // The database holds every listed app, so its count n is the title's total.
        long n = new AppItemDbDataSource().getCount(); // every listed app is stored: the title counts them
        // Nothing is selected yet, so the title reads 0/n.
        assertEquals("Selected apps: 0/" + n, title.getText().toString());

        MyNotification notes = new MyNotification();
        notes.setPackageName("org.example.notes");
        // Position 0 is the PriorityApps package, which sorts first; clicking it selects it,
        // stores that choice and raises the count to 1/n.
        AppsTabJobTest.row(list, 0).performClick(); // WhatsApp, the prioritised app, comes first
        assertEquals("Selected apps: 1/" + n, title.getText().toString());
        assertTrue(new AppItemDbDataSource().findByPackageName("com.whatsapp").isSelected());
        // Right after the click the filter's result for the notes notification is still non-null;
        // it becomes null only after pause(), so the filter is rebuilt at pause and not on each
        // click.
        assertNotNull(MonitoringConfig.getInstance().getFilter().doFiltering(notes));
        c.pause();
        assertNull(MonitoringConfig.getInstance().getFilter().doFiltering(notes));

        // The first long press on the title selects all n apps; the second clears every selection.
        title.performLongClick();
        assertEquals("Selected apps: " + n + "/" + n, title.getText().toString());
        assertEquals(n, new AppItemDbDataSource().countSelected());
        title.performLongClick();
        assertEquals(0, new AppItemDbDataSource().countSelected());
    }

    @Test
    public void syncDropsUninstalledAppsAndKeepsTheChoice() throws Exception {
        install("com.viber.voip", "Viber", true);
        AppsTabJobTest.store("org.example.gone", "Gone", true);
        AppsTabJobTest.store("com.viber.voip", "Viber", true);
        // Waits until the uninstalled package leaves the list, then checks it was deleted from the
        // database while the installed one kept its selected flag.
        openSelector(Robolectric.buildActivity(AppSelectorActivity.class), names -> !names.contains("Gone"));
        assertNull(new AppItemDbDataSource().findByPackageName("org.example.gone"));
        assertTrue(new AppItemDbDataSource().findByPackageName("com.viber.voip").isSelected());
    }
}
