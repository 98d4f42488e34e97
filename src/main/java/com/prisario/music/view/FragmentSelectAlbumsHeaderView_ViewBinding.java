/*
 * Binding class for FragmentSelectAlbumsHeaderView in the form ButterKnife generates. Its
 * constructor looks up the required views in the inflated header, sets the target's count text and
 * five-entry array, and attaches a click listener to each entry. unbind reverses all of this and
 * may be called only once.
 */
package com.prisario.music.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentSelectAlbumsHeaderView_ViewBinding implements Unbinder {
	private FragmentSelectAlbumsHeaderView target;
	/**
	 * Kept so unbind can detach the listeners set on these views.
	 */
	private View localView;
	private View favoriteView;
	private View mostPlayView;
	private View recentPlayView;
	private View recentAddView;

	public FragmentSelectAlbumsHeaderView_ViewBinding(final FragmentSelectAlbumsHeaderView target, View source) {
		this.target = target;
		// findRequiredView fails with the quoted field or method name in its message when an id is
		// missing from the layout.
		target.mListCount = Utils.findRequiredViewAsType(source, R.id.select_albums_list_artist, "field 'mListCount'", TextView.class);
		localView = Utils.findRequiredView(source, R.id.select_albums_local, "method 'onViewClicked'");
		// Each entry gets its own listener object that holds this binding and the target.
		localView.setOnClickListener(new SelectLocalClickListener(this, target));
		favoriteView = Utils.findRequiredView(source, R.id.select_albums_favorite, "method 'onViewClicked'");
		favoriteView.setOnClickListener(new SelectFavoriteClickListener(this, target));
		mostPlayView = Utils.findRequiredView(source, R.id.select_albums_most_play, "method 'onViewClicked'");
		mostPlayView.setOnClickListener(new SelectMostPlayClickListener(this, target));
		recentPlayView = Utils.findRequiredView(source, R.id.select_albums_recent_play, "method 'onViewClicked'");
		recentPlayView.setOnClickListener(new SelectRecentPlayClickListener(this, target));
		recentAddView = Utils.findRequiredView(source, R.id.select_albums_recent_add, "method 'onViewClicked'");
		recentAddView.setOnClickListener(new SelectRecentAddClickListener(this, target));
		// Same five ids in the same order as the BindViews annotation, so index 0 is all music and
		// index 4 is recently added.
		target.mSetLayoutList = Utils.arrayOf(new View[] { Utils.findRequiredView(source, R.id.select_albums_local, "field 'mSetLayoutList'"), Utils.findRequiredView(source, R.id.select_albums_favorite, "field 'mSetLayoutList'"), Utils.findRequiredView(source, R.id.select_albums_most_play, "field 'mSetLayoutList'"), Utils.findRequiredView(source, R.id.select_albums_recent_play, "field 'mSetLayoutList'"), Utils.findRequiredView(source, R.id.select_albums_recent_add, "field 'mSetLayoutList'") });
	}

	@Override
	public void unbind() {
		FragmentSelectAlbumsHeaderView target = this.target;
		// A second unbind throws instead of silently doing nothing.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first marks the binding as used before the views are released.
		this.target = null;
		target.mListCount = null;
		target.mSetLayoutList = null;
		localView.setOnClickListener(null);
		localView = null;
		favoriteView.setOnClickListener(null);
		favoriteView = null;
		mostPlayView.setOnClickListener(null);
		mostPlayView = null;
		recentPlayView.setOnClickListener(null);
		recentPlayView = null;
		recentAddView.setOnClickListener(null);
		recentAddView = null;
	}
}
