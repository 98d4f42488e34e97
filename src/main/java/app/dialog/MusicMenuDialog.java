/*
 * Builds the options menu for one track, which is passed in through the fragment arguments. The
 * menu has a title header, eight entries and a volume slider in the bottom area. readArguments,
 * setupHeader, buildMenuItems and initBottomLayout supply the track, header, entries and slider.
 * onMenuItemClick dismisses the menu and routes the chosen entry to the playlist picker, the
 * artist or album screen, other dialogs, sharing, or a background hide. While the view exists, the
 * dialog listens to VolumeManager through updateVolume.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.view.SeekBar;

import androidx.core.widget.ImageViewCompat;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import base.BaseMenuDialog;
import base.BaseMenuHelper.MenuItem2;
import data.BackgroundRunner;
import data.MusicManager;
import app.music.helper.AppStoreUtil;
import model.DialogData;
import player.PlayerManager;
import player.VolumeManager;
import theme.Theme;
import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.ToastUtils;

public class MusicMenuDialog extends BaseMenuDialog implements VolumeManager.OnVolumeChangedListener {
	private Music music;
	private ImageView volumeIcon;
	private SeekBar volumeSeekBar;
	private TextView volumeText;

	/**
	 * The track travels as a Parcelable under the "music" key, which readArguments reads back;
	 * unlike constructor fields, arguments survive fragment re-creation.
	 */
	public static MusicMenuDialog newInstance(Music music) {
		MusicMenuDialog dialog = new MusicMenuDialog();
		Bundle arguments = new Bundle();
		arguments.putParcelable("music", music);
		dialog.setArguments(arguments);
		return dialog;
	}

	/**
	 * Runs on each volume change while registered, and once from initBottomLayout. The icon is
	 * selected exactly when the volume is 0. setProgress is skipped when the bar already matches,
	 * which avoids a needless change callback.
	 */
	@Override
	public void updateVolume() {
		int volume = VolumeManager.getInstance().getVolume();
		this.volumeIcon.setSelected(volume == 0);
		if (this.volumeSeekBar.getProgress() != volume) {
			this.volumeSeekBar.setProgress(volume);
		}
	}

	@Override
	public void onDestroyView() {
		VolumeManager.getInstance().removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registration here pairs with removal in onDestroyView.
		VolumeManager.getInstance().addListener(this);
	}

	@Override
	protected List<MenuItem2> buildMenuItems() {
		List<MenuItem2> list = new ArrayList<>();
		list.add(MenuItem2.create(R.string.add_to, R.drawable.ic_more_add));
		list.add(MenuItem2.create(R.string.dlg_more_view_artist, R.drawable.ic_more_artist));
		list.add(MenuItem2.create(R.string.dlg_more_view_album, R.drawable.ic_more_album));
		list.add(MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.ic_menu_artwork));
		list.add(MenuItem2.create(R.string.dlg_ringtone_2, R.drawable.ic_menu_ringtone));
		list.add(MenuItem2.create(R.string.hide_music, R.drawable.ic_menu_hide_music));
		list.add(MenuItem2.create(R.string.dlg_share_music, R.drawable.ic_menu_share));
		list.add(MenuItem2.create(R.string.delete, R.drawable.ic_menu_delete));
		return list;
	}

	@Override
	protected void initBottomLayout(LayoutInflater layoutInflater, LinearLayout paramLinearLayout) {
		layoutInflater.inflate(R.layout.layout_bottom_menu_volume, paramLinearLayout, true);
		this.volumeSeekBar = (SeekBar) paramLinearLayout.findViewById(R.id.dialog_seek_bar);
		this.volumeText = (TextView) paramLinearLayout.findViewById(R.id.dialog_volume_text);
		this.volumeIcon = (ImageView) paramLinearLayout.findViewById(R.id.dialog_volume_icon);
		this.volumeIcon.setImageDrawable(ColorUtil.createSelectedDrawable(activity,
				new int[]{R.drawable.vector_bottom_menu_volume, R.drawable.vector_bottom_menu_mute}));
		this.volumeIcon.setOnClickListener(v -> onVolumeIconClick(v));
		// The bar spans 0 to VolumeManager's maximum, so progress and volume share one scale.
		this.volumeSeekBar.setMax(VolumeManager.getInstance().getMaxVolume());
		this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Drag handling is switched off while the thumb is held and restored on release,
				// so the two gestures do not compete.
				setDragEnabled(false);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				setDragEnabled(true);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user moves write the volume, so programmatic setProgress calls from
				// updateVolume do not feed back into VolumeManager.
				if (fromUser) {
					VolumeManager.getInstance().setVolume(progress);
				}
				// The percentage is truncated: progress 7 of max 15 gives 46.67, shown as "46%".
				int value = (int) (progress / (float) seekBar.getMax() * 100.0f);
				volumeText.setText(value + "%");
			}
		});
		updateVolume();
	}

	private void onVolumeIconClick(View view) {
		// The selected state is flipped first and then passed on as the mute flag, so the icon and
		// the mute state agree.
		this.volumeIcon.setSelected(!this.volumeIcon.isSelected());
		VolumeManager.getInstance().setMute(this.volumeIcon.isSelected());
	}

	@Override
	protected void setupHeader(View headerView, TextView titleText, ImageView favoriteIcon) {
		titleText.setText(music.getTitle());
		favoriteIcon.setVisibility(View.VISIBLE);
		favoriteIcon.setImageResource(R.drawable.ic_menu_song_detail);
		favoriteIcon.setOnClickListener(v -> onDetailClick(v));
		titleText.setOnClickListener(v -> onDetailClick(v));
	}

	private void onDetailClick(View view) {
		dismiss();
		MusicDetailDialog.newInstance(music).show(getHostFragmentManager(), null);
	}

	@Override
	protected void onMenuItemClick(MenuItem2 item) {
		// Every entry dismisses the menu before it acts.
		dismiss();
		switch (item.getTitleRes()) {
			case R.string.add_to:
				// This entry acts on the player's current track rather than the dialog's track; a
				// null track or an id of -1 shows the empty-list toast instead.
				Music currentMusic = PlayerManager.getInstance().getCurrentMusic();
				if (currentMusic != null && currentMusic.getId() != -1) {
					ActivityPlaylistSelect.startWithMusic(activity, currentMusic);
					break;
				}
				ToastUtils.show(activity, R.string.list_is_empty);
				break;
			case R.string.dlg_more_view_artist: {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// The set lookup runs on BackgroundRunner, and only the activity start is
						// posted back to the UI thread.
						MusicSet set = MusicManager.getInstance().getMusicSet(-4, music.getArtist());
						((BMusicActivity) activity).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ActivityAlbumMusic.startWithOptions(activity, set, true, false);
							}
						});
					}
				};
				BackgroundRunner.execute(runnable);
				break;
			}
			case R.string.dlg_more_view_album: {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						MusicSet set = MusicManager.getInstance().getMusicSet(-5, music.getAlbum());
						((BMusicActivity) activity).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ActivityAlbumMusic.startWithOptions(activity, set, true, false);
							}
						});
					}
				};
				BackgroundRunner.execute(runnable);
				break;
			}
			case R.string.delete:
				BaseDialog.newInstanceWithData(1, new DialogData().setMusic(music)).show(getHostFragmentManager(), null);
				break;
			case R.string.dlg_manage_artwork:
				ManageArtworkDialog.newInstance(ArtworkRequest.fromMusic(music)).show(getHostFragmentManager(), null);
				break;
			case R.string.dlg_ringtone_2:
				BaseDialog.newInstanceWithData(6, new DialogData().setMusic(music)).show(getHostFragmentManager(), null);
				break;
			case R.string.dlg_share_music:
				AppStoreUtil.shareMusic(activity, music);
				break;
			case R.string.hide_music: {
				// The hide is handed to BackgroundRunner instead of running on the click's thread.
				BackgroundRunner.execute(() -> hideCurrentMusic());
				break;
			}
		}
	}

	private void hideCurrentMusic() {
		// The track is marked hidden before it is removed from the player.
		MusicManager.getInstance().setMusicHidden(music, true);
		PlayerManager.getInstance().removeMusic(music);
		ToastUtils.show(activity, R.string.succeed);
	}

	@Override
	public void readArguments(Bundle bundle) {
		music = (Music) bundle.getParcelable("music");
	}

	@Override
	public boolean applyThemeTag(Theme theme, Object string, View view) {
		// Each handled tag returns true so the base class does not restyle the view; any other tag
		// falls through to super.
		if ("dialogFavorite".equals(string) || "dialogTitleIcon".equals(string)) {
			int iconColor = theme.getIconColor();
			ImageView imageView = (ImageView) view;
			ColorStateList colorStateList = ColorStateList.valueOf(iconColor);
			ImageViewCompat.setImageTintList(imageView, colorStateList);
			return true;
		} else if ("dialogVolumeIcon".equals(string)) {
			int iconColor = theme.getIconColor();
			ImageView imageView = (ImageView) view;
			ColorStateList colorStateList = ColorStateList.valueOf(iconColor);
			ImageViewCompat.setImageTintList(imageView, colorStateList);
			return true;
		} else if ("dialogSeekBar".equals(string)) {
			int radius = DensityUtils.dp2px(view.getContext(), 8.0f);
			// The track is translucent black on light themes and translucent white on dark ones,
			// with 8 dp corners; progress and thumb use the theme color.
			int color = theme.isLightTheme() ? 0x29000000 : 0x33FFFFFF;
			SeekBar seekBar = (SeekBar)view;
			seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(color, theme.getThemeColor(), radius));
			seekBar.setThumbColor(theme.getThemeColor());
			return true;
		} else if ("dialogVolumeText".equals(string)) {
			int color = theme.getTextColor();
			TextView textView = (TextView) view;
			textView.setTextColor(color);
			return true;
		} else if ("dialogDivider".equals(string)) {
			// Dividers use a very faint black or white, depending on the theme.
			int color = theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
			view.setBackgroundColor(color);
			return true;
		}
		return super.applyThemeTag(theme, string, view);
	}
}
