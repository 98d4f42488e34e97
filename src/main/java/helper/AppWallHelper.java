package helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * The app-wall side of the play screen. No app wall is shown and nothing is promoted; what is
 * left is the permission check for playback: whether the app sent the user to the system
 * settings to grant reading videos (request 10119), and whether reading videos is allowed now.
 */
public final class AppWallHelper {
    private static boolean requested;

    private AppWallHelper() {
    }

    /**
     * Whether the user was sent to the system settings to grant the permission a pending
     * playback needs.
     */
    public static boolean isRequested() {
        return requested;
    }

    public static void setRequested(boolean requested) {
        AppWallHelper.requested = requested;
    }

    /**
     * Whether the app may read videos: READ_MEDIA_VIDEO on Android 13 and later, otherwise
     * READ_EXTERNAL_STORAGE.
     */
    public static boolean checkPermission(Context context) {
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
