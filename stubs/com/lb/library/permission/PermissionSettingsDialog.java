// Stand-in for the maker's utility library (not served by any registry): sending the user to the app's permission settings.
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import commondialog.DialogFactory;

/**
 * Explains that a permission was refused for good and offers to open the app's system settings.
 * The settings screen is started for a result under the given request code, so the activity can
 * check the permission again when the user comes back.
 */
public final class PermissionSettingsDialog {

    private final Activity activity;
    private final DialogFactory.DialogConfig config;
    private final int requestCode;

    private PermissionSettingsDialog(Builder builder) {
        this.activity = builder.activity;
        this.config = builder.config;
        this.requestCode = builder.requestCode;
    }

    public void show() {
        if (config.positiveText == null) {
            config.positiveText = activity.getString(android.R.string.ok);
        }
        if (config.negativeText == null) {
            config.negativeText = activity.getString(android.R.string.cancel);
        }
        config.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        DialogFactory.show(activity, config);
    }

    public static final class Builder {
        private final Activity activity;
        private DialogFactory.DialogConfig config;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogConfig(DialogFactory.DialogConfig config) {
            this.config = config;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(this);
        }
    }
}
