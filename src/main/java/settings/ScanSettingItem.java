package settings;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.music.helper.DialogBuilders;
import app.music.helper.MusicPreference;

import commondialog.DialogFactory;

import media.bassbooster.audioplayer.musicplayer.R;

import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import util.ToastUtils;

/**
 * Scanning: run a scan, and leave out short audio, small files and ringtones. Turning a length or
 * size filter on asks for its limit. The filters apply from the next scan on. The songs removed
 * from the library and the duplicate songs are looked after from here too.
 */
public class ScanSettingItem extends SettingItem {

    public ScanSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_scan);
        MusicPreference preference = MusicPreference.getInstance();
        addRow(R.string.scan_music, v -> AndroidUtil.start(activity, ScanMusicActivity.class));
        addLimitSwitch(R.string.setting_exclude_short, R.string.setting_exclude_short_summary,
                preference.isExcludeMusicByDuration(), () -> preference.getExcludeMusicDuration() / 1000,
                preference::setExcludeMusicByDuration, seconds -> preference.setExcludeMusicDuration(seconds * 1000));
        addLimitSwitch(R.string.setting_exclude_small, R.string.setting_exclude_small_summary,
                preference.isExcludeMusicBySize(), () -> preference.getExcludeMusicSize() / 1024,
                preference::setExcludeMusicBySize, kilobytes -> preference.setExcludeMusicSize(kilobytes * 1024));
        addSwitch(R.string.setting_exclude_ringtone, preference.isExcludeRingtone(),
                (button, checked) -> preference.setExcludeRingtone(checked));
        addRow(R.string.deleted_music, v -> ActivityDeletedMusic.startDeletedMusic(activity));
        addRow(R.string.duplicated_finder, v -> ActivityDuplicatedFinder.startDuplicatedFinder(activity));
    }

    /**
     * Adds a filter switch whose summary shows its limit (in seconds or KB); turning it on asks
     * for the limit, showing the current one. Cancel keeps the limit as it was.
     */
    private void addLimitSwitch(int titleRes, int summaryRes, boolean enabled, IntSupplier limit,
                                Consumer<Boolean> enable, IntConsumer setLimit) {
        SwitchCompat switchView = addSwitch(titleRes, enabled, null);
        setSummary(switchView, activity.getString(summaryRes, limit.getAsInt()));
        switchView.setOnCheckedChangeListener((button, checked) -> {
            enable.accept(checked);
            if (!checked) {
                return;
            }
            EditText editText = new EditText(activity);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setText(String.valueOf(limit.getAsInt()));
            DialogFactory.DialogConfig config = DialogBuilders.createConfig(activity);
            config.title = activity.getString(titleRes);
            config.contentView = editText;
            config.positiveListener = (dialog, which) -> {
                String text = editText.getText().toString().trim();
                // Up to 6 digits keeps the limit and its conversion to ms or bytes within int range.
                int value = TextUtils.isDigitsOnly(text) && !text.isEmpty() && text.length() <= 6 ? Integer.parseInt(text) : 0;
                if (value < 1) {
                    ToastUtils.show(activity, R.string.input_error);
                    return;
                }
                dialog.dismiss();
                setLimit.accept(value);
                setSummary(switchView, activity.getString(summaryRes, value));
            };
            DialogFactory.show(activity, config);
        });
    }
}
