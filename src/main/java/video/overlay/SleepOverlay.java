/*
 * Covers the video with a black screen that closes on a tap and shows a toast as it closes.
 */
package video.overlay;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisario.video.activity.VideoPlayActivity;

import theme.Theme;
import util.ToastUtils;

import media.bassbooster.audioplayer.musicplayer.R;

public class SleepOverlay extends OverlayBase implements View.OnClickListener {

	@Override
	public boolean onViewEvent(Theme theme, Object name, View view) {
		return false;
	}

	public SleepOverlay(VideoPlayActivity activity) {
		super(activity);
	}

	@Override
	protected View createView() {
		View view = activity.getLayoutInflater().inflate(R.layout.video_overlay_sleep,
				null);
		// Tapping anywhere on the cover hides it.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void hide() {
		// Checked before super.hide, so the toast appears only when a visible overlay closes and
		// not on further hide calls.
		if (isShowing()) {
			ToastUtils.show(activity, R.string.sleep_close);
		}
		super.hide();
	}

	@Override
	protected Drawable createBackground() {
		return new ColorDrawable(Color.BLACK);
	}

	@Override
	protected boolean isTouchable() {
		return false;
	}

	@Override
	public void onClick(View v) {
		hide();
	}
}
