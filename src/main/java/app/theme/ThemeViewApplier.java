/*
 * Applies a theme to one view according to a string attribute key, covering backgrounds, text and
 * icon colors, selection boxes, index bars, progress bars and a back-to-top button. Branches that
 * only set colors return early, and those that produce a drawable fall through to one shared
 * setBackground call at the end. Every key returns true, unknown ones included, so the caller
 * always sees the view as handled.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.LinearView;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.index.RecyclerIndexBar;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;
import theme.ThemeAttrHandler;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

/**
 * Applies the current theme's colors and backgrounds to a view according to its attribute key.
 */
public class ThemeViewApplier implements ThemeAttrHandler {

    @Override
    public boolean applyThemeTag(Theme theme, Object key, View view) {
        // Set by each branch that falls through to the final setBackground; branches that return
        // early leave it unset.
        Drawable drawable;
        if ("activityBackgroundColor".equals(key)) {
            drawable = theme.getActivityBackground();
        } else if ("itemBackground".equals(key)) {
            // Light themes give list items a transparent background and dark ones a 0x0D white
            // veil.
            int bgColor = theme.isLightTheme() ? 0 : 0x0DFFFFFF;
            // A view that cannot be clicked gets a plain color; a clickable one gets a selector
            // that shows the pressed color.
            if (!view.isClickable()) {
                view.setBackgroundColor(bgColor);
                return true;
            } else
                drawable = DrawableUtils.createSelectorDrawable(bgColor, theme.getPressedColor());
        } else if ("itemTextColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                return true;
            } else if (view instanceof LinearView) {
                // A LinearView shows its state through its background, in the accent color when
                // selected and the text color otherwise.
                view.setBackgroundColor(view.isSelected() ? theme.getThemeColor() : theme.getTextColor());
                return true;
            }
            // Views that are not text, LinearView or image views are accepted without change.
            if (!(view instanceof ImageView)) {
                return true;
            }
            ((ImageView) view).setColorFilter(new LightingColorFilter((theme.isLightTheme() ? 0xff000000 : Color.WHITE), 1));
            view.setAlpha(theme.isLightTheme() ? .87F : 1F);
            if (!view.isClickable())
                return true;
            else
                drawable = DrawableUtils.createCircleSelector(0, theme.getPressedColor());
        } else if ("itemTextExtraColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getSecondaryTextColor());
                return true;
            } else if (!(view instanceof ImageView)) {
                return true;
            } else {
                ((ImageView) view).setColorFilter(new LightingColorFilter((theme.isLightTheme() ? 0xff000000 : Color.WHITE), 1));
                // Secondary icons are dimmer than primary ones: 46% against 87% on light themes
                // and 86% against 100% on dark ones.
                view.setAlpha(theme.isLightTheme() ? .46F : .86F);
                if (!view.isClickable())
                    return true;
                else
                    drawable = DrawableUtils.createCircleSelector(0, theme.getPressedColor());
            }
        } else if ("itemTextDisableColor".equals(key)) {
            if (!(view instanceof TextView))
                return true;
            else {
                ((TextView) view).setTextColor(theme.getDisabledTextColor());
                return true;
            }
        } else if ("recyclerDividerColor".equals(key)) {
            view.setBackgroundColor(theme.getDividerColor());
            return true;
        } else if (!"titleBackgroundColor".equals(key)) {
            if ("selectBox".equals(key)) {
                if (!(view instanceof ImageView))
                    return true;
                // The selection box icon gets a three-color list built from a fixed gray or the
                // secondary text color, the accent and the disabled color.
                androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorList((theme.isLightTheme()) ? -6710887 : theme.getSecondaryTextColor(), theme.getThemeColor(), theme.getDisabledTextColor()));
                return true;
            } else if (!"themeColor".equals(key)) {
                if ("recyclerIndexBar".equals(key)) {
                    if (view instanceof RecyclerIndexBar) {
                        ((RecyclerIndexBar) view).setColors(theme.getThemeColor(), theme.getDisabledTextColor());
                        // The index bar's backdrop resource follows the theme's lightness.
                        view.setBackgroundResource((theme.isLightTheme()) ? R.drawable.recycler_index_bg_w : R.drawable.recycler_index_bg);
                    }
                    return true;
                } else if ("seekBar".equals(key)) {
                    if ((view instanceof SeekBar)) {
                        // Corner radius of the rounded progress track, given as 8 dp and converted
                        // to pixels for the view's context.
                        int corner = DensityUtils.dp2px(view.getContext(), 8.0F);
                        // The unfilled track is translucent black on light themes and translucent
                        // white on dark ones, while the filled part uses the accent.
                        int unColor = (theme.isLightTheme()) ? 0x29000000 : 0x1AFFFFFF;
                        ((SeekBar) view).setProgressDrawable(DrawableUtils.createProgressDrawable(unColor, theme.getThemeColor(), corner));
                        ((SeekBar) view).setThumbColor(theme.getThemeColor());
                    } else if (view instanceof ProgressBar) {
                        int corner = DensityUtils.dp2px(view.getContext(), 8.0F);
                        int unColor = (theme.isLightTheme()) ? 0x29000000 : 0x1AFFFFFF;
                        ((ProgressBar) view).setProgressDrawable(DrawableUtils.createProgressDrawable(unColor, theme.getThemeColor(), corner));
                    }
                    return true;
                } else if ("loadingProgressBar".equals(key)) {
                    if ((view instanceof ProgressBar)) {
                        ProgressBar progressBar = (ProgressBar) view;
                        Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
                        // A ProgressBar without an indeterminate drawable is left as it is.
                        if (indeterminateDrawable == null)
                            return true;
                        DrawableCompat.setTintList(indeterminateDrawable, ColorStateList.valueOf((theme.isLightTheme() ? 0xff000000 : Color.WHITE)));
                    }
                    return true;
                } else if (!"backTopView".equals(key))
                    return true;
                else {
                    // Circular background in the mask color, its alpha capped at 204
                    int maskColor = ((DefaultColorTheme) theme).getMaskColor();
                    // A light theme's mask 0xFFF0F0F0 has alpha 255, so it is lowered to 204
                    // (0xCC); the night mask 0x1AFFFFFF, with alpha 26, passes unchanged.
                    if (Color.alpha(maskColor) > 204) {
                        maskColor = ColorUtils.setAlphaComponent(maskColor, 204);
                    }
                    GradientDrawable background = new GradientDrawable();
                    background.setShape(GradientDrawable.OVAL);
                    background.setColor(maskColor);
                    ViewUtils.setBackground(view, background);
                    // The icon is tinted near-black (0xDE000000) on light themes and white on dark
                    // ones.
                    androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, (theme.isLightTheme()) ? ColorStateList.valueOf(0xDE000000) : ColorStateList.valueOf(Color.WHITE));
                    return true;
                }
            } else {
                // The accent is applied in the way each view type takes it, and other view types
                // are accepted unchanged.
                if ((view instanceof CustomFloatingActionButton))
                    ((CustomFloatingActionButton) view).setNormalColor(theme.getThemeColor());
                else if (view instanceof PlayStateView)
                    ((PlayStateView) view).setColor(theme.getThemeColor());
                else if (view instanceof ImageView)
                    ((ImageView) view).setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));
                else if (view instanceof TextView)
                    ((TextView) view).setTextColor(theme.getThemeColor());
                return true;
            }
        } else
            drawable = theme.getTitleBackground();
        // Reached only from the activity background, clickable item, clickable icon and title
        // branches.
        ViewUtils.setBackground(view, drawable);
        return true;
    }
}
