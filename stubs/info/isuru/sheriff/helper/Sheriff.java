// Stand-in for the Sheriff permission library (asks Android for the missing permissions of the chosen groups
// and reports the outcome), written from this app's calls; not the real library.
package info.isuru.sheriff.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import info.isuru.sheriff.enums.SheriffPermission;
import info.isuru.sheriff.interfaces.PermissionListener;

import java.util.ArrayList;

/**
 * Collects each group's permissions once and asks the system only for those not yet granted. The
 * caller must forward onRequestPermissionsResult with the same request code. That result becomes
 * one listener call: granted only if every asked permission was granted, otherwise denied with the
 * refused ones.
 */
public class Sheriff {

    private Activity activity;
    private Fragment fragment;
    private int requestCode;
    private PermissionListener listener;
    private final ArrayList<String> permissions = new ArrayList<>();

    private Sheriff() {
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder {
        private final Sheriff sheriff = new Sheriff();

        public Builder with(Activity activity) {
            sheriff.activity = activity;
            return this;
        }

        public Builder with(Fragment fragment) {
            sheriff.fragment = fragment;
            return this;
        }

        public Builder requestCode(int requestCode) {
            sheriff.requestCode = requestCode;
            return this;
        }

        public Builder setPermissionResultCallback(PermissionListener listener) {
            sheriff.listener = listener;
            return this;
        }

        public Builder askFor(SheriffPermission... groups) {
            for (SheriffPermission group : groups) {
                for (String permission : group.getPermissions()) {
                    if (!sheriff.permissions.contains(permission)) sheriff.permissions.add(permission);
                }
            }
            return this;
        }

        public Sheriff build() {
            return sheriff;
        }
    }

    /** Asks for the permissions not granted yet; with none missing it reports them granted at once. */
    public void requestPermissions() {
        Context context = fragment != null ? fragment.requireContext() : activity;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) listener.onPermissionsGranted(requestCode, new ArrayList<>(permissions));
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        if (fragment != null) {
            fragment.requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || listener == null) return;
        ArrayList<String> accepted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) accepted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        // An empty result means the request was interrupted: nothing was granted.
        if (!accepted.isEmpty() && denied.isEmpty()) {
            listener.onPermissionsGranted(requestCode, accepted);
        } else {
            listener.onPermissionsDenied(requestCode, denied);
        }
    }
}
