package d7;

import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.music.helper.MusicPreference;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Scanning: run a scan, and leave out short audio, small files and ringtones. The filters apply
 * from the next scan on.
 */
public class ScanSettingItem extends SettingItem {

    public ScanSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_scan);
        MusicPreference preference = MusicPreference.getInstance();
        addRow(R.string.scan_music, v -> AndroidUtil.start(activity, ScanMusicActivity.class));
        setSummary(addSwitch(R.string.setting_exclude_short, preference.isExcludeMusicByDuration(),
                        (button, checked) -> preference.setExcludeMusicByDuration(checked)),
                activity.getString(R.string.setting_exclude_short_summary, preference.getExcludeMusicDuration() / 1000));
        setSummary(addSwitch(R.string.setting_exclude_small, preference.isExcludeMusicBySize(),
                        (button, checked) -> preference.setExcludeMusicBySize(checked)),
                activity.getString(R.string.setting_exclude_small_summary, preference.getExcludeMusicSize() / 1024));
        addSwitch(R.string.setting_exclude_ringtone, preference.isExcludeRingtone(),
                (button, checked) -> preference.setExcludeRingtone(checked));
    }
}
