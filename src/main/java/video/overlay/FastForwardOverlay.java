/*
 * Shows a fast-forward badge over the video and adds repeated presses up into one growing offset
 * from the position at the first press. Each fastForward call counts a press, labels the total
 * offset and restarts a 600 ms timer. When the timer fires, resetRunnable clears the counters and
 * fades the oval before hiding the overlay. The boolean result tells the caller whether the offset
 * still lands before the end of the current item.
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

import com.prisario.mediaplayer.view.OvalOverlayRightView;
import com.prisario.video.activity.VideoPlayActivity;

import theme.Theme;
import format.FormatUtils;
import player.PlayerManager;
import util.ToastUtils;

import media.bassbooster.audioplayer.musicplayer.R;

public class FastForwardOverlay extends OverlayBase {

	private AnimationDrawable frameAnimation;
	private ImageView imageView;
	private TextView timeText;
	private OvalOverlayRightView ovalView;
	private View rootView;
	private int pressCount = 0;
	private long startPosition = 0;
	private boolean isReset = true;

	public FastForwardOverlay(VideoPlayActivity activity) {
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
				.inflate(R.layout.video_layout_video_overlay_fast_forward, null);
		timeText = (TextView) rootView
				.findViewById(R.id.fast_forward_time_text);
		imageView = (ImageView) rootView.findViewById(R.id.fast_forward_image);
		ovalView = (OvalOverlayRightView) rootView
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

	public boolean fastForward() {
		show();
		// Clearing the listener before cancel keeps a fade that is already running from reaching
		// onAnimationEnd, which would stop the animation and hide the overlay under a new press.
		ovalView.animate().setListener(null).cancel();
		ovalView.setAlpha(1f);
		// Only the first press of a burst captures the start position; later presses remove the
		// pending reset so the burst goes on.
		if (isReset) {
			isReset = false;
			startPosition = PlayerManager.getInstance().getCurrentPosition();
		} else {
			if (resetRunnable != null)
				rootView.removeCallbacks(resetRunnable);
		}
		String str;
		long step = 10L;
		boolean consumed = false;
		pressCount++;
		// Each press adds 10 × 1000 to the offset. Example: start 30000, duration 45000, second
		// press gives 30000 + 20000 = 50000 ≥ 45000, so the label shows 45000 − 30000 = 15000 and
		// the burst ends.
		if (startPosition + pressCount * step * 1000 >= PlayerManager.getInstance().getCurrentItem().getDuration()) {
			str = "[+" + FormatUtils.formatDuration(PlayerManager.getInstance().getCurrentItem().getDuration() - startPosition)
					+ "]";
			ToastUtils.show(activity,
					R.string.video_play_fast_end);
			// Ending the burst here makes the next press capture a fresh start position.
			pressCount = 0;
			isReset = true;
		} else {
			str = "[+" + FormatUtils.formatDuration(pressCount * step * 1000) + "]";
			consumed = true;
		}
		timeText.setText(str);
		if (null != frameAnimation)
			frameAnimation.start();
		// Posted on every press; while a burst goes on, the next press removes it, so the fade
		// starts only once presses stop.
		rootView.postDelayed(resetRunnable, 600);
		return consumed;
	}

	private Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			pressCount = 0;
			startPosition = 0;
			isReset = true;
			// Fades to 0.1 alpha over 300 ms, and only after that stops the frame animation and
			// hides.
			ovalView.animate().alpha(0.1f).setDuration(300)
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
