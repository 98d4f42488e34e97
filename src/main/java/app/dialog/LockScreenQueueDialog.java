/*
 * Shows the play queue in a full-screen, immersive dialog, together with the current track's cover
 * and a position counter. onViewCreated registers the dialog as a PlayerManager listener, fills
 * the adapter and scrolls to the playing track. From then on, onMusicListChanged and
 * onMusicChanged refresh the list, counter and cover until onDestroyView unregisters the dialog.
 * Row clicks come back through the Callback and remove, favorite or play an entry by its position.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.entity.Music;

import adapter.QueueAdapter;
import app.background.BackgroundLoader;
import com.prisario.music.activity.base.MusicStateListener;
import callback.Callback;
import app.glide.CoverImageTarget;
import image.GlideUtils;
import app.music.helper.FavoriteAnimator;
import app.video.ImageOptions;
import player.PlayerManager;
import theme.Theme;
import util.DensityUtils;
import util.ScreenUtil;

import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class LockScreenQueueDialog extends BaseDialogFragment
		implements Callback<Music>, MusicStateListener {
	private ImageView coverImage;
	private TextView countText;
	private RecyclerView queueRecycler;
	private LinearLayoutManager queueLayoutManager;
	private QueueAdapter queueAdapter;

	public static LockScreenQueueDialog newInstance() {
		return new LockScreenQueueDialog();
	}

	@Override
	protected Drawable createBackground() {
		return new ColorDrawable(Color.GRAY);
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		View rootView = paramLayoutInflater.inflate(R.layout.dialog_lock_screen_queue, null);
		rootView.findViewById(R.id.dialog_back).setOnClickListener(v -> onBackClick(v));
		ImageView backgroundView = rootView.findViewById(R.id.dialog_background);
		BackgroundLoader.load(backgroundView);
		coverImage = (ImageView) rootView.findViewById(R.id.dialog_image);
		countText = (TextView) rootView.findViewById(R.id.dialog_count);
		queueRecycler = (RecyclerView) rootView.findViewById(R.id.dialog_recycler);
		this.queueLayoutManager = new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false);
		this.queueRecycler.setLayoutManager(this.queueLayoutManager);
		this.queueAdapter = new QueueAdapter(this.activity, paramLayoutInflater);
		this.queueRecycler.setAdapter(this.queueAdapter);
		// The adapter reports row and button clicks to onItemClick through this callback.
		this.queueAdapter.setCallback(this);
		return rootView;
	}

	private void onBackClick(View view) {
		dismiss();
	}

	@SuppressLint("SetTextI18n")
	private void updateCountText() {
		int pos = PlayerManager.getInstance().getCurrentIndex();
		int total = PlayerManager.getInstance().getQueueSize();
		// Turns the 0-based index into a 1-based count, so index 2 in a queue of 10 reads
		// "(3/10)".
		this.countText.setText("(" + (pos + 1) + "/" + total + ")");
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		Dialog dialog = super.onCreateDialog(bundle);
		Window window = dialog.getWindow();
		// requestFeature must run before the window content is set, so it comes right after
		// super.onCreateDialog returns.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		View decorView = window.getDecorView();
		// Hides the navigation bar and lays out under the system bars. IMMERSIVE, available from
		// KitKat, keeps the bars hidden while the user interacts; without it they come back on the
		// first touch.
		int flags = decorView.getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
		}
		decorView.setSystemUiVisibility(flags);
		// The layoutInDisplayCutoutMode field exists only from API 28, hence the version check.
		if (Build.VERSION.SDK_INT >= 28) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.layoutInDisplayCutoutMode = 1;
			window.setAttributes(layoutParams);
		}
		return dialog;
	}

	@Override
	protected float getHeightRatio() {
		return 0.6f;
	}

	@Override
	protected int getMaxHeight(Configuration configuration) {
		// In landscape the height is capped at 72% of the screen height; in portrait it is capped
		// at 60% of the screen width, so a 1080 px wide screen gives 648.
		if (ScreenUtil.isLandscape(configuration)) {
			return (int) (ScreenUtil.getScreenHeight(activity) * 0.72f);
		}
		return (int) (ScreenUtil.getScreenWidth(activity) * 0.6f);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PlayerManager.getInstance().addListener(this);
		// The queue is loaded before the current music so the adapter already holds the list when
		// setCurrentMusic marks the playing item, and the scroll check below compares against the
		// filled item count.
		onMusicListChanged();
		onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
		int position = PlayerManager.getInstance().getCurrentIndex();
		// Skips scrolling when nothing valid is playing or the index lies outside the loaded list.
		if (position >= 0 && position < this.queueAdapter.getItemCount()) {
			this.queueLayoutManager.scrollToPosition(position);
		}
	}

	@Override
	public void onMusicChanged(Music music) {
		updateCountText();
		this.queueAdapter.setCurrentMusic(music);
		// Glide.with throws on a destroyed activity, so a late callback leaves the cover unchanged
		// instead.
		if (!GlideUtils.isActivityDestroyed(activity)) {
			int size = DensityUtils.dp2px(activity, 60.0f);
			Glide.with(activity).load(GlideUtils.getArtworkModel(music))
					.override(size, size)
					.format(DecodeFormat.PREFER_ARGB_8888)
					.apply(ImageOptions.COVER)
					.into(new CoverImageTarget(coverImage));
		}
	}

	@Override
	public void onMusicListChanged() {
		List<Music> queue = PlayerManager.getInstance().getQueue(false);
		this.queueAdapter.setItems(queue);
		updateCountText();
	}

	@Override
	public void onItemClick(Music music, View view, int position) {
		// The clicked view's id tells the actions apart: the remove and favorite buttons have
		// their own ids, and any other view counts as a click on the row itself.
		if (view.getId() == R.id.music_item_remove) {
			PlayerManager.getInstance().removeFromQueue(position);
		} else if (view.getId() == R.id.music_item_favorite) {
			// The heart animation plays only when toggleFavorite reports success.
			if (!PlayerManager.getInstance().toggleFavorite(music)) {
				return;
			}
			FavoriteAnimator.getInstance().animate(view);
		} else {
			PlayerManager.getInstance().playAt(null, position);
		}
	}

	@Override
	public void applyTheme(Theme theme) {

	}

	@Override
	public void onEvent(Object o) {

	}

	@Override
	public void onLoadingChanged(boolean b) {

	}

	@Override
	public void onPageSelected(int i) {

	}

	@Override
	public void onThemeChanged() {

	}

	@Override
	public void onDestroyView() {
		// Pairs with addListener in onViewCreated, so the player stops calling into views that are
		// being torn down.
		PlayerManager.getInstance().removeListener(this);
		super.onDestroyView();
	}
}
