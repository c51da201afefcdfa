// Stand-in for the Sheriff permission library (the permission groups it can ask for), written from this app's calls; not the real library.
package info.isuru.sheriff.enums;

import android.Manifest;

public enum SheriffPermission {
    STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private final String[] permissions;

    SheriffPermission(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }
}
