/*
 * Connects ActivityYoutubeMoreClassify to its layout. The constructor fills the title, title-bar
 * and list fields and attaches a listener object to the main_menu view. That view is kept here so
 * unbind() can remove its listener. unbind() clears those fields and the listener, and throws if
 * called a second time.
 */
package com.prisario.music.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prisario.music.view.recycle.MusicRecyclerView;

import media.bassbooster.audioplayer.musicplayer.R;

public class ActivityYoutubeMoreClassify_ViewBinding implements Unbinder {
	private ActivityYoutubeMoreClassify target;

	/**
	 * Kept only so unbind() can remove its click listener.
	 */
	private View menuView;

	public ActivityYoutubeMoreClassify_ViewBinding(final ActivityYoutubeMoreClassify target, View source) {
		this.target = target;

		View view;
		target.mTitleView = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'mTitleView'", TextView.class);
		target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.main_title_layout, "field 'mTitleLayout'", LinearLayout.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'",
				MusicRecyclerView.class);
		view = Utils.findRequiredView(source, R.id.main_menu, "method 'onViewClicked'");
		menuView = view;
		view.setOnClickListener(new YoutubeMoreClassifyMenuClickListener(this, target));
	}

	@Override
	public void unbind() {
		ActivityYoutubeMoreClassify target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Nulled before the fields are cleared, so any later call hits the exception above.
		this.target = null;

		target.mTitleView = null;
		target.mTitleLayout = null;
		target.mRecyclerView = null;

		menuView.setOnClickListener(null);
		menuView = null;
	}
}
