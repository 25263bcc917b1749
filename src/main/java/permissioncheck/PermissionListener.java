/*
 * PermissionRequest's callback: granted, or denied with the refused permissions.
 */
package permissioncheck;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
