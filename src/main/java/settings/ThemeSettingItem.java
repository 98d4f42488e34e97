package settings;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.dialog.PageEffectDialog;
import app.dialog.ShuffleSettingDialog;
import app.dialog.TabManagerDialog;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Look and layout: the theme, the page-turn effect of the player, which home tabs show and in
 * which order, and where shuffle buttons appear.
 */
public class ThemeSettingItem extends SettingItem {

    public ThemeSettingItem(BaseActivity activity) {
        super(activity, R.string.setting_display);
        addRow(R.string.setting_theme, v -> AndroidUtil.start(activity, ActivityTheme.class));
        addRow(R.string.setting_page_effect, v -> showDialog(PageEffectDialog.newInstance()));
        addRow(R.string.setting_tab_manager, v -> showDialog(TabManagerDialog.newInstance()));
        addRow(R.string.setting_shuffle_buttons, v -> showDialog(ShuffleSettingDialog.newInstance()));
    }
}
