/*
 * Shows the player's queue as a list whose rows can be reordered by dragging a handle, under a
 * header with the playing position and the total duration. refreshData pulls the queue from
 * PlayerManager into QueueAdapter, then switches the empty state, the title height and app-bar
 * dragging on or off. onMusicChanged rebinds every row to move the highlight, and scrolls to the
 * playing track only the first time. A drag swaps entries in the adapter list and in PlayerManager
 * and sets queueChanged. The holder callback that restores full alpha then saves the new order on
 * a background thread and posts a QueueEvent.
 */
package app.guide;

import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.appbar.AppBarUtils;
import com.prisario.music.activity.base.BaseFragment;
import data.BackgroundRunner;
import data.MusicManager;
import app.dialog.BaseDialog;
import app.event.QueueEvent;
import model.DialogData;
import app.music.helper.AppStoreUtil;
import app.music.helper.FavoriteAnimator;
import player.DurationFormatter;
import player.PlayerManager;
import app.player.QualityFlagConfig;
import drag.DragSortCallback;
import drag.ItemMoveListener;
import drag.ItemStateListener;
import theme.Theme;
import theme.ThemeManager;
import app.theme.DefaultColorTheme;
import app.theme.TagThemeApplier;
import util.DensityUtils;
import util.DimenUtils;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;
import widget.EmptyStateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * 播放队列
 */

public class PlayQueueFragment extends BaseFragment {
    /**
     * Attached to the list in onViewCreated and detached in onDestroyView; refreshData allows it
     * to show only while the queue has rows.
     */
    private RecyclerLocationView locationView;
    private TextView queueInfo;
    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private LinearLayoutManager layoutManager;
    private EmptyStateView emptyState;
    private MusicRecyclerView recyclerView;
    private QueueAdapter queueAdapter;
    private ItemTouchHelper touchHelper;

    private boolean disableWhiteTheme;
    /**
     * Cached result of getTheme. QueueViewHolder passes this field straight to applyTheme, and
     * onBindViewHolder falls back to the current theme while it is still null.
     */
    private Theme themeOverride;
    /**
     * Loaded once in onViewCreated and used as the prefix of the header text built by
     * updateQueueInfo.
     */
    private String upNextText;
    /**
     * Set by QueueAdapter.onItemMove, cleared by onItemClear, and read by onItemSelected to decide
     * whether the order must be saved.
     */
    private boolean queueChanged;

    /**
     * Cleared by the first onMusicChanged with a non-null track, so only that call scrolls the
     * list. Later track changes only move the location marker.
     */
    private boolean autoScroll = true;

    /**
     * The flag is read back in onViewCreated. When true, getTheme swaps a white theme for a copy, and
     * the title background keeps the translucent fill.
     */
    public static PlayQueueFragment newInstance(boolean disableWhiteTheme) {
        Bundle args = new Bundle();
        args.putBoolean("key_disable_white_theme", disableWhiteTheme);
        PlayQueueFragment fragment = new PlayQueueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_queue;
    }

    @Override
    public void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Arguments are null when the fragment is built without newInstance, and disableWhiteTheme
        // then keeps its default false.
        if (getArguments() != null) {
            disableWhiteTheme = getArguments().getBoolean("key_disable_white_theme");
        }

        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));

        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.inflateMenu(R.menu.menu_fragment_play_extra);
        toolbar.setOnMenuItemClickListener(this::onQueueMenuItemClick);

        queueInfo = view.findViewById(R.id.queue_info);
        upNextText = activity.getString(R.string.up_next);

        recyclerView = view.findViewById(R.id.recyclerview);
        queueAdapter = new QueueAdapter(inflater);
        layoutManager = new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(queueAdapter);

        // Pairs the list with the empty layout, so that show and hide in refreshData switch
        // between the two.
        emptyState = new EmptyStateView(recyclerView, view.findViewById(R.id.layout_list_empty));

        // With long-press dragging turned off, a drag starts only from the ACTION_DOWN on a row's
        // handle in QueueViewHolder.onTouch.
        DragSortCallback dragCallback = new DragSortCallback(null);
        dragCallback.setLongPressDragEnabled(false);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        locationView = view.findViewById(R.id.recyclerview_location);
        locationView.attach(recyclerView);

        // Runs last because refreshData touches the adapter, locationView, collapsingToolbar,
        // queueInfo and coordinatorLayout, which are all assigned above.
        refreshData();
    }

    @Override
    protected Theme getTheme() {
        // Resolved once and cached, so later calls return the same object. Example: a light theme
        // with the flag set becomes copyAs(2, false) of it, and a dark theme or an unset flag is
        // used as is. The cast requires the light theme to be a DefaultColorTheme.
        if (themeOverride == null) {
            Theme theme = super.getTheme();
            themeOverride = (disableWhiteTheme && theme.isLightTheme()) ? ((DefaultColorTheme) theme).copyAs(2, false) : theme;
        }

        return themeOverride;
    }

    @Override
    public void onDestroyView() {
        // Guards the case where the view was never created and locationView was never assigned;
        // detaching happens before the base class tears down the view.
        if (locationView != null) {
            locationView.detach(recyclerView);
        }
        super.onDestroyView();
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        ThemeManager.getInstance().applyTag(recyclerView, TagThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
        emptyState.applyTheme(theme);
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object key, View view) {
        if ("titleBackgroundColor".equals(key)) {
            // A light theme gets the theme color only when the flag is off. Example: light with
            // the flag on, or any dark theme, gets the constant 0x0DFFFFFF instead.
            boolean whiteBg = theme.isLightTheme() && !disableWhiteTheme;
            view.setBackgroundColor(whiteBg ? theme.getThemeColor() : 0x0DFFFFFF);
            return true;
        }
        return super.applyThemeTag(theme, key, view);
    }

    @Override
    public void refreshData() {
        // Every visible state below is derived from the item count right after this list is
        // installed.
        queueAdapter.setMusicList(PlayerManager.getInstance().getQueue(false));
        updateQueueInfo();
        boolean showEmpty = queueAdapter.getItemCount() == 0;
        EmptyStateView es = emptyState;
        if (showEmpty) {
            es.show();
        } else {
            es.hide();
        }
        locationView.setAllowShown(!showEmpty);
        // The extra 36dp is added exactly when queueInfo is shown, so an empty queue gets the bare
        // title height.
        int titleHeight = DimenUtils.getDimenPixelSize(activity, R.dimen.common_title_height);
        if (!showEmpty) {
            titleHeight += DensityUtils.dp2px(activity, 36F);
        }
        ViewGroup.LayoutParams params = collapsingToolbar.getLayoutParams();
        // Layout params are reassigned only when the height actually differs, so repeated
        // refreshes with the same state do not request a new layout.
        if (params.height != titleHeight) {
            params.height = titleHeight;
            collapsingToolbar.setLayoutParams(params);
        }
        collapsingToolbar.setTitleEnabled(!showEmpty);
        ViewUtils.setHidden(queueInfo, showEmpty);
        AppBarUtils.setDragEnabled(coordinatorLayout, !showEmpty);
    }

    @Override
    public void onMusicListChanged() {
        refreshData();
    }

    private void updateQueueInfo() {
        // The shown position is 1-based and clamped to the size. Example: index 4 of 5 gives 5/5,
        // index -1 gives 0/5, and an empty queue gives min(1, 0) = 0, shown as 0/0. The duration
        // is summed over the adapter's list.
        int count = PlayerManager.getInstance().getQueueSize();
        int current = Math.min(PlayerManager.getInstance().getCurrentIndex() + 1, count);
        long totalDuration = queueAdapter.getTotalDuration();
        String info = upNextText + " · " + current + "/" + count + " · "
                + DurationFormatter.formatDuration(totalDuration);
        queueInfo.setText(info);
    }

    @Override
    public void onMusicChanged(Music playMusic) {
        // A null track leaves the list, the marker and the header untouched.
        if (playMusic != null) {
            // A full rebind is used because both the old and the new playing rows change color and
            // play-state visibility.
            queueAdapter.notifyDataSetChanged();
            int playPosition = PlayerManager.getInstance().getCurrentIndex();
            if (autoScroll) {
                autoScroll = false;
                layoutManager.scrollToPosition(playPosition);
            }
            locationView.setPosition(playPosition);
            updateQueueInfo();
        }
    }

    private void onNavigationClick(View view) {
        activity.onBackPressed();
    }

    private boolean onQueueMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_queue_clear) {
            // An empty queue skips the dialog and falls through to the toast below. The set id -9
            // is the same one saveQueueOrder writes the order to.
            if (PlayerManager.getInstance().getQueueSize() != 0) {
                BaseDialog.newInstanceWithData(4, new DialogData().setMusicSet(new MusicSet(-9)))
                        .show(activity.getSupportFragmentManager(), null);
                return true;
            }
        } else if (item.getItemId() == R.id.menu_add_to) {
            if (PlayerManager.getInstance().getQueueSize() != 0) {
                ActivityPlaylistSelect.startWithList(activity, PlayerManager.getInstance().getQueue(false), 0);
                return true;
            }
        } else {
            // Any other menu item is consumed without action.
            return true;
        }
        // Reached only when clear or add-to is chosen while the queue is empty.
        ToastUtils.show(activity, R.string.list_is_empty);
        return true;
    }

    private class QueueViewHolder extends RecyclerView.ViewHolder implements ItemStateListener, View.OnClickListener, View.OnTouchListener {
        Music music;
        ImageView favoriteButton;
        ImageView menuButton;
        ImageView dragHandle;
        TextView titleView;
        TextView artistView;
        PlayStateView playStateView;
        ImageView qualityFlag;
        /**
         * RecyclerView rejects adapter notifications while it computes a layout, so the refresh
         * retries itself every 100 ms. removeCallbacks first keeps at most one pending retry.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    queueAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100);
                }
            }
        };

        QueueViewHolder(View view) {
            super(view);
            dragHandle = view.findViewById(R.id.music_item_drag);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_artist);
            favoriteButton = view.findViewById(R.id.music_item_favorite);
            playStateView = view.findViewById(R.id.music_item_state);
            qualityFlag = itemView.findViewById(R.id.music_item_quality_flag);
            playStateView.setNum(4);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            favoriteButton.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
            // Each new row is themed with the cached override, so white-theme suppression also
            // reaches row views.
            ThemeManager.getInstance().applyTheme(view, themeOverride, PlayQueueFragment.this);
        }

        @Override
        public void onItemSelected() {
            // The list is copied so the background save sees a fixed order while the adapter's
            // list can keep changing. The rebind at the end runs whether or not anything moved.
            itemView.setAlpha(1F);
            if (queueChanged) {
                final List<Music> snapshot = new ArrayList<>(queueAdapter.musicList);
                BackgroundRunner.execute(() -> saveQueueOrder(snapshot));
                updateQueueInfo();
                PlayerManager.getInstance().postEvent(new QueueEvent(0));
            }
            refreshRunnable.run();
        }

        private static void saveQueueOrder(List<Music> list) {
            MusicManager.getInstance().updateSetMusics(list, -9);
        }

        @Override
        public void onItemClear() {
            // Resets the move flag, so a later save happens only if onItemMove runs again, and
            // dims the row to 0.8 alpha.
            queueChanged = false;
            itemView.setAlpha(0.8F);
        }

        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                PlayerManager.getInstance().showMusicMenu(getAdapterPosition());
            } else if (view == favoriteButton) {
                FavoriteAnimator.getInstance().animate(view);
                PlayerManager.getInstance().toggleFavorite(music);
            } else {
                // Clicking anywhere else on the row plays the track at this adapter position.
                PlayerManager.getInstance().playAt(null, getAdapterPosition());
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The down event is consumed even when the item animator is running and no drag
            // starts, so the handle never passes the touch on.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.getItemAnimator().isRunning()) {
                    touchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }
    }

    private class QueueAdapter extends RecyclerView.Adapter<QueueViewHolder> implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<Music> musicList;
        private int viewType;

        QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Fixed when the adapter is built: 1 in landscape, 2 otherwise. Every row returns it,
            // and onCreateViewHolder inflates the same layout regardless.
            viewType = ScreenUtil.isLandscape(activity) ? 1 : 2;
        }

        private boolean isValidPosition(int position) {
            return position < getItemCount() && position > -1;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Both positions must fall in 0 to itemCount - 1. The swap is mirrored in
            // PlayerManager so the player's order stays in step with the rows.
            if (musicList != null && isValidPosition(fromPosition) && isValidPosition(toPosition)) {
                queueChanged = true;
                Collections.swap(musicList, fromPosition, toPosition);
                PlayerManager.getInstance().moveQueueItem(fromPosition, toPosition);
            }
        }

        public void setMusicList(List<Music> list) {
            musicList = list;
            notifyDataSetChanged();
        }

        public long getTotalDuration() {
            // An unset list yields 0, as an empty one does.
            long total = 0;
            if (musicList != null) {
                for (Music m : musicList) {
                    total += m.getDuration();
                }
            }
            return total;
        }

        @Override
        public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueViewHolder(inflater.inflate(R.layout.fragment_play_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(QueueViewHolder holder, int position) {
            Music music = musicList.get(position);
            holder.music = music;
            holder.titleView.setText(music.getTitle());
            holder.artistView.setText(music.getArtist());

            // A resource id of 0 means the track has no quality flag, and the flag is then hidden
            // even when the feature is enabled.
            int qualityRes = DurationFormatter.getQualityFlag(music);
            boolean showFlag = QualityFlagConfig.isEnabled() && qualityRes != 0;
            ViewUtils.setHidden(holder.qualityFlag, !showFlag);
            if (showFlag) {
                holder.qualityFlag.setImageResource(qualityRes);
            }

            Theme t = themeOverride != null ? themeOverride : ThemeManager.getInstance().getCurrentTheme();
            // Only the row at PlayerManager's current index shows the play state and the theme
            // color; all others use the normal text colors.
            if (position == PlayerManager.getInstance().getCurrentIndex()) {
                holder.playStateView.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(t.getThemeColor());
                holder.artistView.setTextColor(t.getThemeColor());
            } else {
                holder.playStateView.setVisibility(View.INVISIBLE);
                holder.titleView.setTextColor(t.getTextColor());
                holder.artistView.setTextColor(t.getSecondaryTextColor());
            }

            holder.favoriteButton.setSelected(music.isFavorite());
            // Non-favorites are tinted with the secondary text color; favorites keep the
            // drawable's own colors.
            holder.favoriteButton.setColorFilter(music.isFavorite() ? null
                    : new LightingColorFilter(t.getSecondaryTextColor(), 1));
            // Restores full alpha because a recycled holder may still carry the 0.8 dim from
            // onItemClear.
            holder.itemView.setAlpha(1.0F);
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public int getItemCount() {
            return musicList != null ? musicList.size() : 0;
        }
    }
}
