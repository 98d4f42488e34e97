package permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

/**
 * The permission to draw over other apps, which the system grants on its own settings page. A
 * request opens that page; back on the asking screen, requestPermissionResult tells the outcome.
 */
public final class OverlayPermission {
    /** The request code of the request waiting for the user, or -1. */
    private static int pendingRequestCode = -1;

    private OverlayPermission() {
    }

    /**
     * Whether the app may draw over other apps; before Android 6 the manifest grants it.
     */
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Shows tip, which says why the permission is needed, and opens the system page where the
     * user grants it. requestCode identifies the request in requestPermissionResult.
     */
    public static void requestPermission(Activity activity, String tip, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
            pendingRequestCode = requestCode;
        } catch (ActivityNotFoundException e) {
            pendingRequestCode = -1;
        }
    }

    /**
     * Called when the asking screen is back in front. If the request with requestCode was
     * waiting, it is over: callback hears whether the permission is now granted. Otherwise
     * nothing happens.
     */
    public static void requestPermissionResult(Activity activity, int requestCode, PermissionCallback callback) {
        if (pendingRequestCode != requestCode) {
            return;
        }
        pendingRequestCode = -1;
        callback.onResult(hasPermission(activity));
    }
}
