package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.AndroidUtil;
import com.prisario.music.activity.base.BaseActivity;

import app.dialog.FadeDurationDialog;
import app.dialog.ReplayGainPreampDialog;
import app.dialog.TempoDialog;
import settings.SettingItem;
import equalizer.EqualizerManager;
import media.bassbooster.audioplayer.musicplayer.R;
import theme.Theme;
import util.StatusBarUtil;

/**
 * The sound effects of the play screen in one place: the equalizer, the tempo, the fade between
 * songs and the ReplayGain pre-amp. Each row opens the screen or dialog that already handles it.
 */
public class ActivityEffectGroup extends BaseActivity {
    private EffectRows effectRows;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityEffectGroup.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.sound_effect);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        effectRows = new EffectRows(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The equalizer screen may have changed the preset meanwhile.
        if (effectRows != null) {
            effectRows.onResume();
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        if (effectRows != null) {
            effectRows.applySkin(theme);
        }
    }

    /**
     * The rows, built with the settings screen's sections so they look the same.
     */
    private static final class EffectRows extends SettingItem {
        private final View equalizerRow;

        EffectRows(BaseActivity activity) {
            super(activity, R.string.setting_sound);
            equalizerRow = addRow(R.string.setting_equalizer, v -> AndroidUtil.start(activity, ActivityEqualizer.class));
            addRow(R.string.tempo, v -> showDialog(new TempoDialog()));
            addRow(R.string.setting_fade_duration, v -> showDialog(FadeDurationDialog.newInstance()));
            addRow(R.string.setting_replay_gain, v -> showDialog(ReplayGainPreampDialog.newInstance()));
            onResume();
        }

        /**
         * Shows the preset in use under the equalizer row while the equalizer is on.
         */
        @Override
        public void onResume() {
            EqualizerManager equalizer = EqualizerManager.getInstance();
            setSummary(equalizerRow, equalizer.isEnabled() ? equalizer.getCurrentEffect().getName() : null);
        }
    }
}
