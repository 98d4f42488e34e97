/*
 * Shows the videos of one media set and filters them by title as the user types into a search
 * field placed in the toolbar. The activity owns two lists: allItems holds every loaded video, and
 * searchResults holds the current matches that the adapter displays. Each load refills allItems
 * and runs the current keyword again, and each keystroke rebuilds searchResults. One view type,
 * read from PlayerSettings, picks both the layout manager (grid or single column) and which of
 * three row holders the adapter creates. Bus events for list or subtitle changes start a reload.
 */
package com.prisario.video.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.view.SearchView;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import event.MusicListEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.bassbooster.audioplayer.musicplayer.R;

import settings.PlayerSettings;
import app.video.ImageOptions;
import app.video.VideoCapability;

import mediastore.MediaFileManager;

import decoration.DividerDecoration;

import bus.Subscribe;

import image.ImageLoader;
import image.ImageRequest;

import popup.MediaPopupMenu;

import theme.Theme;
import theme.ThemeManager;

import util.ScreenUtil;
import util.MusicUtil;
import util.DensityUtils;
import util.DateUtils;
import util.StatusBarUtil;
import util.KeyboardUtil;

public class SearchVideoActivity extends VideoBaseActivity implements SearchView.OnQueryListener {
    private MusicRecyclerView recyclerView;
    private SearchView searchView;
    private DividerDecoration itemDecoration;
    private VideoListAdapter adapter;
    private View emptyView;
    /**
     * Lowercased form of the current query, or "" after an empty query; each row reads it to
     * highlight the matching part of the title.
     */
    private String searchKeyword;
    private MediaSet mediaSet;
    private MediaItem clickedItem;
    /**
     * The filtered subset bound to the adapter; it is cleared and refilled in place on every query
     * change, and the popup menu receives it as its list.
     */
    private final List<MediaItem> searchResults = new ArrayList<>();
    /**
     * Every item from the last load, unfiltered; only onDataLoaded writes it.
     */
    private final List<MediaItem> allItems = new ArrayList<>();

    @Override
    protected void initView(View containerView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(containerView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The search field is built in code and added to the toolbar, so it has no entry in the
        // layout resource.
        searchView = new SearchView(this);
        searchView.setOnQueryTextListener(this);
        searchView.getEditText().setHint(R.string.video_scan_keyword);
        // Focus and the keyboard are requested after a 100 ms delay, so they run after the
        // immediate hideKeyboard call below; the net effect is a field that opens ready for
        // typing.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText editText = searchView.getEditText();
                editText.requestFocus();
                KeyboardUtil.showKeyboard(editText, SearchVideoActivity.this);
            }
        }, 100);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar.addView(searchView, layoutParams);
        KeyboardUtil.hideKeyboard(searchView.getEditText(), this);

        recyclerView = findViewById(R.id.recyclerview);
        // 1dp divider in the light theme color
        itemDecoration = new DividerDecoration(DensityUtils.dp2px(this, 1.0F), 0x0DF4F4F4);
        emptyView = findViewById(R.id.layout_list_empty);
        TextView emptyText = emptyView.findViewById(R.id.empty_text);
        emptyText.setText(R.string.video_no_search_result_tips);
        adapter = new VideoListAdapter(LayoutInflater.from(this));
        // Binds the still-empty allItems so the adapter has a list before the first load;
        // onQueryTextChange later replaces it with searchResults.
        adapter.setItems(allItems);
        // Must run after the adapter exists, because updateLayoutManager calls adapter.setViewType
        // without a null check.
        updateLayoutManager(PlayerSettings.getInstance().getViewType(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        // Starts loading only once the views and adapter are in place, since onDataLoaded skips
        // its work while adapter is null.
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_video_list_search;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // loadData and the more menu both read mediaSet.
        mediaSet = ImageOptions.getMediaSet(this, 1);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    public void reloadData() {
        // Detaches the empty view while loading so the no-results text is not shown before data
        // arrives; onDataLoaded attaches it again.
        if (recyclerView != null) {
            recyclerView.setEmptyView(null);
        }
        super.reloadData();
    }

    @Override
    protected Object loadData(Object loadKey) {
        // Queries the items of mediaSet, which onPreCreate resolved before any view was built.
        return MediaFileManager.queryMediaItems(1, mediaSet, true);
    }

    @Override
    protected void onDataLoaded(Object loadKey, Object data) {
        if (adapter != null) {
            // Unchecked cast; it relies on loadData returning a List of MediaItem.
            List<MediaItem> items = (List<MediaItem>) data;
            allItems.clear();
            allItems.addAll(items);
            // Runs the current keyword again so a reload keeps the list filtered instead of
            // showing every item.
            onQueryTextChange(searchKeyword);
            recyclerView.setEmptyView(emptyView);
            // Removes the decoration before adding it again, so repeated loads do not stack
            // several copies of the same divider.
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration.setShowEdge(false);
            recyclerView.addItemDecoration(itemDecoration);
        }
        super.onDataLoaded(loadKey, data);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query copies every item into the results and resets the keyword to "", so bind
        // highlights nothing.
        if (MusicUtil.isEmpty(newText)) {
            searchKeyword = "";
            searchResults.clear();
            searchResults.addAll(allItems);
        } else {
            // Case-insensitive substring match: typing "Cat" gives the keyword "cat", which
            // matches a title "My Cat Video" once that title is lowercased.
            searchKeyword = newText.toLowerCase(Locale.ENGLISH);
            searchResults.clear();
            for (MediaItem item : allItems) {
                if (item.getTitle().toLowerCase(Locale.CHINA).contains(
                        searchKeyword)) {
                    searchResults.add(item);
                }
            }
        }
        if (adapter != null) {
            // Points the adapter at the searchResults instance and notifies it; later queries
            // change that same list in place before calling this again.
            adapter.setItems(searchResults);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        KeyboardUtil.hideKeyboard(searchView.getEditText(), this);
        return false;
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the activity ends so it does not stay on screen over the
        // previous page.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), this);
        AndroidUtil.end(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Builds the layout manager again so the span count follows the new orientation.
        updateLayoutManager(PlayerSettings.getInstance().getViewType(), getResources().getConfiguration());
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListEvent event) {
        // Reloads only when the event reports a real change to the list.
        if (event.isChanged()) {
            reloadData();
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(subtitleevent.VideoSubtitleEvent event) {
        reloadData();
    }

    /**
     * View type 0 gives a grid of 2 columns, or 3 on a tablet or in landscape; for example, a
     * phone turned to landscape gets 3. Any other type gives a single column. setViewType sends no
     * change notice by itself, so the layout manager is replaced straight after it.
     */
    public void updateLayoutManager(int viewType, Configuration newConfig) {
        if (recyclerView != null) {
            GridLayoutManager layoutManager;
            if (viewType == 0) {
                int spanCount = 2;
                if (ScreenUtil.isTablet(this) || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    spanCount = 3;
                }
                layoutManager = new GridLayoutManager(this, spanCount);
            } else {
                layoutManager = new GridLayoutManager(this, 1);
            }
            adapter.setViewType(viewType);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) {
            // The light theme uses the opaque divider color; other themes use the same color with
            // a very low alpha. The decoration is removed and added again so the new color is
            // applied.
            if (ThemeManager.getInstance().getCurrentTheme().isLightTheme()) {
                recyclerView.removeItemDecoration(itemDecoration);
                itemDecoration.setColor(0xFFF4F4F4);
            } else {
                recyclerView.removeItemDecoration(itemDecoration);
                itemDecoration.setColor(0x0DF4F4F4);
            }
            recyclerView.addItemDecoration(itemDecoration);
            // Rebinds every row so titles are highlighted again in the new theme color.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Base row holder shared by all three layouts: it binds the title, duration and recent-add
     * flag and handles both row taps and taps on the more button.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView timeView;
        MediaItem mediaItem;
        ImageView moreButton;
        TextView recentFlag;

        public VideoViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.image_more);
            nameView = itemView.findViewById(
                    R.id.tv_video_name);
            timeView = itemView.findViewById(
                    R.id.tv_video_time);
            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            moreButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // Theme is applied once when the row is created; the grid and list subclasses apply it
            // again on each bind.
            ThemeManager.getInstance().applyTheme(itemView, SearchVideoActivity.this);
        }

        void bind(MediaItem item) {
            mediaItem = item;
            // The title is highlighted with searchKeyword in the current theme color; an empty
            // title falls back to the unknown label.
            nameView.setText(
                    TextUtils.isEmpty(item.getTitle())
                            ? SearchVideoActivity.this.getString(R.string.video_unknown)
                            : VideoCapability.highlight(item.getTitle(),
                            searchKeyword, ThemeManager.getInstance().getCurrentTheme().getThemeColor()));
            // A duration of zero or less shows the unknown label instead of a formatted time.
            timeView.setText(item.getDuration() > 0
                    ? format.FormatUtils.formatDuration(item.getDuration())
                    : SearchVideoActivity.this.getString(R.string.video_unknown));
            recentFlag
                    .setVisibility(format.MediaNameFormatter.isRecentlyAdded(item) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // The more button opens the popup for this item, passing the filtered results as the
            // surrounding list.
            if (view == moreButton) {
                clickedItem = mediaItem;
                MediaPopupMenu.show(SearchVideoActivity.this,
                        mediaSet, searchResults,
                        mediaItem, 3, view);
            } else {
                // A plain row tap names the queue after the media set and this item, then starts
                // playback over a copy of the list currently shown.
                player.PlayerManager.getInstance().setQueueTitle(format.MediaNameFormatter.formatName(mediaSet, mediaItem));
                VideoPlayOpener.doVideoItemClicked(SearchVideoActivity.this,
                        adapter.getItems(), mediaItem);
            }
        }
    }

    /**
     * Holder for the full-name layout, which adds a resume-progress bar to the base row.
     */
    private class FullNameViewHolder extends VideoViewHolder {
        SeekBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public FullNameViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(
                    R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem item) {
            // Progress shows only when the duration and last play position are both positive and
            // resume is on. For example, a position of 30000 in a duration of 120000 gives 3000000
            // / 120000 = 25, shown as 25%.
            if (item.getDuration() > 0
                    && item.getLastPlayPosition() > 0
                    && PlayerSettings.getInstance().isResumeStatus()) {
                int cursor = item.getLastPlayPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int process = cursor * 100 / item.getDuration();
                progressBar.setProgress(process);
                percentView.setText(process + "%");
            } else {
                // INVISIBLE, not GONE, so the row keeps its height whether or not progress is
                // shown.
                percentLayout.setVisibility(View.INVISIBLE);
            }
            // The base fields are bound after the progress views, so this holder's own views are
            // ready first.
            super.bind(item);
        }

    }

    /**
     * Holder for grid cells: base fields plus file size, resume progress and a thumbnail.
     */
    private class GridViewHolder extends VideoViewHolder {
        TextView sizeView;
        ImageView frameImage;
        SeekBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public GridViewHolder(View itemView) {
            super(itemView);
            sizeView = itemView.findViewById(
                    R.id.tv_video_size);
            ImageView moreImage = itemView.findViewById(R.id.image_more);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(
                    R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            // Base fields are bound first; the size, progress and thumbnail are then filled for
            // this item.
            super.bind(item);
            mediaItem = item;
            sizeView.setText(
                    item.getSize() > 0
                            ? format.FormatUtils.formatSize(item.getSize())
                            : SearchVideoActivity.this.getString(R.string.video_unknown));
            // Same resume-progress rule and percentage math as the full-name holder.
            if (item.getDuration() > 0
                    && item.getLastPlayPosition() > 0
                    && PlayerSettings.getInstance().isResumeStatus()) {
                int cursor = item.getLastPlayPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int process = cursor * 100 / item.getDuration();
                progressBar.setProgress(process);
                percentView.setText(process + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            // Loads the thumbnail for this item each time the cell is bound, so a reused cell gets
            // the new image.
            ImageLoader.load(frameImage,
                    new ImageRequest(item).setOptions(ImageOptions.create(false, false)));
            ThemeManager.getInstance().applyTheme(itemView);
        }
    }

    /**
     * Holder for list rows, which add the date to the grid cell's fields.
     */
    private class ListViewHolder extends VideoViewHolder {
        TextView sizeView;
        TextView dateView;
        ImageView frameImage;
        SeekBar progressBar;
        TextView percentView;
        LinearLayout percentLayout;

        public ListViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(
                    R.id.tv_video_date);
            sizeView = itemView.findViewById(
                    R.id.tv_video_size);
            ImageView moreImage = itemView.findViewById(R.id.image_more);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(
                    R.id.percent);
            percentLayout = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            sizeView.setText(
                    item.getSize() > 0
                            ? format.FormatUtils.formatSize(item.getSize())
                            : SearchVideoActivity.this.getString(R.string.video_unknown));
            // A date of zero or less shows the unknown label; any other date is formatted as
            // yyyy-MM-dd.
            dateView.setText(item.getDate() <= 0
                    ? SearchVideoActivity.this.getString(R.string.video_unknown)
                    : DateUtils.format(item.getDate(), "yyyy-MM-dd"));
            if (item.getDuration() > 0
                    && item.getLastPlayPosition() > 0
                    && PlayerSettings.getInstance().isResumeStatus()) {
                int cursor = item.getLastPlayPosition();
                percentLayout.setVisibility(View.VISIBLE);
                int process = cursor * 100 / item.getDuration();
                progressBar.setProgress(process);
                percentView.setText(process + "%");
            } else {
                percentLayout.setVisibility(View.INVISIBLE);
            }
            ImageLoader.load(frameImage,
                    new ImageRequest(item).setOptions(ImageOptions.create(false, false)));
            ThemeManager.getInstance().applyTheme(itemView);
        }

    }

    /**
     * Adapter that shows whichever list setItems last received, using one view type for every row.
     */
    private class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private List<MediaItem> items;
        private int viewType;

        public VideoListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Returns a copy, so a playback queue built from it is not changed when later keystrokes
         * clear and refill searchResults.
         */
        public List<MediaItem> getItems() {
            List<MediaItem> copy = new ArrayList<>();
            if (items != null) {
                copy.addAll(items);
            }
            return copy;
        }

        public void setItems(List<MediaItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            // When the list is empty the position is returned as the id; otherwise the base
            // adapter's id is used.
            return items.size() == 0 ? position : super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row gets the same type, the one last passed to setViewType.
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MediaItem item = items.get(position);
            ((VideoViewHolder) viewHolder).bind(item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 uses the grid cell, type 1 uses the list row, and any other value uses the
            // full-name row.
            if (viewType == 0) {
                return new GridViewHolder(inflater.inflate(R.layout.video_list_item_grid, parent, false));
            } else if (viewType == 1) {
                return new ListViewHolder(inflater.inflate(R.layout.video_fragment_video_item, parent, false));
            } else {
                return new FullNameViewHolder(inflater.inflate(R.layout.video_list_item_full_name, parent, false));
            }
        }
    }
}
