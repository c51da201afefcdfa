package com.alroto.android.revine.ui.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.Predicate;

/** Job 4: the app selector lists the installed apps as AppItems and stores the user's choice. */
public class ChooseAppsJobTest extends AppTestBase {

    static void install(String pack, String label, String className) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pack;
        info.nonLocalizedLabel = label;
        info.className = className;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pack;
        pi.applicationInfo = info;
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(pi);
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
        install("org.example.notes", "Notes", "org.example.notes.App");
        install("com.whatsapp", "WhatsApp", "com.whatsapp.App");
        install("org.example.plain", "Plain", null); // no own Application class: left out
        ActivityController<AppSelectorActivity> c = Robolectric.buildActivity(AppSelectorActivity.class);
        MaterialListView list = openSelector(c, names -> names.contains("Notes"));
        TextView title = c.get().findViewById(R.id.tv_dialog_title);
        assertFalse(AppsTabJobTest.names(list).contains("Plain"));
        long n = new AppItemDbDataSource().getCount(); // every listed app is stored: the title counts them
        assertEquals("Selected apps: 0/" + n, title.getText().toString());

        MyNotification notes = new MyNotification();
        notes.setPackageName("org.example.notes");
        AppsTabJobTest.row(list, 0).performClick(); // WhatsApp, the prioritised app, comes first
        assertEquals("Selected apps: 1/" + n, title.getText().toString());
        assertTrue(new AppItemDbDataSource().findByPackageName("com.whatsapp").isSelected());
        assertNotNull(MonitoringConfig.getInstance().getFilter().doFiltering(notes));
        c.pause();
        assertNull(MonitoringConfig.getInstance().getFilter().doFiltering(notes));

        title.performLongClick();
        assertEquals("Selected apps: " + n + "/" + n, title.getText().toString());
        assertEquals(n, new AppItemDbDataSource().countSelected());
        title.performLongClick();
        assertEquals(0, new AppItemDbDataSource().countSelected());
    }

    @Test
    public void syncDropsUninstalledAppsAndKeepsTheChoice() throws Exception {
        install("com.viber.voip", "Viber", "com.viber.voip.App");
        AppsTabJobTest.store("org.example.gone", "Gone", true);
        AppsTabJobTest.store("com.viber.voip", "Viber", true);
        openSelector(Robolectric.buildActivity(AppSelectorActivity.class), names -> !names.contains("Gone"));
        assertNull(new AppItemDbDataSource().findByPackageName("org.example.gone"));
        assertTrue(new AppItemDbDataSource().findByPackageName("com.viber.voip").isSelected());
    }
}
