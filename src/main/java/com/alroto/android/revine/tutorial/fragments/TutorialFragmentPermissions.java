/*
 * Tutorial page where the user grants notification access and storage access for media monitoring.
 * The notification button opens system settings, and isReadyToNext holds the tutorial until that
 * access is on. The storage button either runs a Sheriff runtime request below Android 11 or opens
 * the all-files settings screen, whose result onResume picks up; both routes end in
 * onPermissionsGranted, which sets the "_rvn_media_monitoring_active" flag and starts
 * FileObserverServiceManager. refreshUI disables each button once its access is in place.
 */
package com.alroto.android.revine.tutorial.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.alroto.android.revine.Application;
import com.alroto.android.revine.MainActivity;
import com.alroto.android.revine.R;
import com.alroto.android.revine.media_monitoring.FileObserverServiceManager;
import com.alroto.android.revine.utils.permissions.AccessibilityAndNotificationAccessChecker;
import com.alroto.android.revine.utils.permissions.PermissionHelper;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;

import info.isuru.sheriff.enums.SheriffPermission;
import info.isuru.sheriff.helper.Sheriff;
import info.isuru.sheriff.interfaces.PermissionListener;

import java.util.ArrayList;

public class TutorialFragmentPermissions extends TutorialFragmentBase implements PermissionListener {
    Button bt_permission_multimedia;
    Button bt_permission_notification;
    Sheriff sheriffPermission; // Kütüphane kullanarak izin almak için
    boolean allFilesAccessAsked; // Android 11+: set while the all-files settings screen is open

    @Override // Üretelim
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_fragment_last, container, false);
        initView(view);
        return view;
    }

    // resümde
    @Override
    public void onResume() {
        super.onResume();
        // Back from the all-files settings screen with access granted: same as a granted request.
        if (allFilesAccessAsked && new PermissionHelper(getContext()).isStoragePermissionGranted()) {
            // Cleared first so later resumes don't run the grant path again.
            allFilesAccessAsked = false;
            // The empty list is fine here: the storage case never reads grantedPermissions.
            onPermissionsGranted(MainActivity.PERMISSION_REQUEST_STORAGE, new ArrayList<>());
        }
        // Also runs when returning from the notification access settings, so the buttons show the
        // new state.
        refreshUI(); //  Arayüzü de yenileyelim
    }

    // İzin durumuna göre butonları etkinleştirir
    @Override
    public void refreshUI() {
        boolean notificationAccessEnabled = new AccessibilityAndNotificationAccessChecker(getContext()).isNotificationAccessEnabled();  // Bildirim erişimi izni
        // The null checks cover a call made before onCreateView has set the buttons.
        if (bt_permission_notification != null) bt_permission_notification.setEnabled(!notificationAccessEnabled);
        // Bu sayede izini aldı mı onuda kontornol ediyoruz

        boolean mediaMonitoringActive = SharedPreferencesHelper.getInstance().getBoolean("_rvn_media_monitoring_active", false);
        boolean permissionStorageGranted = new PermissionHelper(getContext()).isStoragePermissionGranted();
        // The button stays enabled unless both the flag and the permission hold: flag true but
        // storage later revoked gives !true || !false = true, so the user can ask again.
        if (bt_permission_multimedia != null) bt_permission_multimedia.setEnabled(!mediaMonitoringActive || !permissionStorageGranted);
    }

    private void initView(View view) {
        bt_permission_multimedia = view.findViewById(R.id.bt_permission_multimedia);
        bt_permission_multimedia.setOnClickListener(v -> enableMediaMonitoring());
        bt_permission_notification = view.findViewById(R.id.bt_permission_notification);
        bt_permission_notification.setOnClickListener(v -> openSettings());
    }

    // Bildirim erişimi ayarlarını açar
    private void openSettings() {
        Toast.makeText(getContext(), R.string.toast_noti_access_enabling, Toast.LENGTH_LONG).show();
        new AccessibilityAndNotificationAccessChecker(getContext()).openNotificationAccessSettings();
    }

    // Depolama izni ister; Android 11+ için tüm dosyalara erişim ayarlarını açar
    private void enableMediaMonitoring() {
        // From Android 11 (API 30) broad storage needs the all-files settings screen, so no
        // runtime request is made and Sheriff stays null; onResume handles the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If access is still missing on return, the flag stays set, so a later resume with
            // access granted still takes the grant path.
            allFilesAccessAsked = true;
            new AccessibilityAndNotificationAccessChecker(getContext()).openAllFilesAccessSettings();
            return;
        }
        sheriffPermission = Sheriff.Builder().with(this)
                .requestCode(MainActivity.PERMISSION_REQUEST_STORAGE)
                .setPermissionResultCallback(this)
                .askFor(SheriffPermission.STORAGE)
                .build();
        // The result comes back through onRequestPermissionsResult, which forwards it to this
        // Sheriff instance.
        sheriffPermission.requestPermissions();
    }

    // İzin verildiğinde medya izlemeyi başlatır
    @Override
    public void onPermissionsGranted(int requestedCode, ArrayList<String> grantedPermissions) {
        switch(requestedCode) {
            // Only the storage request code is handled; other codes are ignored.
            case MainActivity.PERMISSION_REQUEST_STORAGE:
                Application.getInstance().updateStoragePermissionState();
                // The flag is set before the service start, so it stays true even when start()
                // returns false.
                SharedPreferencesHelper.getInstance().setBoolean("_rvn_media_monitoring_active", true);
                FileObserverServiceManager fileObserverServiceManager = new FileObserverServiceManager(getContext());
                if (fileObserverServiceManager.start()) {
                    Toast.makeText(getContext(), getString(R.string.settings_media_monitoring_activated_toast_text), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                }
                refreshUI();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestedCode, ArrayList<String> deniedPermissions) {
        // Refreshes Application's storage-permission state even on denial; the media monitoring
        // flag is left unchanged.
        Application.getInstance().updateStoragePermissionState();
        Toast.makeText(getContext(), "Please enable storage access for media monitoring", Toast.LENGTH_LONG).show();
        refreshUI();
    }
    // İzin sonuçlarını Sheriff'e iletir
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Guards against results that arrive before any Sheriff request has been built.
        if (sheriffPermission != null) sheriffPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Bildirim erişimi yoksa sonraki adıma geçilmez
    @Override
    public boolean isReadyToNext() {
        boolean enabled = new AccessibilityAndNotificationAccessChecker(getActivity()).isNotificationAccessEnabled();
        // Only notification access gates Next; storage access is optional on this page.
        if (enabled) return true;

        // The toast uses the application context, and the null check skips it when that context
        // isn't available.
        if (Application.getContext() != null) Toast.makeText(Application.getContext(), R.string.tutorial_notification_permission, Toast.LENGTH_SHORT).show();
        return false;
    }
}
