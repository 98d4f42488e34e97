/*
 * Adds a settings section with one row that hands a plain-text recommendation to whichever app the
 * user picks from the system chooser.
 */
package settings;

import android.content.Intent;

import com.prisario.music.activity.base.BaseActivity;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Share: recommends the app with a link to its store page.
 */
public class ShareSettingItem extends SettingItem {

    public ShareSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_share);
        addRow(R.string.slidingmenu_share, v -> {
            String subject = activity.getString(R.string.slidingmenu_share);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The message is followed directly by the store address, with no separator, and the
            // address ends with the running package name.
            intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_message)
                    + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            activity.startActivity(Intent.createChooser(intent, subject));
        });
    }
}
