// Stand-in for the maker's utility library (not served by any registry): a permission request with its explanation.
package com.lb.library.permission;

import android.app.Activity;

import commondialog.DialogFactory;

/**
 * Which permissions an activity asks for, under which request code, and the dialog that explains
 * why when the system says an explanation is due.
 */
public final class PermissionRequest {

    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final DialogFactory.DialogConfig dialogConfig;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.dialogConfig = builder.dialogConfig;
    }

    public static final class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private DialogFactory.DialogConfig dialogConfig;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialogConfig(DialogFactory.DialogConfig dialogConfig) {
            this.dialogConfig = dialogConfig;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
