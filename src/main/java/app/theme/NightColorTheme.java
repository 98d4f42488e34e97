/*
 * Gives a dark theme without a picture. Activity and dialog backgrounds are solid 0xFF222222, both
 * popup getters use the night popup resource, and isPictureTheme reports false. prepareBitmap
 * returns true without loading anything, so the theme is ready at once, and copyAs creates this
 * class for type code 99.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import media.bassbooster.audioplayer.musicplayer.R;

import util.AppHolder;

public class NightColorTheme extends DefaultColorTheme {

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public int getTitleBackgroundColor() {
        return 0x33000000;
    }

    @Override
    public boolean isNightTheme() {
        return true;
    }

    @Override
    public Drawable getPopupBackground() {
        return AppCompatResources.getDrawable(AppHolder.getInstance().getApplication(), R.drawable.popup_bg_night);
    }

    @Override
    public Drawable getTitleBackground() {
        return new ColorDrawable(getTitleBackgroundColor());
    }

    @Override
    public int getMaskColor() {
        // Fixed at the same value the parent uses as its default, so ThemeViewApplier's
        // backTopView circle does not depend on any picture.
        return 0x1AFFFFFF;
    }

    @Override
    public int getType() {
        return 99;
    }

    @Override
    public boolean isDarkDialog() {
        return true;
    }

    @Override
    public Drawable getDialogBackground() {
        return new ColorDrawable(0xFF222222);
    }

    @Override
    public Drawable getDialogPictureBackground() {
        return new ColorDrawable(0xFF222222);
    }

    @Override
    public boolean isPictureTheme() {
        return false;
    }

    @Override
    public boolean isLightNavigationBar() {
        return false;
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    public Drawable getPopupMenuBackground() {
        return AppCompatResources.getDrawable(AppHolder.getInstance().getApplication(), R.drawable.popup_bg_night);
    }

    @Override
    public Drawable getActivityBackground() {
        return new ColorDrawable(0xFF222222);
    }

    @Override
    public boolean prepareBitmap(Context context) {
        // Reports success without loading, since none of this class's backgrounds draw a bitmap.
        return true;
    }

}
