/*
 * Shows a rewind badge over the video and adds repeated presses up into one backward offset from
 * the position at the first press. rewind counts a press, labels the offset and restarts a 500 ms
 * timer. When the timer fires, resetRunnable clears the counters and fades the oval over 250 ms
 * before hiding. The boolean result tells the caller whether the offset still stays after the
 * start of the item.
 */
package video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.OvalOverlayLeftView;
import com.prisario.video.activity.VideoPlayActivity;

import theme.Theme;
import format.FormatUtils;
import player.PlayerManager;
import util.ToastUtils;

import media.bassbooster.audioplayer.musicplayer.R;

public class RewindOverlay extends OverlayBase {

	private AnimationDrawable frameAnimation;
	private TextView timeText;
	private ImageView imageView;
	private OvalOverlayLeftView ovalView;
	private View rootView;
	private int pressCount = 0;
	private long startPosition = 0;
	private boolean isReset = true;

	public RewindOverlay(VideoPlayActivity activity) {
		super(activity);
	}

	@Override
	public boolean onViewEvent(Theme theme, Object name, View view) {
		return false;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected View createView() {
		rootView = activity.getLayoutInflater()
				.inflate(R.layout.video_layout_video_overlay_rewind, null);
		timeText = (TextView) rootView.findViewById(R.id.rewind_time_text);
		imageView = (ImageView) rootView.findViewById(R.id.rewind_image);
		ovalView = (OvalOverlayLeftView) rootView
				.findViewById(R.id.oval_over_view);
		frameAnimation = (AnimationDrawable) imageView.getBackground();
		return rootView;
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	protected Drawable createBackground() {
		return new ColorDrawable(Color.TRANSPARENT);
	}

	@Override
	protected boolean isTouchable() {
		return false;
	}

	public boolean rewind() {
		show();
		// Clearing the listener first keeps a fade that is cut short from running its hide
		// callback.
		ovalView.animate().setListener(null).cancel();
		ovalView.setAlpha(1f);
		// The first press of a burst captures the start position; later presses remove the pending
		// reset.
		if (isReset) {
			isReset = false;
			startPosition = PlayerManager.getInstance().getCurrentPosition();
		} else {
			if (resetRunnable != null)
				rootView.removeCallbacks(resetRunnable);
		}
		long step = 10L;
		String str;
		boolean consumed = false;
		pressCount++;
		// Example: start 25000, third press gives 25000 − 30000 = −5000 ≤ 0, so the label shows
		// the whole 25000 and false is returned. The counters are not cleared here, so further
		// presses in the burst stay in this branch.
		if (startPosition - pressCount * step * 1000 <= 0) {
			str = "[-" + FormatUtils.formatDuration(startPosition) + "]";
			ToastUtils.show(activity,
					R.string.video_play_rewind_start);
		} else {
			str = "[-" + FormatUtils.formatDuration(pressCount * step * 1000) + "]";
			consumed = true;
		}
		timeText.setText(str);
		if (null != frameAnimation)
			frameAnimation.start();
		// The reset runs 500 ms after the last press of a burst.
		rootView.postDelayed(resetRunnable, 500);
		return consumed;
	}

	private Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			pressCount = 0;
			startPosition = 0;
			isReset = true;
			// Fades to 0.1 alpha, then stops the frame animation and hides once the fade ends.
			ovalView.animate().alpha(0.1f).setDuration(250)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (null != frameAnimation)
								frameAnimation.stop();
							hide();
						}
					});
		}
	};
}
