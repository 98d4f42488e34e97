/*
 * Shows the hidden videos in a RecyclerView whose rows come from one of three holder kinds, picked
 * by the saved view type: 0 grid, 1 list with date, and any other value full name. initView builds
 * the toolbar, the controller fragment and the list, then calls reloadData. loadData fetches the
 * hidden videos and onDataLoaded hands them to the adapter. Swipe-to-refresh and refresh events
 * from the bus reload the same way. Items passed through startWithItems are hidden only after the
 * lock check returns RESULT_OK, and the screen then closes.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import format.FormatUtils;
import settings.PlayerSettings;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import app.music.helper.ToolbarStyler;
import app.video.HiddenMediaManager;
import app.video.ImageOptions;
import format.MediaNameFormatter;

import event.MusicListEvent;

import fragment.VideoControllerFragment;

import lock.LockSession;

import image.ImageLoader;
import image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import menu.MoreMenu;

import player.PlayerManager;

import popup.MediaPopupMenu;

import decoration.DividerDecoration;

import bus.Subscribe;

import theme.Theme;
import theme.ThemeManager;

import util.DateUtils;
import util.ListUtil;
import util.ScreenUtil;
import util.DensityUtils;
import util.StatusBarUtil;

/**
 * Lists hidden videos. Each resume while LockSession reports locked starts the lock check with
 * request 3001, and this screen acts on its result. Its MediaSet id is -14, which turns on
 * long-click editing and leaves the recent-added flag untouched in every row.
 */
public class HideVideoActivity extends VideoBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Opens the screen with no pending items, so a passed lock check only reloads the list and
     * keeps the screen open instead of hiding anything.
     */
    public static void start(Context context) {
        startWithItems(context, null);
    }

    /**
     * The list travels in the intent under key_video_item_list and is read back in
     * onActivityResult once the lock check passes. A null list is stored the same way and means
     * there is nothing to hide.
     */
    public static void startWithItems(Context context, ArrayList<MediaItem> arrayList) {
        Intent intent = new Intent(context, HideVideoActivity.class);
        intent.putParcelableArrayListExtra("key_video_item_list", arrayList);
        context.startActivity(intent);
    }

    /**
     * Built in initView and read by every row holder, which take list copies from it for the popup
     * menu and for playback.
     */
    private HideVideoAdapter adapter;
    /**
     * Created in initView before the adapter, because VideoViewHolder reads its id in its
     * constructor and again in bind.
     */
    private MediaSet mediaSet;
    /**
     * Set to the row whose more button was tapped, just before the popup menu opens for it.
     */
    private MediaItem selectedItem;
    private SwipeRefreshLayout refreshLayout;
    private MusicRecyclerView recyclerView;
    private DividerDecoration dividerDecoration;
    /**
     * Replaced by a new instance on each updateLayoutManager call.
     */
    private GridLayoutManager layoutManager;

    /**
     * The spinner is stopped at once, before loading, not when data arrives. onActivityResult also
     * comes here to reload after a passed lock check with no pending items.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
        reloadData();
    }

    @Override
    protected void initView(View root, Bundle bundle) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));

        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setTitle(R.string.video_private_video);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideVideoActivity.this.onBackPressed();
            }
        });
        // The action view of the more item sends its clicks to onClick, which opens the more menu
        // only when the view's id is menu_more.
        toolbar.inflateMenu(R.menu.video_menu_activity_safe);
        (toolbar.getMenu().findItem(R.id.menu_more)).getActionView().setOnClickListener(this);
        ToolbarStyler.applyStyle(toolbar);

        View controlLayout = findViewById(R.id.main_control_container);
        // Only on a fresh start. After recreation the fragment manager restores the controller
        // fragment with its state, and a replace here would throw that away.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_control_container, new VideoControllerFragment(), VideoControllerFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
        // Must come before the adapter is created, since holders read this id when they are built.
        mediaSet = new MediaSet(-14);
        refreshLayout = root.findViewById(R.id.video_main_refresh);
        refreshLayout.setOnRefreshListener(this);
        BannerAdsContainer bannerAdsContainer = (BannerAdsContainer) findViewById(R.id.main_adv_banner_layout);
        // The banner container may be absent from the layout. When it is present, ads are turned
        // off on this screen.
        if (bannerAdsContainer != null) {
            bannerAdsContainer.setAdEnable(false);
        }
        recyclerView = root.findViewById(R.id.recyclerview);
        // The divider is 1 dp thick. updateDivider later sets its color from the theme.
        dividerDecoration = new DividerDecoration(DensityUtils.dp2px(this, 1.0f), 234157300);
        recyclerView.setEmptyView(root.findViewById(R.id.layout_list_empty));
        adapter = new HideVideoAdapter(getLayoutInflater());
        // Sets the adapter's view type and a layout manager before the adapter is attached, so the
        // first holders are built for the saved type.
        updateLayoutManager(PlayerSettings.getInstance().getViewType(), getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_hide_video;
    }

    /**
     * Ignores its argument and returns the hidden video list. onDataLoaded receives it as data and
     * casts it back to a list of MediaItem.
     */
    @Override
    protected Object loadData(Object arg) {
        return HiddenMediaManager.loadHiddenVideos();
    }

    @Override
    protected void onDataLoaded(Object arg, Object data) {
        List<MediaItem> list = (List<MediaItem>) data;
        // Skipped when the adapter has not been created yet.
        if (adapter != null) {
            adapter.setItems(list);
        }
    }

    /**
     * Called through the event bus. Only events flagged as refresh reload the list; all others are
     * ignored.
     */
    @Subscribe
    public void mediaChange(MusicListEvent musicListEvent) {
        if (musicListEvent.isRefresh()) {
            reloadData();
        }
    }


    /**
     * Handles two request codes. 3001 comes from the lock check started in onResume. 3002 closes
     * the screen only when paired with result code 12305. Every other code is left to the
     * superclass alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 3001) {
            if (requestCode == 3002 && resultCode == 12305) {
                AndroidUtil.end(this);
            }
        } else {
            // Result of the lock check; the screen closes unless the list is shown
            if (resultCode == RESULT_OK) {
                // The pending list is removed from the intent right after it is read, so a later
                // lock check on resume cannot hide the same items a second time.
                ArrayList<MediaItem> parcelableArrayListExtra = null;
                if (getIntent() != null) {
                    parcelableArrayListExtra = getIntent().getParcelableArrayListExtra("key_video_item_list");
                    getIntent().putParcelableArrayListExtra("key_video_item_list", null);
                }
                // Null means the screen was opened through start, or the items were already taken
                // on an earlier pass. The list is reloaded and the return skips the
                // AndroidUtil.end call below.
                if (parcelableArrayListExtra == null) {
                    onRefresh();
                    return;
                }
                // After the items are hidden, control falls through to the end call, so the screen
                // closes instead of showing the list.
                HiddenMediaManager.hideMedia(this, parcelableArrayListExtra, 1, false);
            }
            // Reached after hiding pending items, and on any result other than RESULT_OK, for
            // example when the lock check is cancelled.
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_more) {
            new MoreMenu(this, MoreMenu.TYPE_PRIVATE).show(view);
        }
    }


    /**
     * Runs on every resume, including a return from another screen. Leaving and coming back
     * therefore asks for the lock again whenever LockSession still requires it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (LockSession.getInstance().isLockRequired()) {
            LockVerifyActivity.startLockVerify(this, 3001);
        }
    }

    /**
     * Grid cell for view type 0, showing name, duration, size, a thumbnail and the resume
     * percentage.
     */
    private class GridViewHolder extends VideoViewHolder {
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        ImageView frameImage;

        SeekBar progressBar;
        TextView percentView;
        LinearLayout percentContainer;

        public GridViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            frameImage = itemView.findViewById(R.id.image_video_frame);

            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentContainer = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            nameView.setText(!TextUtils.isEmpty(item.getName()) ? MediaNameFormatter.getDisplayName(item) : getString(R.string.video_unknown));
            timeView.setText((item.getDuration() <= 0) ? getString(R.string.video_unknown) : FormatUtils.formatDuration(item.getDuration()));
            sizeView.setText(item.getSize() > 0 ? FormatUtils.formatSize(item.getSize()) : getString(R.string.video_unknown));

            // The bar shows only when duration and saved position are both positive and the resume
            // setting is on. The positive duration also keeps the division below from dividing by
            // zero.
            if (item.getDuration() > 0 && item.getLastPlayPosition() > 0
                    && PlayerSettings.getInstance().isResumeStatus()) {
                long position = item.getLastPlayPosition();
                percentContainer.setVisibility(View.VISIBLE);
                // Share of the video already played: the saved position over the duration.
                // Position 30000 of duration 120000 gives 3000000 / 120000 = 25, shown as 25%.
                // Because position is held as a long, the multiply by 100 is done in long
                // arithmetic.
                int percent = (int) (position * 100 / item.getDuration());
                progressBar.setProgress(percent);
                percentView.setText(percent + "%");
            } else {
                // INVISIBLE still reserves the bar's space in the cell, unlike the GONE used by
                // the list row.
                percentContainer.setVisibility(View.INVISIBLE);
            }

            // Thumbnail loaded for the item with both ImageOptions flags false.
            ImageLoader.load(frameImage, new ImageRequest(item).setOptions(ImageOptions.create(false, false)));
            if (PlayerSettings.getInstance().isMarkLastMedia() && MediaNameFormatter.isHighlighted(item)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            }
        }

    }

    /**
     * Row for view type 1, the only layout that also shows a date. The date is formatted as
     * yyyy-MM-dd, or shows the unknown string when it is not positive.
     */
    private class ListViewHolder extends VideoViewHolder {
        TextView nameView;
        TextView dateView;
        TextView timeView;
        TextView sizeView;
        ImageView frameImage;

        SeekBar progressBar;
        TextView percentView;
        LinearLayout percentContainer;

        public ListViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            dateView = itemView.findViewById(R.id.tv_video_date);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            frameImage = itemView.findViewById(R.id.image_video_frame);

            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentContainer = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        public void bind(MediaItem item) {
            super.bind(item);
            nameView.setText(!TextUtils.isEmpty(item.getName()) ? MediaNameFormatter.getDisplayName(item) : getString(R.string.video_unknown));
            timeView.setText((item.getDuration() <= 0) ? getString(R.string.video_unknown) : FormatUtils.formatDuration(item.getDuration()));
            sizeView.setText((item.getSize() > 0) ? FormatUtils.formatSize(item.getSize()) : getString(R.string.video_unknown));
            dateView.setText(item.getDate() <= 0 ? getString(R.string.video_unknown) : DateUtils.format(item.getDate(), "yyyy-MM-dd"));

            if (item.getDuration() > 0 && item.getLastPlayPosition() > 0
                    && PlayerSettings.getInstance().isResumeStatus()) {
                int position = item.getLastPlayPosition();
                percentContainer.setVisibility(View.VISIBLE);
                // Same share as in the grid cell, but in int arithmetic. Position 45000 of
                // duration 90000 gives 4500000 / 90000 = 50.
                int percent = position * 100 / item.getDuration();
                progressBar.setProgress(percent);
                percentView.setText(percent + "%");
            } else {
                // GONE here, so the row gives up the bar's space, unlike the grid and full-name
                // layouts.
                percentContainer.setVisibility(View.GONE);
            }

            ImageLoader.load(frameImage, new ImageRequest(item).setOptions(ImageOptions.create(false, false)));
            if (PlayerSettings.getInstance().isMarkLastMedia() && MediaNameFormatter.isHighlighted(item)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            }
        }

    }

    /**
     * Used for any view type other than 0 or 1. It shows only the name, the duration and the
     * resume percentage, with no thumbnail, size or date.
     */
    private class FullNameViewHolder extends VideoViewHolder {
        TextView nameView;
        TextView timeView;

        SeekBar progressBar;
        TextView percentView;
        LinearLayout percentContainer;

        public FullNameViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            timeView = itemView.findViewById(R.id.tv_video_time);

            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentContainer = itemView.findViewById(R.id.ll_percent);
        }

        @Override
        void bind(MediaItem item) {
            super.bind(item);
            nameView.setText(TextUtils.isEmpty(item.getName()) ? getString(R.string.video_unknown) : MediaNameFormatter.getDisplayName(item));
            if (item.getDuration() > 0 && item.getLastPlayPosition() > 0
                    && PlayerSettings.getInstance().isResumeStatus()) {
                int position = item.getLastPlayPosition();
                percentContainer.setVisibility(View.VISIBLE);
                int percent = position * 100 / item.getDuration();
                progressBar.setProgress(percent);
                percentView.setText(percent + "%");
            } else {
                percentContainer.setVisibility(View.INVISIBLE);
            }

            timeView.setText((item.getDuration() <= 0) ? getString(R.string.video_unknown) : FormatUtils.formatDuration(item.getDuration()));
            if (PlayerSettings.getInstance().isMarkLastMedia()
                    && MediaNameFormatter.isHighlighted(item)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            }
        }

    }

    /**
     * Base of all three row holders. It handles the more button, the selector and the recent flag,
     * and receives taps on the row. Subclasses call super.bind first, so item is set before their
     * own views are filled.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView moreImage;
        ImageView selectorImage;
        TextView recentFlag;
        MediaItem item;

        public VideoViewHolder(View itemView) {
            super(itemView);
            moreImage = itemView.findViewById(R.id.image_more);
            selectorImage = itemView.findViewById(R.id.image_video_selector);
            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);

            itemView.setOnClickListener(this);
            moreImage.setOnClickListener(this);
            // Checked once per holder at construction, so mediaSet must already exist when the
            // adapter starts creating holders.
            if (mediaSet.getId() < 0) {
                itemView.setOnLongClickListener(this);
            }
        }

        void bind(MediaItem item) {
            this.item = item;
            moreImage.setVisibility(View.VISIBLE);
            // Every bind resets the selector to hidden and the more button to visible, because
            // holders are reused across positions.
            selectorImage.setVisibility(View.GONE);
            if (mediaSet.getId() != -14) {
                recentFlag.setVisibility(MediaNameFormatter.isRecentlyAdded(item) ? View.VISIBLE : View.GONE);
            }
            ThemeManager.getInstance().applyTheme(itemView, HideVideoActivity.this);
        }

        @Override
        public void onClick(View view) {
            // A tap on the more button opens the popup for this item with a copy of the current
            // list. Any other click, on the row itself, sets the queue title from the set and item
            // and starts playback with a copy of the list.
            if (view == moreImage) {
                selectedItem = item;
                MediaPopupMenu.show(HideVideoActivity.this, mediaSet, adapter.getItemsCopy(), item, 2, view);
            } else {
                PlayerManager.getInstance().setQueueTitle(MediaNameFormatter.formatName(mediaSet, item));
                VideoPlayOpener.doVideoItemClicked(HideVideoActivity.this, adapter.getItemsCopy(), item);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Opens the edit screen at this row's adapter position. Returning true consumes the
            // long press, so the click listener does not also fire.
            VideoEditActivity.start(HideVideoActivity.this, mediaSet, getAdapterPosition());
            return true;
        }
    }


    /**
     * The decoration is always removed before being added back, so it is never attached twice. Its
     * color is switched on whether the current theme is light.
     */
    public void updateDivider() {
        if (ThemeManager.getInstance().getCurrentTheme().isLightTheme()) {
            recyclerView.removeItemDecoration(dividerDecoration);
            dividerDecoration.setColor(-723724);
        } else {
            recyclerView.removeItemDecoration(dividerDecoration);
            dividerDecoration.setColor(234157300);
        }
        recyclerView.addItemDecoration(dividerDecoration);
    }

    /**
     * Mode 0 is the grid: 2 columns on a phone in portrait, 3 on a tablet or in landscape, so a
     * phone turned to landscape gets 3. Every other mode uses one column. The method does nothing
     * before initView has set recyclerView.
     */
    public void updateLayoutManager(int viewMode, Configuration configuration) {
        if (recyclerView == null) {
            return;
        }
        GridLayoutManager layoutManager;
        if (viewMode == 0) {
            int spanCount = !ScreenUtil.isTablet(this)
                    && configuration.orientation != Configuration.ORIENTATION_LANDSCAPE ? 2 : 3;
            layoutManager = new GridLayoutManager(this, spanCount);
        } else {
            layoutManager = new GridLayoutManager(this, 1);
        }

        HideVideoActivity.this.layoutManager = layoutManager;
        // The adapter takes the same mode as its view type, which decides the holder class.
        // Setting it calls notifyDataSetChanged.
        adapter.setViewType(viewMode);
        recyclerView.setLayoutManager(layoutManager);
        // Called after the new layout manager is attached, so the divider is re-added with the
        // current theme's color.
        updateDivider();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        ThemeManager.getInstance().applyTag(recyclerView, this, "TAG_RECYCLER_DIVIDER");
    }

    /**
     * All rows share the single viewType field, so getItemViewType returns the same value at every
     * position, and changing the type rebuilds every row.
     */
    public class HideVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int viewType;
        private final LayoutInflater inflater;
        private List<MediaItem> items;

        public HideVideoAdapter(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        /**
         * Returns a new list on each call, or an empty one before any data arrives, so callers get
         * a snapshot rather than the adapter's own list and never get null.
         */
        private List<MediaItem> getItemsCopy() {
            if (items != null) {
                return new ArrayList<>(items);
            }
            return new ArrayList<>();
        }

        /**
         * Keeps the caller's list itself, not a copy, and redraws all rows.
         */
        public void setItems(List<MediaItem> list) {
            items = list;
            notifyDataSetChanged();
        }

        public void setViewType(int i) {
            viewType = i;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(items);
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        /**
         * Casts by the holder's view type, which matches the class that onCreateViewHolder built
         * for that type: 1 list, 0 grid, anything else full name.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            MediaItem item = items.get(i);
            if (holder.getItemViewType() == 1) {
                ((ListViewHolder) holder).bind(item);
            } else if (holder.getItemViewType() == 0) {
                ((GridViewHolder) holder).bind(item);
            } else {
                ((FullNameViewHolder) holder).bind(item);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            if (type == 0) {
                return new GridViewHolder(inflater.inflate(R.layout.video_list_item_grid, viewGroup, false));
            } else if (type == 1) {
                return new ListViewHolder(inflater.inflate(R.layout.video_fragment_video_item, viewGroup, false));
            }
            return new FullNameViewHolder(inflater.inflate(R.layout.video_list_item_full_name, viewGroup, false));
        }
    }
}
