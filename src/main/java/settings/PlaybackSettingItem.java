/*
 * Builds the playback section from five switches and four rows. Each switch starts from a
 * MusicPreference getter and, on change, stores its new state as a boolean under one of the keys
 * below. Each row opens a fresh dialog through showDialog, and that setting's value is edited in
 * the dialog, not here.
 */
package settings;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog.FadeDurationDialog;
import app.dialog.PlaylistLimitDialog;
import app.dialog.ReplayGainPreampDialog;
import app.dialog.ShakeLevelDialog;
import app.music.helper.MusicPreference;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Playback: headset plug and button handling, shake to change song and its sensitivity, whether a
 * tapped song that is playing starts over, the fade between songs, the ReplayGain pre-amp and
 * the length of the automatic lists.
 */
public class PlaybackSettingItem extends SettingItem {
    /**
     * These are the key names under which the switches store their state; each switch writes only
     * its own key.
     */
    private static final String KEY_HEADSET_OUT_STOP = "preference_headset_out_stop";
    private static final String KEY_HEADSET_IN_PLAY = "preference_headset_in_play";
    private static final String KEY_HEADSET_CONTROL = "preference_headset_control_allow";
    private static final String KEY_SHAKE = "preference_shake_change_music";
    private static final String KEY_REPLAY_SONG = "preference_replay_song";

    public PlaybackSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_playback);
        // Fetched once and captured by every listener below.
        MusicPreference preference = MusicPreference.getInstance();
        addSwitch(R.string.setting_headset_out_pause, preference.isHeadsetOutStop(),
                (button, checked) -> preference.putBoolean(KEY_HEADSET_OUT_STOP, checked));
        addSwitch(R.string.setting_headset_in_play, preference.isHeadsetInPlay(),
                (button, checked) -> preference.putBoolean(KEY_HEADSET_IN_PLAY, checked));
        addSwitch(R.string.setting_headset_control, preference.isHeadsetControlAllow(),
                (button, checked) -> preference.putBoolean(KEY_HEADSET_CONTROL, checked));
        addSwitch(R.string.setting_shake_change_music, preference.isShakeChangeMusic(),
                (button, checked) -> preference.putBoolean(KEY_SHAKE, checked));
        // The sensitivity row stays tappable whatever the shake switch says; nothing here links
        // the two.
        addRow(R.string.setting_shake_level, v -> showDialog(ShakeLevelDialog.newInstance()));
        addSwitch(R.string.setting_replay_song, preference.isReplaySong(),
                (button, checked) -> preference.putBoolean(KEY_REPLAY_SONG, checked));
        // The fade, pre-amp and list-length values have no switch, so from this section their
        // dialogs are the only way to change them.
        addRow(R.string.setting_fade_duration, v -> showDialog(FadeDurationDialog.newInstance()));
        addRow(R.string.setting_replay_gain, v -> showDialog(ReplayGainPreampDialog.newInstance()));
        addRow(R.string.setting_playlist_limit, v -> showDialog(PlaylistLimitDialog.newInstance()));
    }
}
