/*
 * Turns the picture theme into a light one, with white activity and dialog backgrounds, a title
 * bar in the accent color, light status and navigation bars and a fixed light mask color. None of
 * these overrides draws the loaded picture bitmaps.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class LightColorTheme extends DefaultColorTheme {

    @Override
    public boolean isLightTheme() {
        return true;
    }

    @Override
    public int getTitleBackgroundColor() {
        return themeColor;
    }

    @Override
    public boolean isLightNavigationBar() {
        return true;
    }

    @Override
    public boolean isDarkDialog() {
        return false;
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public int getMaskColor() {
        // Ignores the mask color that prepareBitmap extracts from the dialog bitmap.
        return 0xfff0f0f0;
    }

    @Override
    public Drawable getTitleBackground() {
        return new ColorDrawable(themeColor);
    }

    @Override
    public Drawable getDialogBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public Drawable getActivityBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public int getType() {
        return 0;
    }
}
