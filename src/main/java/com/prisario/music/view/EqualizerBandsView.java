package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.entity.Effect;

import app.equalizer.BandLabels;
import bus.AppEventBus;
import bus.Subscribe;
import equalizer.EqualizerManager;
import equalizer.EqualizerState;
import media.bassbooster.audioplayer.musicplayer.R;
import util.DensityUtils;

/**
 * The five band sliders of the equalizer screen, one row each with its frequency. Each slider
 * carries its band index under R.id.seek_bar_index and reports to the screen when the screen is a
 * SeekBar.OnSeekBarChangeListener. The sliders show the current effect's levels (-1500 to +1500
 * millibels in steps of 100) and follow it while the view is attached.
 */
public class EqualizerBandsView extends LinearLayout {
    private static final int BAND_COUNT = 5;
    private final SeekBar[] bars = new SeekBar[BAND_COUNT];

    public EqualizerBandsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int labelWidth = DensityUtils.dp2px(context, 56f);
        for (int i = 0; i < BAND_COUNT; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(context);
            label.setText(BandLabels.getLabel(i));
            label.setTextColor(0xFFFFFFFF);
            label.setTextSize(12f);
            row.addView(label, new LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT));
            SeekBar bar = new SeekBar(context);
            bar.setRange((int) EqualizerManager.MIN_LEVEL / 100, (int) EqualizerManager.MAX_LEVEL / 100);
            bar.setTag("equalizerSeekBar");
            bar.setTag(R.id.seek_bar_index, i);
            if (context instanceof SeekBar.OnSeekBarChangeListener) {
                bar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) context);
            }
            row.addView(bar, new LayoutParams(0, DensityUtils.dp2px(context, 32f), 1f));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            bars[i] = bar;
        }
        showLevels();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppEventBus.getInstance().register(this);
        showLevels();
    }

    @Override
    protected void onDetachedFromWindow() {
        AppEventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerState.EqualizerStateFlags flags) {
        if (flags.isBandChanged()) {
            showLevels();
        }
    }

    /**
     * Moves the sliders to the current effect's levels; the sliders being dragged keep their place.
     */
    private void showLevels() {
        Effect effect = EqualizerManager.getInstance().getCurrentEffect();
        for (int i = 0; i < BAND_COUNT; i++) {
            if (!bars[i].isPressed()) {
                bars[i].setProgress(Math.round((effect.getBandLevel(i) - EqualizerManager.MIN_LEVEL) / 100f));
            }
        }
    }
}
