/*
 * Lists groups of duplicate videos and lets the user play them or bulk-delete the extras.
 * reloadData resets the screen and hands off to the base class; loadData then queries video items
 * and groups the duplicates into a LoadResult, which onDataLoaded receives. onDataLoaded fills
 * mediaItems with one representative item per group, so mediaItems and groups stay parallel by
 * index. The adapter and view holders read both lists by that shared index. removeItem and the
 * delete menu keep the two lists in step.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import format.FormatUtils;
import format.MediaNameFormatter;

import video.dialog.VideoActions;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.base.VideoBaseActivity;

import theme.Theme;
import theme.ThemeManager;

import duplicate.DuplicateGroup;

import image.ImageLoader;
import image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.ToolbarStyler;

import popup.FileMenuPopup;

import app.video.DuplicateFinder;
import app.video.ImageOptions;

import decoration.GridSpacingDecoration;

import mediastore.MediaFileManager;

import util.DensityUtils;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtils;

import player.PlayerManager;

/**
 * 重复文件
 */

public class VideoActivityFilterDuplicate extends VideoBaseActivity implements Toolbar.OnMenuItemClickListener {
	private RecyclerView recyclerView;
	private GridSpacingDecoration itemDecoration;
	private DuplicateAdapter adapter;
	private LinearLayout emptyLayout;
	private ImageView emptyImage;
	private ImageView loadingImage;
	private Toolbar toolbar;

	/**
	 * The adapter holds this same list instance, which is why it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<MediaItem> mediaItems = new ArrayList<>();
	/**
	 * Entry i is the group whose representative item is mediaItems.get(i); the item count shown on
	 * each card comes from here.
	 */
	private List<DuplicateGroup> groups = new ArrayList<>();
	/**
	 * False from the start of a reload until its data arrives; while false, the delete menu only
	 * shows a toast.
	 */
	private boolean loaded = false;

	public static void start(Context context) {
		Intent intent = new Intent(context, VideoActivityFilterDuplicate.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_activity_filter_duplicate;
	}

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {
		StatusBarUtil.applyStatusBarHeight(contentView.findViewById(R.id.status_bar_space));
		toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.video_menu_duplicate_file_activity);
		toolbar.setOnMenuItemClickListener(this);

		emptyLayout = findViewById(R.id.layout_empty_view);
		emptyImage = findViewById(R.id.image_empty);
		Theme theme = ThemeManager.getInstance().getCurrentTheme();
		// A dark theme gets the white empty-state icon and a light theme gets the black one.
		emptyImage.setImageResource(!theme.isLightTheme() ? R.drawable.video_vector_search_list_none_white : R.drawable.video_vector_search_list_none_black);

		loadingImage = findViewById(R.id.image_loading);
		recyclerView = findViewById(R.id.recyclerview);
		itemDecoration = new GridSpacingDecoration(DensityUtils.dp2px(this, 1), 0x0DF4F4F4);
		// The adapter is created here with no items and reports a count of zero until onDataLoaded
		// calls setItems.
		adapter = new DuplicateAdapter(getLayoutInflater());
		recyclerView.setAdapter(adapter);
		updateLayoutManager(getResources().getConfiguration());
		reloadData();
	}

	@Override
	public void reloadData() {
		// Clears the loaded flag and shows the spinner before the base class starts loading, so
		// the menu is blocked for the whole load.
		loaded = false;
		loadingImage.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		super.reloadData();
	}

	@Override
	protected Object loadData(Object arg) {
		LoadResult result = new LoadResult();
		List<MediaItem> items = MediaFileManager.queryMediaItems(1, ImageOptions.getMediaSet(this, 1), false);
		// Each DuplicateGroup returned here holds the matching files for one video together with a
		// representative item.
		result.groups = DuplicateFinder.findDuplicates(items);
		return result;
	}

	@Override
	protected void onDataLoaded(Object loader, Object data) {
		loadingImage.setVisibility(View.GONE);
		LoadResult result = (LoadResult) data;
		groups = result.groups;
		// A reload after files were deleted starts the list afresh.
		mediaItems.clear();
		int length = groups.size();
		for (int i = 0; i < length; i++) {
			mediaItems.add(groups.get(i).getMediaItem());
		}
		// Passing the same list again keeps the adapter's reference in sync and triggers a full
		// refresh.
		adapter.setItems(mediaItems);
		loaded = true;
		emptyLayout.setVisibility(mediaItems.isEmpty() ? View.VISIBLE : View.GONE);
		// The decoration is removed before it is added again, so repeated reloads don't stack
		// spacing.
		recyclerView.removeItemDecoration(itemDecoration);
		itemDecoration.setFirstRowSpacing(false);
		itemDecoration.setLastRowSpacing(true);
		recyclerView.addItemDecoration(itemDecoration);
		super.onDataLoaded(loader, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayoutManager(getResources().getConfiguration());
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (!loaded) {
			ToastUtils.show(this, R.string.video_duplicate_files_loading);
			return true;
		}
		// A finished load with no duplicates gets a toast instead of an empty delete.
		if (mediaItems.isEmpty()) {
			ToastUtils.show(this, R.string.video_no_video_file_tips_main);
			return true;
		}
		List<MediaItem> deleteItems = new ArrayList<>();
		for (DuplicateGroup group : groups) {
			if (!group.getItems().isEmpty()) {
				// The first item of each group is kept and the rest are queued for deletion, so a
				// group of 3 yields items 1 and 2. Empty groups are skipped because subList(1, 0)
				// would throw.
				deleteItems.addAll(group.getItems().subList(1, group.getItems().size()));
			}
		}
		VideoActions.deleteMedia(this, deleteItems);
		return true;
	}

	public void removeItem(MediaItem mediaItem, boolean deleteAll) {
		if (deleteAll) {
			mediaItems.clear();
			groups.clear();
		} else {
			// The same index is removed from both lists to keep them parallel.
			int index = mediaItems.indexOf(mediaItem);
			mediaItems.remove(index);
			groups.remove(index);
		}
		adapter.notifyDataSetChanged();
		emptyLayout.setVisibility(mediaItems.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void updateLayoutManager(Configuration config) {
		if (recyclerView != null) {
			// Three columns on a tablet or in landscape, otherwise two. The null check covers
			// calls made before initView has set recyclerView.
			int spanCount = ScreenUtil.isTablet(this) || config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
			GridLayoutManager manager = new GridLayoutManager(this, spanCount);
			recyclerView.setLayoutManager(manager);
		}
	}

	@Override
	public void onThemeChanged(Theme theme) {
		super.onThemeChanged(theme);
		ToolbarStyler.applyTheme(toolbar, theme);

	}

	/**
	 * Carries the grouped result from loadData to onDataLoaded.
	 */
	public static class LoadResult {
		List<DuplicateGroup> groups;
	}

	public class DuplicateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private LayoutInflater inflater;
		private List<MediaItem> items;

		public DuplicateAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		public void setItems(List<MediaItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// Reports zero until setItems has been called.
			return items == null ? 0 : items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((DuplicateViewHolder) holder).bind(position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new DuplicateViewHolder(inflater.inflate(R.layout.video_layout_filter_duplicate_item, parent, false));
		}
	}

	public class DuplicateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView frameImage;
		ImageView menuImage;
		TextView numberText;
		TextView nameText;
		TextView sizeText;
		TextView durationText;
		MediaItem mediaItem;
		/**
		 * Recorded at bind time so a click knows which group to open its menu for.
		 */
		int position;

		public DuplicateViewHolder(View itemView) {
			super(itemView);
			frameImage = itemView.findViewById(R.id.image_video_frame);
			menuImage = itemView.findViewById(R.id.image_menu);
			numberText = itemView.findViewById(R.id.text_file_number);
			nameText = itemView.findViewById(R.id.text_file_name);
			sizeText = itemView.findViewById(R.id.text_file_size);
			durationText = itemView.findViewById(R.id.text_file_duration);
			menuImage.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		void bind(int position) {
			this.position = position;
			// Reads from the activity's lists rather than the adapter's field; both refer to the
			// same list.
			this.mediaItem = mediaItems.get(position);
			numberText.setText(getString(R.string.video_duplicate_files, String.valueOf(groups.get(position).getCount())));
			ImageLoader.load(frameImage, new ImageRequest(mediaItem).setOptions(ImageOptions.create(false, false)));
			// An empty raw name shows the "unknown" string instead of a formatted display name.
			nameText.setText(TextUtils.isEmpty(mediaItem.getName()) ? getString(R.string.video_unknown) : MediaNameFormatter.getDisplayName(mediaItem));

			long size = mediaItem.getSize();
			// A size of zero or less, like a duration of zero or less below, is shown as
			// "unknown".
			sizeText.setText(size > 0 ? FormatUtils.formatSize(size) : getString(R.string.video_unknown));

			int duration = mediaItem.getDuration();
			durationText.setText(duration > 0 ? FormatUtils.formatDuration(duration) : getString(R.string.video_unknown));

			// 主题设置
			ThemeManager.getInstance().applyTheme(itemView);
		}

		@Override
		public void onClick(View v) {
			// The menu icon opens a file menu for the whole group; a tap anywhere else on the card
			// plays the representative video on its own, under the player playlist title.
			if (v == menuImage) {
				new FileMenuPopup(VideoActivityFilterDuplicate.this, groups.get(position)).show(v);
			} else {
				PlayerManager.getInstance().setQueueTitle(getString(R.string.video_player_playlist));
				VideoPlayOpener.singleVideoPlayActivity(VideoActivityFilterDuplicate.this, mediaItem);
			}
		}
	}
}
