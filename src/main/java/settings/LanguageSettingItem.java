package settings;

import com.prisario.music.activity.base.BaseActivity;

import app.music.helper.MusicPreference;

import locale.LocaleHelper;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Language: show the app in English whatever the device language. The settings screen is rebuilt
 * at once; other open screens follow when they come back to the front.
 */
public class LanguageSettingItem extends SettingItem {
    private static final String KEY_USE_ENGLISH = "preference_use_english";

    public LanguageSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_language);
        addSwitch(R.string.setting_use_english, MusicPreference.getInstance().isUseEnglish(), (button, checked) -> {
            MusicPreference.getInstance().putBoolean(KEY_USE_ENGLISH, checked);
            LocaleHelper.setLanguage(activity, checked ? "en" : "");
            activity.recreate();
        });
    }
}
