// Stand-in for the maker's utility library (not served by any registry): runtime permission results.
package com.lb.library.permission;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** Splits a permission result into granted and denied permissions and reports both. */
public final class PermissionHelper {

    /** Receives the outcome of a permission request. */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private PermissionHelper() {
    }

    /**
     * Call from the activity's onRequestPermissionsResult. Granted permissions are reported first;
     * each callback runs only when its list is not empty.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
