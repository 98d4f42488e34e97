/*
 * Main video screen: a toolbar with search and more actions, a main container holding either the
 * list or the edit fragment, and a bottom area whose visibility follows the media display type.
 * The fragment is chosen through selectDisplayMode, from the saved video style at start and from
 * style events later. initView also passes an incoming path, or the open and play flags, to
 * helpers and then clears them from the intent. A static instance count lets onDestroy run exit
 * cleanup only for the last instance.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import menu.VideoMenuProvider;


import fragment.VideoControllerFragment;
import fragment.VideoEditFragment;
import fragment.VideoListFragment;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import cleanup.ExitCleaner;

import videoevent.VideoStyleEvent;

import java.util.concurrent.atomic.AtomicInteger;

import event.MediaDisplayEvent;

import external.ExternalVideoHandler;

import media.bassbooster.audioplayer.musicplayer.R;

import settings.PlayerSettings;

import theme.ThemeHelper;
import helper.VideoIntentHelper;

import player.MediaDisplay;
import player.PlayerManager;

import bus.Subscribe;

import util.StatusBarUtil;

public class VideoMainActivity extends VideoBaseActivity implements View.OnClickListener {

	/**
	 * Counts live instances: raised in initView and lowered after super.onDestroy.
	 */
	private static final AtomicInteger instanceCount = new AtomicInteger(0);
	private Toolbar toolbar;
	public static String lastVideoPath;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, VideoMainActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		// Incremented first, so the count already includes this instance when onDestroy checks it.
		instanceCount.incrementAndGet();
		StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
		toolbar.setTitle(R.string.video_videos);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.video_menu_activity_main);
		toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
		toolbar.getMenu().findItem(R.id.menu_more).getActionView().setOnClickListener(this);
		ThemeHelper.applyToolbar(toolbar);
		BannerAdsContainer adsContainer = findViewById(R.id.main_adv_banner_layout);
		// Banner ads are switched off when the layout has a banner container.
		if (adsContainer != null) {
			adsContainer.setAdEnable(false);
		}
		// Forced, so the fragment for the saved style is placed even over a restored one.
		selectDisplayMode(PlayerSettings.getInstance().getVideoStyle(), true);
		findViewById(R.id.main_control_container);
		// The controller fragment is added only on a fresh start; after recreation the fragment
		// manager restores it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			        .replace(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getName())
			        .commitAllowingStateLoss();
		}
		Intent intent = getIntent();
		if (intent != null) {
			// A videoPath extra takes priority. The play flag counts only when the open flag is
			// set and there is no path.
			String videoPath = intent.getStringExtra("videoPath");
			if (videoPath != null) {
				VideoIntentHelper.openPath(this, videoPath);
			} else if (VideoIntentHelper.hasOpenFlag(intent)) {
				if (VideoIntentHelper.hasPlayFlag(intent)) {
					ExternalVideoHandler.handle(this);
				}
			}
			// The path and both flags are cleared after handling, so a later read of this intent
			// finds nothing to open.
			intent.removeExtra("videoPath");
			VideoIntentHelper.setOpenFlag(intent, false);
			VideoIntentHelper.setPlayFlag(intent, false);
		}
		// Applies the current display type at once, before any display event arrives.
		onMediaDisplayChanged(MediaDisplayEvent.create(PlayerManager.getInstance().getMediaDisplay()));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_activity_main;
	}

	/**
	 * Replaces the main container's content, tagged by the fragment's simple class name. addStack
	 * lets Back return to the previous fragment, and animate adds slide animations for enter, exit
	 * and their pop.
	 */
	@Override
	public void showFragment(Fragment fragment, boolean addStack, boolean animate) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (animate) {
			transaction.setCustomAnimations(R.anim.video_right_in, R.anim.video_left_out, R.anim.video_left_in,
			        R.anim.video_right_out);
		}
		transaction.replace(R.id.main_container, fragment, fragment.getClass().getSimpleName());
		if (addStack) {
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Maps the current fragment to a mode number (list 7, edit 4, anything else 3) and skips the
	 * switch when that matches the requested mode. Mode 4 builds the edit fragment with no set and
	 * no preselection; every other mode builds the list. Example: mode 3 while the list shows
	 * compares 7 with 3 and replaces the list with a new one.
	 */
	public void selectDisplayMode(int mode, boolean force) {
		if (!force) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
			if (fragment != null) {
				int oldMode = 3;
				if (fragment instanceof VideoListFragment) {
					oldMode = 7;
				} else if (fragment instanceof VideoEditFragment) {
					oldMode = 4;
				}
				if (oldMode == mode) {
					return;
				}
			}
		}
		showFragment(mode == 4 ? VideoEditFragment.newInstance(null, false, -1) : VideoListFragment.newInstance(), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_search:
			AndroidUtil.start(this, SearchVideoActivity.class);
			break;
		case R.id.menu_more:
			// More is delegated to the current fragment only when it implements VideoMenuProvider.
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
			if (fragment != null && fragment instanceof VideoMenuProvider) {
				((VideoMenuProvider) fragment).showMoreMenu(v);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs only when the last instance goes for good and nothing is playing.
		if (instanceCount.get() == 1 && !isChangingConfigurations() && !PlayerManager.getInstance().isPlaying()) {
			new ExitCleaner().clean();
		}
		super.onDestroy();
		instanceCount.decrementAndGet();
	}

	@Subscribe
	public void onMediaDisplayChanged(MediaDisplayEvent event) {
		// TYPE_VIDEO_CONTROLLER shows only the controller container, TYPE_MUSIC only the main
		// control container. Any other type hides both.
		switch (event.getDisplay().getType()) {
		default:
			findViewById(R.id.main_control_container).setVisibility(View.GONE);
			findViewById(R.id.video_controller_container).setVisibility(View.GONE);
			break;
		case MediaDisplay.TYPE_VIDEO_CONTROLLER:
			findViewById(R.id.main_control_container).setVisibility(View.GONE);
			findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
			break;
		case MediaDisplay.TYPE_MUSIC:
			findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
			findViewById(R.id.video_controller_container).setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Subscribe
	public void onVideoStyleChanged(VideoStyleEvent event) {
		// Not forced, so a style event that maps to the fragment already shown does not rebuild
		// it.
		selectDisplayMode(event.getStyle(), false);
	}

	@Override
	public void setTitle(CharSequence title) {
		// The toolbar is null until initView runs, so title calls made before that are ignored.
		if (toolbar != null) {
			toolbar.setTitle(title);
		}
	}
}
