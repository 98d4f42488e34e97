/*
 * Shows a seek preview: a frame image, a small progress bar and a label with the seek target and
 * its signed distance from where the preview opened. show records that starting position.
 * updateProgress and setFrame change the view only while it is attached to the activity's overlay
 * layout. moveIndicator slides the thumbnail box or its pointer to follow a horizontal coordinate,
 * and resetIndicator puts both back. hide clears the start position and puts back the loading
 * placeholder.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.VideoPlayActivity;

import theme.Theme;
import format.FormatUtils;
import player.PlayerManager;
import util.DensityUtils;
import util.ScreenUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class FramePreviewPopup extends OverlayBase {
	private TextView timeText;
	private ImageView frameImage;
	private View rootView;
	private SeekBar seekBar;
	private int lastPosition;
	private RelativeLayout thumbLayout;
	private AppCompatImageView indicatorView;

	public FramePreviewPopup(VideoPlayActivity activity) {
		super(activity);
	}

	@Override
	public boolean onViewEvent(Theme theme, Object name, View view) {
		return false;
	}

	@Override
	protected void attach() {
		FrameLayout layout = activity.getOverlayLayout();
		// Adding at the current child count puts the popup last, so it is drawn above the layout's
		// other children.
		layout.addView(contentView, layout.getChildCount());
	}

	/**
	 * Builds and attaches the view itself instead of calling super.show, then stores the position
	 * that updateProgress measures its signed distance from.
	 */
	@Override
	public void show() {
		if (contentView == null) {
			contentView = createView();
			// A touchable popup gets a listener that consumes every touch, so views beneath it do
			// not react.
			if (isTouchable())
				contentView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		}
		if (contentView.getParent() == null) {
			attach();
		}
		lastPosition = PlayerManager.getInstance().getCurrentPosition();
	}

	@Override
	protected View createView() {
		rootView = activity.getLayoutInflater().inflate(R.layout.video_frame_pop, null);
		frameImage = (ImageView) rootView.findViewById(R.id.video_frame_image);
		timeText = (TextView) rootView.findViewById(R.id.video_frame_text);
		seekBar = (SeekBar) rootView.findViewById(R.id.video_frame_progress);
		LinearLayout thumbLayout = (LinearLayout) rootView.findViewById(R.id.ll_thumb);
		this.thumbLayout = (RelativeLayout) rootView.findViewById(R.id.rl_thumb);
		this.indicatorView = (AppCompatImageView) rootView.findViewById(R.id.indicatie);
		return rootView;
	}

	@Override
	public void hide() {
		super.hide();
		lastPosition = 0;
		// Restoring the placeholder keeps the last frame from showing when the popup opens again.
		if (frameImage != null)
			frameImage.setImageResource(R.drawable.video_player_frame_loading);
	}

	@Override
	protected int getPopupWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getPopupHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void resetIndicator() {
		// Sets both translations back to zero, the laid-out positions that moveIndicator shifts
		// from.
		if (null != indicatorView) {
			indicatorView.setTranslationX(0);
		}
		if (null != thumbLayout) {
			thumbLayout.setTranslationX(0);
		}
	}

	public void updateProgress(MediaItem mediaItem, int currentPosition) {
		// Does nothing until the view has been created and attached.
		if (null != contentView && contentView.getParent() != null) {
			seekBar.setMax(mediaItem.getDuration());
			seekBar.setProgress(currentPosition);
			StringBuffer sb = new StringBuffer();
			sb.append(FormatUtils.formatDuration(currentPosition)).append("[");
			long time = lastPosition;
			// Example: opened at 60000, now at 45000, so the label reads the formatted 45000
			// followed by a bracketed minus and the formatted 15000.
			if (currentPosition >= lastPosition) {
				sb.append("+");
				time = currentPosition - lastPosition;
			} else {
				sb.append("-");
				time = lastPosition - currentPosition;
			}
			sb.append(FormatUtils.formatDuration(time)).append("]");
			timeText.setText(sb.toString());
		}
	}

	public void setFrame(Bitmap bitmap) {
		// Null bitmaps are ignored, so the previous frame or the placeholder stays.
		if (bitmap != null && null != contentView && contentView.getParent() != null) {
			frameImage.setImageBitmap(bitmap);
		}
	}

	public void moveIndicator(float distanceX) {
		int screenWidth = ScreenUtil.getScreenWidth(activity);
		// The thumbnail box is 180 dp wide, and subtracting half of it centers the box on
		// distanceX. Example with 180 dp = 540 px on a 1080 px screen: distanceX 100 moves only
		// the pointer by −170, distanceX 500 moves the box by 230, and distanceX 1000 moves the
		// pointer by 730 − 540 = 190.
		float final_distance = distanceX - DensityUtils.dp2px(activity, 180f) / 2f;
		// Near the left edge the box cannot be centered, so the pointer moves inside it instead.
		if (distanceX < DensityUtils.dp2px(activity, 180f) / 2f) {
			indicatorView.setTranslationX(final_distance);
		} else if (distanceX + DensityUtils.dp2px(activity, 180f) / 2f < screenWidth) {
			thumbLayout.setTranslationX(final_distance);
		} else {
			// Near the right edge the pointer moves by how far the center passes the screenWidth −
			// 180 dp mark.
			indicatorView.setTranslationX(final_distance - (screenWidth - DensityUtils.dp2px(activity, 180f)));
		}
	}
}
