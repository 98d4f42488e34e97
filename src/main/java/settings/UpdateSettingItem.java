/*
 * Adds a version section whose single row opens the app's store page and shows the installed
 * version, read from the package manager, as the row's summary line.
 */
package settings;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prisario.music.activity.base.BaseActivity;

import app.music.helper.AppStoreUtil;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Version: shows the installed version and opens the app's store page to look for a newer one.
 */
public class UpdateSettingItem extends SettingItem {

    public UpdateSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_about);
        setSummary(addRow(R.string.setting_check_update, v -> AppStoreUtil.openMarket(activity, activity.getPackageName())),
                activity.getString(R.string.setting_version, versionName(activity)));
    }

    /**
     * Falls back to an empty string if the package manager cannot find this app's own package, so
     * building the summary does not fail.
     */
    static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
