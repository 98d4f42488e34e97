/*
 * Bottom sheet with two sliders for playback pitch and speed, plus reset buttons that set each
 * back to 1. Each slider's progress becomes a 0..1 fraction of its max; it is shown as text
 * through PitchSpeedUtil and, on user moves, converted and sent to PlayerManager. onEvent runs the
 * other way: it moves a slider to the progress in a PitchSpeedValue unless the user is pressing
 * that slider. createContentView calls onEvent once with the current value to set the starting
 * positions. While a slider is being tracked, the sheet's dragging is switched off.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;

import base.BaseBottomDialog;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.ThemeManager;
import player.PitchSpeedUtil;
import player.PlayerManager;

/***
 * 控制区域
 */
public class TempoDialog extends BaseBottomDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /***当前音调*/
    private TextView   pitchText;
    /***当前速度*/
    private TextView   speedText;
    /***进度条*/
    private SeekBar    speedSeek;
    /***进度条*/
    private SeekBar    pitchSeek;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tempo, null);
        pitchText = view.findViewById(R.id.popup_text_pitch);
        speedText = view.findViewById(R.id.popup_text_speed);

        pitchSeek = view.findViewById(R.id.popup_seek_pitch);
        // Max 24: for example, progress 12 gives the value 0.5 passed to PitchSpeedUtil.
        pitchSeek.setMax(24);
        pitchSeek.setThumbColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        pitchSeek.setOnSeekBarChangeListener(this);

        speedSeek = view.findViewById(R.id.popup_seek_speed);
        // Max 20: for example, progress 5 gives the value 0.25.
        speedSeek.setMax(20);
        speedSeek.setThumbColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        speedSeek.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.popup_refresh_pitch).setOnClickListener(this);
        view.findViewById(R.id.popup_refresh_speed).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        onEvent(PitchSpeedUtil.getCurrentValue());
        return view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Turns sheet dragging off while a slider is touched; onStopTrackingTouch turns it back
        // on.
        setDragEnabled(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setDragEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uses a fraction of the slider's own max, so both sliders feed PitchSpeedUtil with values
        // in 0..1; for example, pitch progress 6 of 24 gives 0.25. Any seek bar other than pitch
        // is treated as speed.
        float value = (float) progress / seekBar.getMax();
        if (seekBar.getId() == R.id.popup_seek_pitch) {
            pitchText.setText(activity.getString(R.string.equalizer_pitch) + ": " + PitchSpeedUtil.formatPitch(value));
            // Only user moves reach the player. setProgress calls from onEvent just update the
            // label.
            if (fromUser)
                PlayerManager.getInstance().setPitch(PitchSpeedUtil.toPitch(value), true);
        } else {
            speedText.setText(activity.getString(R.string.equalizer_speed) + ": " + PitchSpeedUtil.formatSpeed(value) + " x");
            if (fromUser)
                PlayerManager.getInstance().setSpeed(PitchSpeedUtil.toSpeed(value), true);
        }
    }

    @Override
    public void onEvent(Object data) {
        // Events of any other type stop here, after super has handled them.
        super.onEvent(data);
        if (!(data instanceof PitchSpeedUtil.PitchSpeedValue))
            return;
        PitchSpeedUtil.PitchSpeedValue valueData = (PitchSpeedUtil.PitchSpeedValue) data;
        // Skips a slider that is pressed so an incoming value does not move it under the finger.
        // Math.round maps the fraction back to a step: for example, a speed progress of 0.5 times
        // 20 gives 10.
        if (valueData.isSpeedChanged() && !speedSeek.isPressed()) {
            speedSeek.setProgress(Math.round(valueData.getSpeedProgress() * speedSeek.getMax()));
        }
        if (valueData.isPitchChanged() && !pitchSeek.isPressed()) {
            pitchSeek.setProgress(Math.round(valueData.getPitchProgress() * pitchSeek.getMax()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.popup_refresh_pitch:
                // The reset buttons pass 1f straight to the player; the sliders are not touched
                // here and move only if onEvent later receives the new value.
                PlayerManager.getInstance().setPitch(1f, true);
                break;
            case R.id.popup_refresh_speed:
                PlayerManager.getInstance().setSpeed(1f, true);
                break;
        }
    }
}
