/*
 * Warning screen shown before drive mode. Cancel leaves it. Confirm clears the drive-warning
 * preference and opens ActivityDriveMode, so later startDriveMode calls skip this screen.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicPreference;

import theme.ThemeManager;

import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        View cancelButton = rootView.findViewById(R.id.drive_warning_cancel);
        View confirmButton = rootView.findViewById(R.id.drive_warning_confirm);
        int theme = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        float radius = DensityUtils.dp2px(this, 2f);
        // Both buttons share the pressed overlay and the 2dp radius. Only the confirm button
        // follows the current theme color; the cancel button has a fixed color.
        ViewUtils.setBackground(cancelButton, DrawableUtils.createSelectorDrawable(0xFF8D8A8A, 0x33FFFFFF, radius));
        ViewUtils.setBackground(confirmButton, DrawableUtils.createSelectorDrawable(theme, 0x33FFFFFF, radius));
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_remind;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drive_warning_cancel:
                onBackPressed();
                break;
            case R.id.drive_warning_confirm:
                MusicPreference.getInstance().setDriveWarning(false);
                // Finishing before starting drive mode takes this screen off the back stack, so
                // Back from drive mode does not land here again.
                finish();
                AndroidUtil.start(this, ActivityDriveMode.class);
                break;
        }
    }
}
