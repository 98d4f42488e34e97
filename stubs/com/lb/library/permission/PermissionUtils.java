// Stand-in for the maker's utility library (not served by any registry): checking and requesting runtime permissions.
package com.lb.library.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import commondialog.DialogFactory;

/** Checks permissions and runs a {@link PermissionRequest}. */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions. When all are granted already, the activity hears so at once (if it
     * implements {@link PermissionHelper.PermissionCallbacks}). When the system wants an
     * explanation first, the request's dialog is shown: agreeing asks the system, declining reports
     * the permissions as denied. The system's answer arrives in the activity's
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(final PermissionRequest request) {
        if (hasPermissions(request.activity, request.permissions)) {
            if (request.activity instanceof PermissionHelper.PermissionCallbacks) {
                ((PermissionHelper.PermissionCallbacks) request.activity)
                        .onPermissionsGranted(request.requestCode, Arrays.asList(request.permissions));
            }
            return;
        }
        if (request.dialogConfig == null || !shouldExplain(request)) {
            ask(request);
            return;
        }
        DialogFactory.DialogConfig config = request.dialogConfig;
        if (config.positiveText == null) {
            config.positiveText = request.activity.getString(android.R.string.ok);
        }
        if (config.negativeText == null) {
            config.negativeText = request.activity.getString(android.R.string.cancel);
        }
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ask(request);
            }
        };
        config.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (request.activity instanceof PermissionHelper.PermissionCallbacks) {
                    ((PermissionHelper.PermissionCallbacks) request.activity)
                            .onPermissionsDenied(request.requestCode, Arrays.asList(request.permissions));
                }
            }
        };
        DialogFactory.show(request.activity, config);
    }

    private static boolean shouldExplain(PermissionRequest request) {
        for (String permission : request.permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static void ask(PermissionRequest request) {
        List<String> missing = new ArrayList<>();
        for (String permission : request.permissions) {
            if (ContextCompat.checkSelfPermission(request.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        ActivityCompat.requestPermissions(request.activity, missing.toArray(new String[0]), request.requestCode);
    }
}
