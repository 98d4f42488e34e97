/*
 * Lets the user pick a volume fade length in whole seconds, from 0 to 12, on a seek bar whose
 * progress is the number of seconds plus one; progress 0 and 1 both mean no fade. onCreateView
 * reads the saved fade state into the bar, and onProgressChanged keeps the label in step. The
 * confirm button writes the chosen milliseconds and the matching on/off flag to MusicPreference
 * and passes the duration to PlayerManager.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;

import media.bassbooster.audioplayer.musicplayer.R;

import base.BaseDetailDialog;
import app.music.helper.MusicPreference;
import player.PlayerManager;
import theme.Theme;
import util.DrawableUtils;

public class FadeDurationDialog extends BaseDetailDialog
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private String secondsUnit;

	private SeekBar durationSeekBar;
	private TextView durationText;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 0 and 1 both read as 0 s because of Math.max, and progress 4 reads as "3"
		// followed by the unit string loaded in onCreateView.
		durationText.setText(Math.max(0, progress - 1) + " " + secondsUnit);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		View view = paramLayoutInflater.inflate(R.layout.dialog_volume_fade_duration, null);

		durationText = (TextView) view.findViewById(R.id.fade_duration_text);
		secondsUnit = activity.getString(R.string.seconds);

		// When volume fade is off, the fade counts as 0 s. Otherwise the stored milliseconds
		// become whole seconds by integer division: the default 3000 gives 3, and 3500 would also
		// give 3.
		int preference = !MusicPreference.getInstance().isVolumeFade() ? 0
				: MusicPreference.getInstance().getInt("fade_duration", 3000) / 1000;

		durationSeekBar = (SeekBar) view.findViewById(R.id.fade_duration_seek);
		// With a max of 13, the top position maps to 13 - 1 = 12 seconds.
		durationSeekBar.setMax(13);
		// The listener is attached before setProgress so that any change callback setProgress
		// triggers can fill the label; durationText and secondsUnit are already bound by this
		// point.
		durationSeekBar.setOnSeekBarChangeListener(this);
		durationSeekBar.setProgress(preference + 1);

		view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
		view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_confirm) {
			dismiss();
			// Progress 4 gives 3000 ms. A zero duration also switches volume fade off, so both
			// preferences agree the next time the dialog opens.
			int fadeDuration = Math.max(0, durationSeekBar.getProgress() - 1) * 1000;
			MusicPreference.getInstance().putInt("fade_duration", fadeDuration);
			MusicPreference.getInstance().putBoolean("preference_volume_fade", fadeDuration != 0);
			PlayerManager.getInstance().setFadeDuration(fadeDuration);
		} else if (v.getId() == R.id.dialog_cancel) {
			dismiss();
		}
	}

	public static FadeDurationDialog newInstance() {
		return new FadeDurationDialog();
	}

	@Override
	public boolean applyThemeTag(Theme theme, Object string, View view) {
		// Returns true for this tag even when the view is not a SeekBar, so the base class never
		// handles that tag.
		if ("dialogSeekBar".equals(string)) {
			if (view instanceof SeekBar) {
				SeekBar seekBar = (SeekBar)view;
				seekBar.setThumbColor(theme.getThemeColor());
				seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(theme.getTrackColor(), theme.getThemeColor(), 4));
			}
			return true;
		}
		return super.applyThemeTag(theme, string, view);
	}
}
