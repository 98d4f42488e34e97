/*
 * Hosts a multi-select list of one media set and applies delete, more and safe actions to the
 * selected items. The set and an initial index arrive as intent extras, which onPreCreate reads
 * before initView builds the toolbar and the list fragment. Every menu action reads the fragment's
 * selection, and updateTitle shows the selected count in the toolbar. The safe menu action and the
 * all-files-access result both pass that selection to VideoActions.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.video.ImageOptions;

import fragment.VideoEditFragment;

import format.MediaNameFormatter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.base.VideoBaseActivity;

import java.util.ArrayList;

import media.bassbooster.audioplayer.musicplayer.R;

import popup.VideoPopupMenu;

import app.music.helper.ToolbarStyler;

import theme.Theme;

import video.dialog.VideoActions;
import video.dialog.VideoDeleteDialog;

import util.StatusBarUtil;
import util.ToastUtils;

public class VideoEditActivity extends VideoBaseActivity implements Toolbar.OnMenuItemClickListener {

	/**
	 * Stays -1 when the intent has no index.
	 */
	private int selectIndex = -1;
	private MediaSet mediaSet;
	private VideoEditFragment mediaListFragment;

	private Toolbar toolbar;

	/**
	 * The extra keys must match the ones read in onPreCreate.
	 */
	public static void start(Context context, MediaSet mediaSet, int selectIndex) {
		Intent intent = new Intent(context, VideoEditActivity.class);
		intent.putExtra("KEY_EDIT_SET", mediaSet);
		intent.putExtra("KEY_EDIT_SELECT_INDEX", selectIndex);
		context.startActivity(intent);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Starts showing zero selected; updateTitle changes it later.
		toolbar.setTitle(getString(R.string.video_select_media, 0));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.video_menu_activity_video_editor);
		toolbar.setOnMenuItemClickListener(this);
		MenuItem safeItem = toolbar.getMenu().findItem(R.id.menu_safe);
		// The safe item is shown only when hiding is enabled. Its icon depends on whether the
		// set's id is -14, the same test onMenuItemClick uses to choose removal over adding.
		safeItem.setVisible(MediaNameFormatter.isHideEnabled());
		if (safeItem.isVisible()) {
			boolean isInSecret = mediaSet.getId() == -14;
			safeItem.setIcon(isInSecret ? R.drawable.video_vector_menu_safe2 : R.drawable.video_vector_menu_safe1);
		}
		// After recreation the fragment is found again by its class-name tag, the same tag used
		// when it is added.
		VideoEditFragment restored = savedInstanceState == null ? null
		        : (VideoEditFragment) getSupportFragmentManager().findFragmentByTag(VideoEditFragment.class.getName());
		mediaListFragment = restored != null ? restored : VideoEditFragment.newInstance(mediaSet, true, selectIndex);
		// Added only when no copy was restored, so a recreated activity does not stack a second
		// copy in the container.
		if (restored == null) {
			getSupportFragmentManager().beginTransaction()
			        .replace(R.id.main_fragment_container, mediaListFragment,
					        VideoEditFragment.class.getName())
			        .commitAllowingStateLoss();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_activity_video_edit;
	}

	@Override
	protected boolean onPreCreate(Bundle savedInstanceState) {
		if (getIntent() != null) {
			mediaSet = getIntent().getParcelableExtra("KEY_EDIT_SET");
			selectIndex = getIntent().getIntExtra("KEY_EDIT_SELECT_INDEX", -1);
		}
		if (mediaSet == null) {
			// Used when the intent is missing or carries no set, so initView and the menu still
			// have a set to read.
			mediaSet = ImageOptions.getMediaSet(this, 1);
		}
		return super.onPreCreate(savedInstanceState);
	}

	/**
	 * Counts of 0 and 1 use the singular string and larger counts the plural one; for example, 3
	 * gives video_select_medias.
	 */
	public void updateTitle(int selectCount) {
		toolbar.setTitle(selectCount == 1 || selectCount == 0 ? getString(R.string.video_select_media, selectCount)
		        : getString(R.string.video_select_medias, selectCount));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// On API 30+, a result for REQUEST_ALL_FILES_ACCESS repeats the add-to-safe for the
			// current selection, but only when all-files access is now granted.
			if (requestCode == VideoActions.REQUEST_ALL_FILES_ACCESS && Environment.isExternalStorageManager()) {
				VideoActions.addToSafe(this, mediaListFragment.selection.getSelectedItems(), 1);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * With nothing selected, only a toast is shown and no action runs. Both return paths give
	 * true, marking the click as handled.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		VideoEditFragment.Selection selection = mediaListFragment.selection;
		if (selection == null || selection.getSelectedItems().size() == 0) {
			ToastUtils.show(this, R.string.video_select_videos_is_blank);
			return true;
		}
		switch (item.getItemId()) {
		case R.id.menu_delete:
			// The dialog gets a new list holding the selected items rather than the selection's
			// own list.
			VideoDeleteDialog.newInstance(new ArrayList<MediaItem>(mediaListFragment.selection.getSelectedItems()), 1).show(getSupportFragmentManager(),
			        null);
			break;
		case R.id.menu_more:
			// The popup is anchored to the toolbar's view for this item and is skipped if that
			// view is not found.
			View view = toolbar.findViewById(item.getItemId());
			if (view != null) {
				new VideoPopupMenu(this, mediaListFragment.selection.getSelectedItems()).show(view);
			}
			break;
		case R.id.menu_safe:
			// Id -14 removes the selection from the safe; any other set adds it.
			if (mediaSet.getId() == -14) {
				VideoActions.removeFromSafe(this, mediaListFragment.selection.getSelectedItems(), 1);
			} else {
				VideoActions.addToSafe(this, mediaListFragment.selection.getSelectedItems(), 1);
			}
			break;
		}
		return true;
	}

	@Override
	public void onThemeChanged(Theme theme) {
		super.onThemeChanged(theme);
		// Restyles the toolbar after the base class has handled the theme change.
		ToolbarStyler.applyTheme(toolbar, theme);
	}
}
