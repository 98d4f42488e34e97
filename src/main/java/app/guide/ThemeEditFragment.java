/*
 * Edits a color theme's color, alpha, blur and background visibility and previews each change
 * live. onViewCreated picks the theme to edit, stores a copyAs result in the theme field, hosts
 * MainFragment and MainControlFragment, and calls reloadData. loadData reads the wallpaper at the
 * current blur and derives two preset colors with Palette. onDataLoaded gives these to the
 * ColorSelectorView and then applies the theme. Selector callbacks and buttons change the theme
 * field and apply it again. Blur work is deferred 200 ms under the key "updateBlur", which
 * onDestroyView cancels.
 */
package app.guide;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import app.theme.DefaultColorTheme;
import app.theme.ThemeWallpaper;

import com.prisario.music.activity.base.BaseFragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.ColorSelectorView;

import theme.Theme;
import theme.ThemeManager;

import task.DelayedTaskRunner;

import androidx.core.graphics.ColorUtils;

import media.bassbooster.audioplayer.musicplayer.R;

import data.BackgroundRunner;

import androidx.palette.graphics.Palette;

import util.ArgumentCache;
import com.lb.library.SelectorUtil;
import util.StatusBarUtil;

public class ThemeEditFragment extends BaseFragment implements ColorSelectorView.OnColorChangedListener, View.OnClickListener {

    private DefaultColorTheme theme;
    private ImageView hideBackgroundView;
    private ColorSelectorView colorSelector;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_edit;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        // An edit theme taken from ArgumentCache is used only when it differs from the current
        // theme, and then it starts from its picture color. Otherwise the current theme is edited.
        DefaultColorTheme editTheme = (DefaultColorTheme) ArgumentCache.get("EditTheme", true);
        DefaultColorTheme currentTheme = (DefaultColorTheme) ThemeManager.getInstance().getCurrentTheme();
        if (editTheme != null && !editTheme.equals(currentTheme)) {
            editTheme.setThemeColor(editTheme.getPictureColor());
        } else {
            editTheme = currentTheme;
        }
        // Picture themes are edited as type 2 and other themes keep their type. Every later change
        // goes to this field.
        theme = editTheme.copyAs(editTheme.isPictureTheme() ? 2 : editTheme.getType(), true);
        hideBackgroundView = view.findViewById(R.id.hide_background);
        colorSelector = view.findViewById(R.id.color_bottom);
        colorSelector.setSkinAlpha(editTheme.getAlpha());
        colorSelector.setSkinBlur(editTheme.getBlur());
        view.findViewById(R.id.hide_background_parent).setOnClickListener(this);
        view.findViewById(R.id.color_cancel).setOnClickListener(this);
        view.findViewById(R.id.color_complete).setOnClickListener(this);
        view.findViewById(R.id.color_reset).setOnClickListener(this);
        // The root consumes every touch, so taps do not reach views behind this screen.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        colorSelector.setOnColorChangedListener(this);
        // On restore, the child fragment manager brings the children back, so they are added only
        // on a fresh start.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.color_body_container, new MainFragment(), MainFragment.class
                    .getSimpleName()).replace(R.id.color_bottom_container, MainControlFragment.newInstance(),
                    MainControlFragment.class.getSimpleName()).commit();
        }
        reloadData();
    }

    @Override
    public void applyTheme(Theme theme) {
        // The base pass and both children always get the theme field, while the argument only sets
        // the selector and the hide toggle. Type 0, which the hide button switches to, also turns
        // on the light status bar.
        super.applyTheme(this.theme);
        colorSelector.setColorTheme(theme);
        boolean isNone = theme.getType() == 0;
        hideBackgroundView.setSelected(isNone);
        StatusBarUtil.setLightStatusBar(activity, isNone);
        MainFragment mainFragment = (MainFragment) findChildFragment(MainFragment.class.getSimpleName());
        if (mainFragment != null) {
            mainFragment.applyTheme(this.theme);
        }
        MainControlFragment mainControlFragment = (MainControlFragment) findChildFragment(MainControlFragment.class
                .getSimpleName());
        if (mainControlFragment != null) {
            mainControlFragment.applyTheme(this.theme);
        }
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            if (theme.isLightTheme() && view == rootView) {
                // Only the root of a light theme gets white overlaid with translucent black, a
                // light gray; other views fall through to the base class.
                view.setBackgroundColor(ColorUtils.compositeColors(0x1A000000, 0xFFFFFFFF));
                return true;
            }
        } else if ("themeSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, SelectorUtil.createColorStateList(0xFFFFFFFF, theme.getThemeColor()));
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    protected void onDataLoaded(Object initResult, Object object) {
        // A null result means no wallpaper bitmap loaded. In that case the theme and presets stay
        // unchanged and nothing is reapplied.
        if (object == null) return;
        ThemePalette builder = (ThemePalette) object;
        theme.setBitmap(builder.bitmap);
        colorSelector.setPresetColors(builder.colors[0], builder.colors[1]);
        applyTheme(this.theme);
    }

    @Override
    protected ThemePalette loadData(Object object) {
        // Runs through reloadData, so blur changes take effect only after this reload.
        Bitmap bitmap = ThemeWallpaper.loadBitmap(this.theme.getPicturePath(), this.theme.getBlur());
        if (bitmap == null) {
            return null;
        }
        Palette paletteBuilder = Palette.from(bitmap).generate();
        int[] colors = new int[2];
        // Each preset is a palette color that lighten forces to saturation 0.9 and lightness 0.8.
        // It falls back to a fixed default when the result is near white.
        colors[0] = lighten(paletteBuilder.getVibrantColor(0xFFFDCC2F));
        if (isNearWhite(colors[0])) {
            colors[0] = 0xFFFDCC2F;
        }
        colors[1] = lighten(paletteBuilder.getMutedColor(0xFF269CFC));
        if (isNearWhite(colors[1])) {
            colors[1] = 0xFF269CFC;
        }
        // If both presets are equal, the second gets about 5% black overlaid so the two differ.
        if (colors[1] == colors[0]) {
            colors[1] = ColorUtils.compositeColors(0x0D000000, colors[0]);
        }
        ThemePalette builder = new ThemePalette();
        builder.bitmap = bitmap;
        builder.colors = colors;
        return builder;
    }

    @Override
    public void onDestroyView() {
        // Cancels any blur reload still pending, so it does not run against a destroyed view.
        DelayedTaskRunner.cancel("updateBlur");
        // Resets the status bar flag that applyTheme may have set for type 0.
        StatusBarUtil.setLightStatusBar(activity, false);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        boolean refresh = false;
        if (view.getId() == R.id.hide_background_parent) {
            // Switches between a type 0 copy and a type 2 copy, then repaints below.
            theme = theme.getType() == 0 ? theme.copyAs(2, true)
                    : theme.copyAs(0, true);
            refresh = true;
        } else if (view.getId() == R.id.color_cancel) {
            onBack();
        } else if (view.getId() == R.id.color_reset) {
            boolean anythingReset = false;
            boolean needDelayedReset = false;
            // Reset restores blur 0, alpha 51 and the picture color. The selector is synced for
            // each value that differed.
            if (theme.getBlur() != 0) {
                theme.setBlur(0);
                colorSelector.setSkinBlur(theme.getBlur());
                anythingReset = true;
                needDelayedReset = true;
            }
            if (theme.getAlpha() != 51) {
                theme.setAlpha(51);
                colorSelector.setSkinAlpha(theme.getAlpha());
                anythingReset = true;
            }
            if (theme.getThemeColor() != theme.getPictureColor()) {
                theme.setThemeColor(theme.getPictureColor());
                colorSelector.setThemeColor(theme.getPictureColor());
                anythingReset = true;
            }
            // a changed blur needs the wallpaper reloaded, which applies the theme again
            if (needDelayedReset) {
                DelayedTaskRunner.postDelayed("updateBlur", new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                }, 200L);
                return;
            }
            // Returns when nothing differed. For example, alpha 80 with blur 0 resets only the
            // alpha and repaints at once.
            if (!anythingReset) {
                return;
            }
            refresh = true;
        } else if (view.getId() == R.id.color_complete) {
            // Saving navigates away, so the repaint below is skipped.
            saveTheme();
            return;
        }
        if (refresh) {
            applyTheme(theme);
        }
    }

    @Override
    public void onColorChanged(int color) {
        theme.setThemeColor(color);
        applyTheme(theme);
    }

    @Override
    public void onAlphaChanged(int alpha) {
        theme.setAlpha(alpha);
        applyTheme(theme);
    }

    @Override
    public void onBlurChanged(final int blur) {
        // The blur is stored only when the task runs, so the theme keeps its old blur until 200 ms
        // after the call.
        DelayedTaskRunner.postDelayed("updateBlur", new Runnable() {
            @Override
            public void run() {
                theme.setBlur(blur);
                reloadData();
            }
        }, 200L);
    }

    /**
     * Carries the loaded bitmap and the two preset colors from loadData to onDataLoaded.
     */
    private static final class ThemePalette {
        private Bitmap bitmap;
        private int[] colors;
    }

    private void saveTheme() {
        // Navigates back first. The save then runs in the background, and changeTheme runs on the UI
        // thread only after the save returns.
        onBack();
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                theme.save(activity);
                ((BaseActivity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ThemeManager.getInstance().changeTheme(theme);
                    }
                });
            }
        });
    }

    private boolean isNearWhite(int color) {
        // Near white means every channel is at least 238. For example, 0xFFF0F0F0 qualifies but
        // 0xFFEDFFFF does not.
        return Color.red(color) >= 238 && Color.green(color) >= 238 && Color.blue(color) >= 238;
    }

    private int lighten(int color) {
        float[] hsv = new float[3];
        // Converts to HSL and keeps only the hue; saturation and lightness are then replaced with
        // fixed values.
        ColorUtils.colorToHSL(color, hsv);
        hsv[1] = 0.9f;
        hsv[2] = 0.8f;
        return ColorUtils.HSLToColor(hsv);
    }

    public static ThemeEditFragment newInstance() {
        return new ThemeEditFragment();
    }

}
