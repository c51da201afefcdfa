// Stand-in for the Sheriff permission library (the result callback), written from this app's calls; not the real library.
package info.isuru.sheriff.interfaces;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList);

    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList);
}
