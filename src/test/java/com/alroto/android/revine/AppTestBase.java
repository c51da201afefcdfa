package com.alroto.android.revine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.app_monitoring.MonitoringConfig;
import com.alroto.android.revine.database.RealmConfigHolder;
import com.alroto.android.revine.database.cleanup_tools.InactiveCleanupManager;
import com.alroto.android.revine.in_app.InApp;
import com.alroto.android.revine.mobile_ads.MobileAdManagerHMS;
import com.alroto.android.revine.mobile_ads.MobileAdSkuChecker;
import com.alroto.android.revine.ui.apps.app_selector.AppSelectorHelper;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;
import com.alroto.android.revine.utils.system.CustomEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base of the app's tests. Robolectric starts a new Application for every test but keeps the
 * JVM's statics, so after each test the process-wide state (the app's singletons and the
 * in-memory database) is dropped, as a new process would start without it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * All-files access (Android 11+) starts ungranted, as on a device; Robolectric allows every
     * app op by default. The app's cached storage state is read again.
     */
    public static void noAllFilesAccess() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        Application.getInstance().updateStoragePermissionState();
    }

    @Before
    public void startProcess() {
        noAllFilesAccess();
    }

    @After
    public void endProcess() throws Exception {
        Field stores = Class.forName("io.realm.RealmStore").getDeclaredField("STORES");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
        set(RealmConfigHolder.getInstance(), RealmConfigHolder.class, "mainRealm");
        for (Class<?> c : new Class<?>[]{MobileAdSkuChecker.class, MobileAdManagerHMS.class, InApp.class, MonitoringConfig.class}) {
            set(null, c, "instance");
        }
        set(null, InactiveCleanupManager.class, "ourInstance");
        set(null, SharedPreferencesHelper.class, "ourInstance");
        set(null, CustomEnvironment.class, "storageDir");
        set(null, Class.forName("com.michaelflisar.gdprdialog.GDPR"), "instance");
        set(null, AppSelectorHelper.class, "instance", new AppSelectorHelper());
        // the material library's snackbar queue outlives the test's activities too
        set(null, Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
    }

    private static void set(Object target, Class<?> type, String field) throws Exception {
        set(target, type, field, null);
    }

    private static void set(Object target, Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }
}
