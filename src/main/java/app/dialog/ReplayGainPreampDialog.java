/*
 * Dialog with two seek bars for the ReplayGain preamp, one for tracks with a gain tag and one for
 * tracks without. Each bar spans -15 to +15 dB linearly over its own max. Saved values are mapped
 * onto the bars when the view is built, and the labels follow every move. OK stores both values in
 * one call and asks PlayerManager to apply them to the current music with a GainChecker test.
 * Cancel closes without saving, and Reset centres both bars.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;

import java.util.HashMap;
import java.util.Map;

import theme.Theme;

import base.BaseDetailDialog;

import uikit.MathUtils;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicPreference;

import player.PlayerManager;

import util.DrawableUtils;

import gain.GainChecker;

public class ReplayGainPreampDialog extends BaseDetailDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView withTagText;
    private SeekBar withTagSeek;

    private TextView withoutTagText;
    private SeekBar withoutTagSeek;

    /**
     * Maps linearly over the bar's own max. For a max of 300, progress 200 gives -15 + 30 × (2/3)
     * = +5 dB.
     */
    private float progressToDb(SeekBar seekBar) {
        return MathUtils.lerp(-15, 15, (float) seekBar.getProgress() / (float) seekBar.getMax());
    }

    public static ReplayGainPreampDialog newInstance() {
        return new ReplayGainPreampDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_replay_gain_preamp, null);
        withTagText = view.findViewById(R.id.with_tag_text);
        withoutTagText = view.findViewById(R.id.without_tag_text);
        withTagSeek = view.findViewById(R.id.with_tag_seek);
        withTagSeek.setOnSeekBarChangeListener(this);
        withoutTagSeek = view.findViewById(R.id.without_tag_seek);
        withoutTagSeek.setOnSeekBarChangeListener(this);

        // Missing keys default to 0 dB, which maps to 0.5 of the range, the middle of the bar. The
        // int cast then truncates the scaled value.
        float tagValue = MathUtils.inverseLerp(-15f, 15f, MusicPreference.getInstance().getFloat("preamp_with_tag", 0f));
        withTagSeek.setProgress((int) (tagValue * withTagSeek.getMax()), false);
        float noTagValue = MathUtils.inverseLerp(-15f, 15f, MusicPreference.getInstance().getFloat("preamp_without_tag", 0f));
        withoutTagSeek.setProgress((int) (noTagValue * withoutTagSeek.getMax()), false);

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label rounds to one decimal and adds "+" only above zero: 4.96 gives round(49.6) =
        // 50, so "+5.0dB", and 0 gives "0.0dB".
        float value = MathUtils.lerp(-15f, 15f, (float) progress / seekBar.getMax());
        value = Math.round(value * 10) / 10f;
        String text = (value > 0 ? "+" : "") + value + "dB";
        if (seekBar == withTagSeek) {
            withTagText.setText(text);
        } else if (seekBar == withoutTagSeek) {
            withoutTagText.setText(text);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * True if either checker call returns true for its gain.
     */
    private static boolean matchesGain(float tagGain, float noTagGain, GainChecker gainChecker) {
        // both checks always run before the results are combined
        boolean tagMatches = gainChecker.isTagOutOfRange(tagGain);
        boolean noTagMatches = gainChecker.isNoTagOutOfRange(noTagGain);
        return tagMatches || noTagMatches;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            // Stored values come straight from progressToDb without the label's rounding, so they
            // may carry more decimals than the text shows.
            float tagGain = progressToDb(withTagSeek);
            float noTagGain = progressToDb(withoutTagSeek);
            Map<String, Object> map = new HashMap<>();
            map.put("preamp_with_tag", tagGain);
            map.put("preamp_without_tag", noTagGain);
            // Both preamp keys are written together in one putValues call.
            MusicPreference.getInstance().putValues(map);
            PlayerManager.getInstance().applyToCurrentMusic(gainChecker -> matchesGain(tagGain, noTagGain, gainChecker), false);
            dismiss();
        } else if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_button_reset) {
            // Half the max maps to 0 dB. This only moves the bars; nothing is stored until OK.
            withTagSeek.setProgress(withTagSeek.getMax() / 2);
            withoutTagSeek.setProgress(withoutTagSeek.getMax() / 2);
        }
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // A non-SeekBar with this tag is left unstyled but still reported as handled.
        if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(theme.getThemeColor());
                seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(theme.getTrackColor(), theme.getThemeColor(), 4));
            }
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }
}
