/*
 * Shows a menu of actions for one song. The song comes from the bundle built in newInstance.
 * onCreateView tints every ImageView in the layout with the theme's colour filter, sizes the
 * dialog and reflects the song's dislike state. Each button click then goes through onViewClicked
 * to another dialog, a background task on MusicExecutor, an activity or the playback service. The
 * ButterKnife binding made in onCreateView is kept in unbinder and released in g() before the
 * superclass's g(), after which the bound fields are null.
 */
package com.prisario.music.dialog;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.prisario.music.activity.ActivityYoutubeWeb;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicExecutor;
import com.prisario.music.model.image.AlbumData;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.RingtoneUtil;
import com.lb.library.DisplayUtil;
import util.ScreenUtil;
import com.lb.library.SelectorUtil;
import com.lb.library.ToastUtil;

import java.io.File;

import media.bassbooster.audioplayer.musicplayer.R;

public class DialogPlayMore extends BaseDialogFragment {

	@BindView(R.id.dialog_more_dislike_image)
	ImageView mDislikeImageView;

	@BindView(R.id.dialog_more_title)
	TextView mTitleView;

	private Unbinder unbinder;
	
	Music music;

	/**
	 * Stores the song under the key "music", and onCreateView reads it back under the same key, so
	 * the two keys must stay in step.
	 */
	public static DialogPlayMore newInstance(Music music) {
		DialogPlayMore fragment = new DialogPlayMore();
		Bundle bundle = new Bundle();
		bundle.putParcelable("music", music);
		fragment.g(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// music is set only when a bundle is present; the calls on music below need it, so create
		// this dialog through newInstance.
		if(i() != null) {
			music = (Music) i().getParcelable("music");
		}
		View view = inflater.inflate(R.layout.dialog_play_more, null);
		unbinder = ButterKnife.bind(this, view);
		tintImages((ViewGroup) view, MyApplication.instance.themeManager.getColorFilter());

		// Two-state drawable of unselected and selected images; setSelected picks which one shows,
		// starting from the song's dislike flag.
		mDislikeImageView.setImageDrawable(SelectorUtil.createSelector(activity.getResources(),
				new int[] { R.drawable.dlg_more_dislike_unselected, R.drawable.dlg_more_dislike_selected }));

		mTitleView.setText(music.getTitle());
		// Nine rows at most, capped to a share of the screen height
		int itemHeight = DisplayUtil.dp2px(activity, 54.0F);
		int screenHeight = ScreenUtil.getScreenHeight(activity);
		// Example: if 54dp comes to 162 px on a 1920 px tall portrait screen, nine rows need 1458
		// px but the cap is 1920*2/3 = 1280, so 1280 is used; in landscape the cap is half the
		// height instead of two thirds.
		int dialogHeight = Math.min(itemHeight * 9, screenHeight * 2 / (ScreenUtil.isLandscape(activity) ? 4 : 3));
		setDialogHeight(dialogHeight);
		mDislikeImageView.setSelected(music.isDislike());
		return view;
	}

	/**
	 * Walks the view tree depth first: ImageViews get the filter, nested groups are descended
	 * into, and any other view is left unchanged.
	 */
	private void tintImages(ViewGroup parent, ColorFilter colorFilter) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View childView = parent.getChildAt(i);
			if (childView instanceof ImageView) {
				((ImageView) childView).setColorFilter(colorFilter);
			} else if (childView instanceof ViewGroup) {
				tintImages((ViewGroup) childView, colorFilter);
			}
		}
	}

	@OnClick({ R.id.dialog_more_view_artist, R.id.dialog_more_view_album, R.id.dialog_more_view_details, R.id.dialog_more_share,
			R.id.dialog_more_dislike, R.id.dialog_more_delete, R.id.dialog_more_ringtone, R.id.dialog_more_artwork,
			R.id.dialog_more_youtube })
	public void onViewClicked(View view) {
		a();
		switch (view.getId()) {
		case R.id.dialog_more_view_artist:
			// Artist and album lookups are handed to MusicExecutor as tasks that receive this
			// dialog, so no lookup runs inside the click handler.
			MusicExecutor.execute(new ViewArtistTask(this));
			break;
		case R.id.dialog_more_view_album:
			MusicExecutor.execute(new ViewAlbumTask(this));
			break;
		case R.id.dialog_more_view_details:
			DialogMusicDetails.newInstance(music).a(getHostFragmentManager(), null);
			break;
		case R.id.dialog_more_youtube:
			ActivityYoutubeWeb.startWithMusic(activity, music);
			break;
		case R.id.dialog_more_artwork:
			// The constructor takes the song id and artwork key; album and artist are set
			// afterwards so that DialogArtwork has them.
			AlbumData albumData = new AlbumData(0, music.getId(), "", music.getArtworkKey());
			albumData.album = music.getAlbum();
			albumData.artist = music.getArtist();
			DialogArtwork.newInstance(albumData).a(getHostFragmentManager(), null);
			break;
		case R.id.dialog_more_ringtone:
			// The toast reports exactly what RingtoneUtil returns, so a false result shows the
			// failure string.
			boolean result = RingtoneUtil.setRingtone(activity, music.getId());
			ToastUtil.show(activity, result ? R.string.dlg_ringtone_success : R.string.dlg_ringtone_failed);
			break;
		case R.id.dialog_more_share: {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// Shares the file at the song's path as a file URI with a generic audio type, through
			// a chooser whose title comes from resources.
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(music.getPath())));
			shareIntent.setType("audio/*");
			activity.startActivity(
					Intent.createChooser(shareIntent, activity.getString(R.string.dlg_share_music)));
		}
			break;
		case R.id.dialog_more_dislike:
			// The icon flips at once from its own current state; the song itself goes to the
			// service with the dislike action.
			mDislikeImageView.setSelected(!mDislikeImageView.isSelected());
			MusicPlayService.sendMusicAction(activity, "opraton_action_change_dislike", music);
			break;
		case R.id.dialog_more_delete:
			DialogDelete.newInstance(music).a(getHostFragmentManager(), null);
			break;
		}
	}
	
	@Override
	protected boolean isTouchOutsideDismissible() {
		return true;
	}

	@Override
	public void g() {
		// unbinder is null if onCreateView never ran; a second unbind would throw, as the
		// binding's unbind shows.
		if(unbinder != null) {
    		unbinder.unbind();
    	}
		super.g();
	}

}
