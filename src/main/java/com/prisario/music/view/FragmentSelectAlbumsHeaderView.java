/*
 * Builds the header above an album list, with five fixed entries (all music, favourites, most
 * played, recently played, recently added) and a count of albums. The constructor inflates the
 * layout, lets ButterKnife fill the annotated fields and labels each entry. bindAlbumInfo then
 * fills in track counts, applySkin recolours views by their tags, and clicking an entry opens a
 * music selection fragment for that list in the hosting activity. After unbind clears the bound
 * fields, bindAlbumInfo does nothing.
 */
package com.prisario.music.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.prisario.music.activity.ActivitySelectAlbums;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.FragmentSelectMusic;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.FolderTitles;
import com.lb.library.MainHandler;
import com.lb.library.ViewUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentSelectAlbumsHeaderView {

	private View rootView;
	private Activity activity;
	private final Unbinder unbinder;
	/**
	 * The constructor and bindAlbumInfo address entries by index 0 to 4 in exactly this order.
	 */
	@BindViews({R.id.select_albums_local, R.id.select_albums_favorite, R.id.select_albums_most_play, R.id.select_albums_recent_play, R.id.select_albums_recent_add})
	View[] mSetLayoutList;
	@BindView(R.id.select_albums_list_artist)
	TextView mListCount;
	/**
	 * Appended to every count, so 12 becomes "12 " followed by the des_all_music string.
	 */
	final String countSuffix;

	public FragmentSelectAlbumsHeaderView(Activity activity) {
		this.activity = activity;
		// Inflated without a parent, so the caller must add getRootView to a container itself.
		rootView = activity.getLayoutInflater().inflate(R.layout.fragment_select_albums_header, null);
		// Must run before the lines below, which read the mSetLayoutList filled by this binding.
		unbinder = ButterKnife.bind(this, rootView);

		View target = mSetLayoutList[0];
		((ImageView) target.findViewById(R.id.music_item_album)).setImageResource(R.drawable.ic_all_music);
		((TextView) target.findViewById(R.id.music_item_title)).setText(this.activity.getString(R.string.all_music).toUpperCase());
		target = mSetLayoutList[1];
		((ImageView) target.findViewById(R.id.music_item_album)).setImageResource(R.drawable.ic_favourite);
		((TextView) target.findViewById(R.id.music_item_title)).setText(this.activity.getString(R.string.my_favrite).toUpperCase());
		target = mSetLayoutList[2];
		((ImageView) target.findViewById(R.id.music_item_album)).setImageResource(R.drawable.ic_most_play);
		((TextView) target.findViewById(R.id.music_item_title)).setText(this.activity.getString(R.string.most_play).toUpperCase());
		target = mSetLayoutList[3];
		((ImageView) target.findViewById(R.id.music_item_album)).setImageResource(R.drawable.ic_recent_play);
		((TextView) target.findViewById(R.id.music_item_title)).setText(this.activity.getString(R.string.recent_play).toUpperCase());
		target = mSetLayoutList[4];
		((ImageView) target.findViewById(R.id.music_item_album)).setImageResource(R.drawable.ic_recent_add);
		((TextView) target.findViewById(R.id.music_item_title)).setText(this.activity.getString(R.string.recent_add).toUpperCase());
		// The last entry hides its divider, so no line is drawn under the final item.
		target.findViewById(R.id.music_item_splite).setVisibility(View.GONE);

		countSuffix = " " + this.activity.getString(R.string.des_all_music);
	}

	public void unbind() {
		unbinder.unbind();
	}

	public void applySkin() {
		SkinConfig skinConfig = MyApplication.instance.skinConfig;
		applySkinToView(rootView, skinConfig);
	}

	public View getRootView() {
		return rootView;
	}

	public void bindAlbumInfo(AlbumInfoLoader.AlbumInfo albumInfo) {
		// The list is null after unbind, so results arriving late are ignored instead of crashing.
		if (mSetLayoutList == null)
			return;
		((TextView) mSetLayoutList[0].findViewById(R.id.music_item_artist)).setText(albumInfo.allCount + countSuffix);
		((TextView) mSetLayoutList[1].findViewById(R.id.music_item_artist)).setText(albumInfo.favoriteCount + countSuffix);
		((TextView) mSetLayoutList[2].findViewById(R.id.music_item_artist)).setText(albumInfo.mostPlayCount + countSuffix);
		((TextView) mSetLayoutList[3].findViewById(R.id.music_item_artist)).setText(albumInfo.recentPlayCount + countSuffix);
		((TextView) mSetLayoutList[4].findViewById(R.id.music_item_artist)).setText(albumInfo.recentAddCount + countSuffix);
		// Shows the album total wrapped as " ( n )".
		mListCount.setText(" ( " + albumInfo.albumList.size() + " )");
	}

	private void applySkinToView(View view, SkinConfig skinConfig) {
		// Layout tags decide how each view is skinned; untagged views are left unchanged, but
		// their children are still visited.
		if (view.getTag() != null) {
			if ("item_layout".equals(view.getTag())) {
				ViewUtil.setBackground(view, skinConfig.getItemBackground());
			} else if ("filter_image".equals(view.getTag())) {
				((ImageView) view).setColorFilter(skinConfig.getThemeColor());
			} else if ("main_text".equals(view.getTag())) {
				((TextView) view).setTextColor(skinConfig.getMainTextColor());
			} else if ("extra_text".equals(view.getTag())) {
				((TextView) view).setTextColor(skinConfig.getExtraTextColor());
			} else if ("divider".equals(view.getTag())) {
				view.setBackgroundColor(skinConfig.getDividerColor());
			} else if ("arrow".equals(view.getTag())) {
				((ImageView) view).setImageResource(skinConfig.isLightTheme() ? R.drawable.ic_list_arrow : R.drawable.ic_list_arrow_night_2);
			}
		}
		// Recurses depth-first through every child, so tags anywhere under rootView are reached.
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++)
				applySkinToView(vp.getChildAt(i), skinConfig);
		}
	}

	public void postUpdate() {
		// Runs a HeaderUpdateTask on the main handler half a second later.
		MainHandler.getInstance().postDelayed(new HeaderUpdateTask(this), 500L);
	}

	@OnClick({R.id.select_albums_local, R.id.select_albums_favorite, R.id.select_albums_most_play, R.id.select_albums_recent_play, R.id.select_albums_recent_add})
	public void onViewClicked(View view) {
		// The hosting activity must be an ActivitySelectAlbums, or these casts throw
		// ClassCastException; each entry id maps to its matching FolderTitles list.
		switch (view.getId()) {
		case R.id.select_albums_local:
			((ActivitySelectAlbums) activity).showFragment(FragmentSelectMusic.newInstance(FolderTitles.getAllMusic(activity)), true);
			break;
		case R.id.select_albums_favorite:
			((ActivitySelectAlbums) activity).showFragment(FragmentSelectMusic.newInstance(FolderTitles.getFavorite(activity)), true);
			break;
		case R.id.select_albums_most_play:
			((ActivitySelectAlbums) activity).showFragment(FragmentSelectMusic.newInstance(FolderTitles.getMostPlay(activity)), true);
			break;
		case R.id.select_albums_recent_play:
			((ActivitySelectAlbums) activity).showFragment(FragmentSelectMusic.newInstance(FolderTitles.getRecentPlay(activity)), true);
			break;
		case R.id.select_albums_recent_add:
			((ActivitySelectAlbums) activity).showFragment(FragmentSelectMusic.newInstance(FolderTitles.getRecentAdd(activity)), true);
			break;
		}
	}
}
