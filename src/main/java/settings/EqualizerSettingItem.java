/*
 * Builds the sound section, whose single row opens ActivityEqualizer from the hosting activity
 * when tapped. Nothing is stored by this section itself.
 */
package settings;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Sound effects: opens the equalizer.
 */
public class EqualizerSettingItem extends SettingItem {

    public EqualizerSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_sound);
        addRow(R.string.setting_equalizer, v -> AndroidUtil.start(activity, ActivityEqualizer.class));
    }
}
