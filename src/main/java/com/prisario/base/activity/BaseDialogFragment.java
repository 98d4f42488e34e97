package com.prisario.base.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import theme.ThemeManager;

/**
 * A dialog that is either full screen or a panel along the bottom whose height is a share of the
 * screen height, capped by getMaxHeight.
 */
public abstract class BaseDialogFragment extends BaseDialog {
    private int requestedHeight;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isTouchOutsideDismissible());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(createBackground());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (isFullScreen()) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (requestedHeight > 0) {
            params.height = requestedHeight;
            params.gravity = Gravity.BOTTOM;
        } else {
            Configuration configuration = getResources().getConfiguration();
            int height = (int) (getResources().getDisplayMetrics().heightPixels * getHeightRatio());
            params.height = Math.min(height, getMaxHeight(configuration));
            params.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(params);
    }

    /**
     * The window background: the theme's dialog background.
     */
    protected Drawable createBackground() {
        return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
    }

    /**
     * Whether the dialog covers the whole screen.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * The share of the screen height the panel takes when not full screen.
     */
    protected float getHeightRatio() {
        return 0.6f;
    }

    /**
     * The tallest the panel may be, in pixels.
     */
    protected int getMaxHeight(Configuration configuration) {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    protected boolean isTouchOutsideDismissible() {
        return true;
    }

    /**
     * Sets the panel height in pixels, in place of the share given by getHeightRatio.
     */
    protected void setDialogHeight(int height) {
        requestedHeight = height;
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = height;
            window.setAttributes(params);
        }
    }

}
