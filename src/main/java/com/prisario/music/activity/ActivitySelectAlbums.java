/*
 * Sets the select-albums layout and, on first creation only, passes a new FragmentSelectAlbums
 * with the container id select_albums_container to the chained calls on e(). showFragment later
 * hands other fragments to the same container id, with four animation resources.
 */
package com.prisario.music.activity;

import android.os.Bundle;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.fragment.FragmentSelectAlbums;

import media.bassbooster.audioplayer.musicplayer.R;

public class ActivitySelectAlbums extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_albums);
		// Skipped when state is being restored, so recreation does not repeat the call.
		if (savedInstanceState == null)
			e().a()
					.b(R.id.select_albums_container, new FragmentSelectAlbums(),
							FragmentSelectAlbums.class.getSimpleName())
					.b();
	}

	public void showFragment(BaseFragment fragment, boolean backstack) {
		android.support.v4.app.af fragmentTransaction = e().a();
		fragmentTransaction.a(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
		fragmentTransaction.b(R.id.select_albums_container, fragment, fragment.getClass().getSimpleName());
		// With backstack true, a(null) is added before c(); otherwise that step is left out.
		if (backstack)
			fragmentTransaction.a((String) null);
		fragmentTransaction.c();
	}
}
