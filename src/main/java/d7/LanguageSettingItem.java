package d7;

import com.prisario.music.activity.base.BaseActivity;

import app.music.helper.MusicPreference;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Language: show the app in English whatever the device language. The screen is rebuilt at once
 * so the change shows.
 */
public class LanguageSettingItem extends SettingItem {
    private static final String KEY_USE_ENGLISH = "preference_use_english";

    public LanguageSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_language);
        addSwitch(R.string.setting_use_english, MusicPreference.getInstance().isUseEnglish(), (button, checked) -> {
            MusicPreference.getInstance().putBoolean(KEY_USE_ENGLISH, checked);
            activity.recreate();
        });
    }
}
