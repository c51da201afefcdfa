/*
 * Checks the storage permission path on the main screen. Once the tutorial is marked done,
 * MainActivity asks for storage access. The grant callback updates the Application's cached flag
 * and starts FileObserverService. Asking again with the restart flag while access is held makes
 * the screen finish and relaunch itself.
 */
package com.alroto.android.revine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.media_monitoring.FileObserverService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

public class StoragePermissionJobTest extends AppTestBase {

    @Test
    public void grantOnMainScreenRefreshesCachedStateAndStartsMediaMonitoring_restartCodeRestarts() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        LaunchJobTest.tutorialDoneWithAccess();
        Intent launch = new Intent(app, MainActivity.class);
        // Built directly with an explicit intent, bypassing the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request carries the screen's storage code, which the callback below must echo.
        assertEquals(MainActivity.PERMISSION_REQUEST_STORAGE, asked.requestCode);
        assertFalse(Application.getInstance().isStoragePermissionGranted());
        // No service is started before the grant.
        assertNull(shadowOf(app).getNextStartedService());

        // the user allows it: Android records the grant and reports it to the screen
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not send a permission result back by itself, so the test calls the
        // callback with the recorded request. The grant is registered first so that permission
        // checks made inside the callback agree with the result.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The cached flag is only refreshed through this callback, so it was false before and true
        // now.
        assertTrue(Application.getInstance().isStoragePermissionGranted());
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(main.isFinishing());

        // asked with the restart code (already granted): the screen restarts with its own intent
        main.showPermissionDialogForStorageAccess(true);
        // With access already held, restart mode finishes the screen and starts a new
        // MainActivity.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
