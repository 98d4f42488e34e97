/*
 * Colors views marked with fixed string tags, covering floating buttons, index locators, tab
 * layouts and edit texts, from the theme's accent and text colors. A known tag always returns
 * true, even when the view is not of the expected type, so the tag counts as handled though
 * nothing changes. An unknown tag returns false.
 */
package app.theme;

import android.graphics.LightingColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import theme.Theme;
import theme.ThemeAttrHandler;

import util.ColorUtil;
import util.EditTextUtil;
import util.ViewUtils;

public class TagThemeApplier implements ThemeAttrHandler {

    /**
     * Has no fields, so one shared instance can serve every view.
     */
    public static final TagThemeApplier instance= new TagThemeApplier();
    @Override

    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        if ("TAG_FLOATING_BUTTON".equals(tag)) {
            if (view instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) view).setNormalColor(theme.getThemeColor());
            }
            return true;
        } else if ("TAG_RECYCLER_LOCATION".equals(tag)) {
            if (view instanceof RecyclerLocationView) {
                ((RecyclerLocationView) view).setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));
            }
            return true;
        } else if ("TAG_TAB_LAYOUT".equals(tag)) {
            if (view instanceof TabLayout) {
                ((TabLayout) view).setTabTextColors(theme.getDisabledTextColor(), theme.getTextColor());
                ((TabLayout) view).setSelectedTabIndicatorColor(theme.getThemeColor());
                // The first child of a TabLayout holds the tab views; each tab gets a background
                // built from transparent and the theme's pressed color.
                View child = ((TabLayout) view).getChildAt(0);
                if (child instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                        ViewUtils.setBackground(((ViewGroup) child).getChildAt(i), ColorUtil.createPressedDrawable(0, theme.getPressedColor()));
                    }
                }
            }
            return true;
        } else if ("TAG_RECYCLER_DIVIDER".equals(tag)) {
            // Recognized and reported as handled, but the view is left as it is.
            return true;
        } else if ("TAG_DIALOG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText){
                EditTextUtil.applyColors((EditText) view,theme.getDialogTextColor(),theme.getThemeColor());
            }
            return true;
        } else if ("TAG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditTextUtil.applyColors((EditText) view, theme.getTextColor(), theme.getThemeColor());
            }
            return true;
        } else {
            return false;
        }
    }

}
