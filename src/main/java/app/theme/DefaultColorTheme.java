/*
 * Backs a dark theme with a user picture. It keeps the picture's path, blur, overlay alpha and
 * accent color, and turns the picture into bitmaps in prepareBitmap. The activity, dialog and
 * popup drawables are built from those bitmaps and fall back to solid 0xFF262626 while a bitmap is
 * null, so prepareBitmap must run before the picture backgrounds are wanted. copyAs rebuilds the
 * settings as a light, night or default theme chosen by a type code. Equality by picture path lets
 * save replace an existing entry instead of adding a second one.
 */
package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.R;

import java.util.List;

import theme.BaseTheme;
import skin.OverlayDrawable;
import theme.ThemeManager;
import themedownload.ThemeUtils;

import util.AppHolder;
import util.DebugLog;
import util.MusicUtil;

public class DefaultColorTheme extends BaseTheme {

    /**
     * Kept, copied and printed with the other settings, but no drawing code here reads it.
     */
    protected int pictureColor;
    protected int themeColor;
    /**
     * Alpha of the black overlay laid over the picture in getActivityBackground and
     * getDialogPictureBackground, from 0 to 255; the default 51 darkens the picture by 51/255,
     * about 20%.
     */
    protected int alpha;
    /**
     * Passed to ThemeWallpaper.loadBitmap for the main bitmap only; the dialog bitmap always uses
     * 120.
     */
    protected int blur;
    protected String thumbPath;
    protected int thumbRes;
    protected String picturePath;
    protected int pictureFrom;
    protected String url;
    /**
     * Null until prepareBitmap loads it or setBitmap or copyAs supplies it; while it is null the
     * backgrounds use solid colors.
     */
    private Bitmap bitmap;
    private Bitmap dialogBitmap;
    /**
     * Starts at the same value prepareBitmap passes as the fallback to extractMaskColor, so a
     * theme that has not loaded its picture and a failed extraction give the same color.
     */
    private int maskColor;

    public DefaultColorTheme() {
        themeColor = 0xFFFDCC2F;
        alpha = 51;
        blur = 0;
        maskColor = 0x1AFFFFFF;
    }

    @Override
    public boolean isLightTheme() {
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
    public int getSurfaceColor() {
        // Goes through isLightTheme, so a subclass that returns true, such as LightColorTheme,
        // gets the opaque light gray without overriding this method.
        return isLightTheme() ? 0xFFF2F2F2 : 0x29000000;
    }

    @Override
    public int getThemeColor() {
        return themeColor;
    }

    @Override
    public Drawable getTitleBackground() {
        return new ColorDrawable(getTitleBackgroundColor());
    }

    @Override
    public int getTitleBackgroundColor() {
        return 0x33000000;
    }

    @Override
    public Drawable getPopupMenuBackground() {
        return AppCompatResources.getDrawable(AppHolder.getInstance().getApplication(), media.bassbooster.audioplayer.musicplayer.R.drawable.popup_bg);
    }

    @Override
    public Drawable getPopupBackground() {
        // The popup frame is made about 30% opaque (76 of 255), and LayerDrawable paints in array
        // order, so the dialog background is drawn over it.
        Drawable drawable = AppCompatResources.getDrawable(AppHolder.getInstance().getApplication(), R.drawable.abc_popup_background_mtrl_mult);
        drawable.setAlpha(76);
        return new LayerDrawable(new Drawable[]{drawable, getDialogBackground()});
    }

    @Override
    public Drawable getDialogBackground() {
        if (dialogBitmap != null) {
            Resources res = AppHolder.getInstance().getApplication().getResources();
            BitmapDrawable drawable = new BitmapDrawable(res, dialogBitmap);
            // The picture is drawn at 80% opacity (0xCC) under a fixed dark tint, unlike
            // getDialogPictureBackground, which uses the theme's alpha.
            drawable.setAlpha(0xCC);
            OverlayDrawable fDrawable = new OverlayDrawable(drawable);
            fDrawable.setOverlayColor(0xBF2A3139);
            return fDrawable;
        }
        return new ColorDrawable(0xFF262626);
    }

    @Override
    public boolean prepareBitmap(Context context) {
        // Each bitmap is loaded once, so changing picturePath or blur afterwards has no effect
        // until the field is null again, for example after setBitmap(null).
        if (bitmap == null) {
            bitmap = ThemeWallpaper.loadBitmap(picturePath, blur);
        }
        // The dialog bitmap is loaded with a fixed blur and also gives the mask color
        if (dialogBitmap == null) {
            dialogBitmap = ThemeWallpaper.loadBitmap(picturePath, 120);
            // The mask color is recomputed only when the dialog bitmap is loaded here. A bitmap
            // taken over by copyAs comes with the maskColor computed for it.
            maskColor = ThemeWallpaper.extractMaskColor(dialogBitmap, 0x1AFFFFFF);
        }
        if (DebugLog.enabled)
            Log.e("PictureColorTheme", "initAsync mBitmap: " + bitmap + " mDialogBitmap:" + dialogBitmap);
        // Success depends on the main bitmap alone; a null dialog bitmap only makes the dialog
        // backgrounds use their solid fallback.
        return bitmap != null;
    }

    @Override
    public Drawable getActivityBackground() {
        if (bitmap != null) {
            Resources res = AppHolder.getInstance().getApplication().getResources();
            OverlayDrawable fDrawable = new OverlayDrawable(new BitmapDrawable(res, bitmap));
            // Black at the theme's alpha, so alpha 51 lays 0x33000000 over the picture.
            fDrawable.setOverlayColor(android.graphics.Color.argb(alpha, 0, 0, 0));
            return fDrawable;
        }
        return new ColorDrawable(0xFF262626);
    }

    /**
     * Draws the blurred dialog bitmap at full opacity under the same black overlay as the activity
     * background.
     */
    public Drawable getDialogPictureBackground() {
        if (dialogBitmap != null) {
            Resources res = AppHolder.getInstance().getApplication().getResources();
            OverlayDrawable fDrawable = new OverlayDrawable(new BitmapDrawable(res, dialogBitmap));
            fDrawable.setOverlayColor(android.graphics.Color.argb(alpha, 0, 0, 0));
            return fDrawable;
        }
        return new ColorDrawable(0xFF262626);
    }

    public int getAlpha() {
        return alpha;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public int getBlur() {
        return blur;
    }

    @Override
    public boolean isPictureTheme() {
        return true;
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    public int getItemColor() {
        // Light themes get opaque white items and dark ones a faint 0x0D white, about 5% opaque.
        return isLightTheme() ? Color.WHITE : 0x0DFFFFFF;
    }

    public void setPictureColor(int i) {
        pictureColor = i;
    }

    public void setThemeColor(int i) {
        themeColor = i;
    }

    public void setAlpha(int i) {
        alpha = i;
    }

    /**
     * Replaces only the main bitmap and leaves dialogBitmap and maskColor as they are; passing
     * null makes the next prepareBitmap load it again.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setThumbRes(int thumbRes) {
        this.thumbRes = thumbRes;
    }

    public void setPictureFrom(int pictureFrom) {
        this.pictureFrom = pictureFrom;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPictureColor() {
        return pictureColor;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public int getPictureFrom() {
        return pictureFrom;
    }

    @Override
    public int getType() {
        // Type code read by copy and copyAs; 2 falls into copyAs's last branch and gives back a
        // DefaultColorTheme.
        return 2;
    }

    /**
     * The address of an online theme's picture, or null for pictures already on the device.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Where the picture is on this device: the download's file for an online theme, else the
     * picture path.
     */
    public String getLocalPath() {
        // For an online theme the picture path is ignored and the cache file for the url is used
        // instead.
        return url != null ? ThemeUtils.getCachePath(url) : picturePath;
    }

    /**
     * Puts this theme into the saved theme list in place of the one with the same picture, or
     * adds it. Reads and writes storage, so it runs off the UI thread.
     */
    public void save(Context context) {
        List<DefaultColorTheme> themes = ThemeManager.getInstance().getColorTheme().loadThemes(context);
        // indexOf uses equals, so a saved theme with the same picture path is replaced by this one
        // whatever its blur, alpha or colors.
        int index = themes.indexOf(this);
        if (index >= 0) {
            themes.set(index, this);
        } else {
            themes.add(this);
        }
        ThemeManager.getInstance().getColorTheme().saveThemes(themes);
    }

    public DefaultColorTheme copy(boolean copyBitmap) {
        // Passing getType keeps the subclass: a LightColorTheme returns 0 and is copied as a
        // LightColorTheme.
        return copyAs(getType(), copyBitmap);
    }

    public DefaultColorTheme copyAs(int type, boolean copyBitmap) {
        // Type 0 gives LightColorTheme, 99 gives NightColorTheme, and any other value gives
        // DefaultColorTheme. These values must match the subclasses' getType. maskColor is
        // copied only with copyBitmap.
        DefaultColorTheme pictureColorTheme = type == 0 ? new LightColorTheme() : type == 99 ? new NightColorTheme() : new DefaultColorTheme();
        pictureColorTheme.pictureColor = pictureColor;
        pictureColorTheme.themeColor = themeColor;
        pictureColorTheme.alpha = alpha;
        pictureColorTheme.blur = blur;
        pictureColorTheme.thumbPath = thumbPath;
        pictureColorTheme.picturePath = picturePath;
        pictureColorTheme.pictureFrom = pictureFrom;
        pictureColorTheme.thumbRes = thumbRes;
        pictureColorTheme.url = url;
        // Without copyBitmap the copy starts with null bitmaps and needs prepareBitmap before showing
        // the wallpaper. With it, both themes share the same Bitmap objects.
        if (copyBitmap) {
            pictureColorTheme.bitmap = bitmap;
            pictureColorTheme.dialogBitmap = dialogBitmap;
            pictureColorTheme.maskColor = maskColor;
        }
        return pictureColorTheme;
    }

    @Override
    public String toString() {
        return "DefaultColorTheme{" +
                "type=" + getType() +
                "mPictureColor=" + pictureColor +
                ", mThemeColor=" + themeColor +
                ", mAlpha=" + alpha +
                ", mBlur=" + blur +
                ", mThumbPath='" + thumbPath + '\'' +
                ", mThumbRes=" + thumbRes +
                ", mPicturePath='" + picturePath + '\'' +
                ", mPictureFrom=" + pictureFrom +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DefaultColorTheme)) {
            return false;
        }
        // Only the picture path decides equality, so two themes that differ only in blur or alpha
        // are equal.
        return MusicUtil.isEqual(picturePath, ((DefaultColorTheme) obj).picturePath);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two consistent; a
        // null path hashes to 0.
        return picturePath != null ? picturePath.hashCode() : 0;
    }
}
