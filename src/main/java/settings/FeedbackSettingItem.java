package settings;

import android.content.Intent;

import com.prisario.music.activity.base.BaseActivity;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Feedback: writes a message about the app, with its name and version as the subject, through
 * whichever app the user picks.
 */
public class FeedbackSettingItem extends SettingItem {

    public FeedbackSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_feedback);
        addRow(R.string.setting_feedback_send, v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + UpdateSettingItem.versionName(activity));
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.setting_feedback_send)));
        });
    }
}
