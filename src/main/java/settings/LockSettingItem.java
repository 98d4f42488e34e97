package settings;

import com.prisario.music.activity.base.BaseActivity;

import app.music.helper.MusicPreference;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Lock screen: show the player over the lock screen while music plays.
 */
public class LockSettingItem extends SettingItem {

    public LockSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_lock_screen);
        addSwitch(R.string.setting_lock_screen_player, MusicPreference.getInstance().isLockScreen(),
                (button, checked) -> MusicPreference.getInstance().setLockScreen(checked));
    }
}
