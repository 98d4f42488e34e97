package base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.base.activity.BaseDialog;

import theme.Theme;

/**
 * A dialog card in the middle of the screen, on the theme's dialog background. Its width follows
 * the orientation (getDialogWidth) and its height is capped (getMaxHeight).
 */
public abstract class BaseDetailDialog extends BaseDialog {
    /**
     * Whether the screen is in landscape; kept up to date on configuration changes.
     */
    protected boolean landscapeMode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        landscapeMode = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscapeMode = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateSquare(landscapeMode);
        updateWindow();
    }

    /**
     * Sizes and places the window: width from getDialogWidth, gravity from getGravity, and once
     * laid out, a height no taller than getMaxHeight.
     */
    private void updateWindow() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        final Window window = getDialog().getWindow();
        final Configuration configuration = getResources().getConfiguration();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth(configuration);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = getGravity();
        window.setAttributes(params);
        final View view = getView();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    int maxHeight = getMaxHeight(configuration);
                    if (maxHeight > 0 && view.getHeight() > maxHeight) {
                        WindowManager.LayoutParams capped = window.getAttributes();
                        capped.height = maxHeight;
                        window.setAttributes(capped);
                    }
                }
            });
        }
    }

    /**
     * The window width in pixels: 85% of the screen width in portrait, 55% in landscape.
     */
    protected int getDialogWidth(Configuration configuration) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        return (int) (metrics.widthPixels * (landscape ? 0.55f : 0.85f));
    }

    /**
     * The tallest the window may be, in pixels: 85% of the screen height.
     */
    protected int getMaxHeight(Configuration configuration) {
        return (int) (getResources().getDisplayMetrics().heightPixels * 0.85f);
    }

    /**
     * Where the window sits on the screen.
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * The orientation changed; dialogs with square images resize them here.
     */
    protected void updateSquare(boolean landscape) {
    }

    @Override
    public void applyTheme(Theme theme) {
        View view = getView();
        if (view != null) {
            view.setBackground(theme.getDialogBackground());
        }
        super.applyTheme(theme);
    }
}
