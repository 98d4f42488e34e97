/*
 * Lets the user choose a shake sensitivity with a seek bar. The bar starts at the stored fraction
 * times its max. Minus and plus step it by one within 0 and max, reset moves it to half of max,
 * and the label shows progress plus one. Only OK saves: it turns progress into a fraction from 0
 * to 1, stores it, applies it to ShakeManager, posts SettingChangedEvent and dismisses.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.view.SeekBar;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicPreference;

import app.player.ShakeManager;

import util.DrawableUtils;
import util.ViewUtils;

import theme.Theme;

import base.BaseDetailDialog;

public class ShakeLevelDialog extends BaseDetailDialog
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView levelText;

    public static ShakeLevelDialog newInstance() {
        return new ShakeLevelDialog();
    }

    /**
     * Writes the same fraction to the stored preference and to the live ShakeManager, then
     * announces the change so listeners can refresh.
     */
    private void applyShakeLevel(float value) {
        MusicPreference.getInstance().setShakeLevel(value);
        ShakeManager.getInstance().setShakeLevel(value);
        activity.postEvent(new SettingChangedEvent());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object obj, View view) {
        // Tags are reported as handled even when the view has the wrong type, so the base class
        // never sees them.
        if ("dialogImageThemeButton".equals(obj)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getThemeColor()));
                ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(0, theme.getTrackColor()));
            }
            return true;
        } else if ("dialogSeekBar".equals(obj)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(theme.getThemeColor());
                seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(theme.getTrackColor(), theme.getThemeColor(), 4));
            }
            return true;
        } else {
            return super.applyThemeTag(theme, obj, view);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is 1-based: progress 0 shows "1" and progress 4 shows "5".
        this.levelText.setText(String.valueOf(progress + 1));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.dialog_button_ok) {
            if (id != R.id.shake_level_minus) {
                if (id != R.id.shake_level_plus) {
                    if (id != R.id.dialog_button_reset) {
                        return;
                    }
                    // Half of max, truncated: max 10 gives 5, and max 9 gives 4.5, which becomes
                    // 4.
                    this.seekBar.setProgress((int) (((float) this.seekBar.getMax()) * 0.5f), false);
                    return;
                }
                // Clamped to max, so plus at max leaves the bar unchanged; minus below is clamped
                // at 0 the same way.
                this.seekBar.setProgress(Math.min(this.seekBar.getMax(), this.seekBar.getProgress() + 1), false);
                return;
            }
            this.seekBar.setProgress(Math.max(0, this.seekBar.getProgress() - 1), false);
            return;
        }
        // Stored as a fraction, not a raw step: progress 3 of max 10 saves 0.3.
        applyShakeLevel(((float) this.seekBar.getProgress()) / ((float) this.seekBar.getMax()));
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_shake_level, null);
        this.levelText = (TextView) view.findViewById(R.id.shake_level_number);
        this.seekBar = (SeekBar) view.findViewById(R.id.shake_level_seek);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Inverse of the OK conversion, truncated: a stored 0.35 with max 10 gives 3.5, so
        // progress 3.
        this.seekBar.setProgress((int) (MusicPreference.getInstance().getShakeLevel() * ((float) this.seekBar.getMax())), false);
        view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }

    /**
     * Carries no data; it only signals that the shake level was saved.
     */
    public static class SettingChangedEvent {
    }
}
