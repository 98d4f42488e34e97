package fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.video.activity.VideoEditActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.video.ImageOptions;
import bus.AppEventBus;
import bus.Subscribe;
import event.MusicChangeEvent;
import event.MusicListEvent;
import format.MediaNameFormatter;
import media.bassbooster.audioplayer.musicplayer.R;
import mediastore.MediaFileManager;
import menu.MoreMenu;
import menu.VideoMenuProvider;
import playback.PlayHistory;
import player.PlayerManager;
import popup.MediaPopupMenu;
import settingevent.RecentPlayChangedEvent;
import settingevent.ResumeStatusChangedEvent;
import settings.PlayerSettings;

/**
 * The list of all videos on the device, shown by the video main screen. It follows the view type
 * setting (grid, list, full names), leaves out videos below the size limit, can put the videos
 * played last first and offers the last played video at the top. Tapping plays, a long press
 * opens the multi-select screen, and the more button opens the video's menu.
 */
public class VideoListFragment extends BaseFragment implements VideoMenuProvider, VideoItemAdapter.Callback,
        SwipeRefreshLayout.OnRefreshListener {
    /** Menu type of the main video list for MoreMenu and the row menus. */
    private static final int MENU_TYPE = 1;

    private SwipeRefreshLayout refreshLayout;
    private MusicRecyclerView recyclerView;
    private View lastPlayedLayout;
    private TextView lastPlayedTitle;
    private VideoItemAdapter adapter;
    private MediaSet mediaSet;
    private MediaItem lastPlayed;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_video_list;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        mediaSet = ImageOptions.getMediaSet(activity, 1);
        refreshLayout = view.findViewById(R.id.video_main_refresh);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        View emptyView = view.findViewById(R.id.layout_list_empty);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.video_no_video_file_tips_main);
        recyclerView.setEmptyView(emptyView);
        lastPlayedLayout = view.findViewById(R.id.video_last_played_layout);
        lastPlayedTitle = view.findViewById(R.id.video_last_played_title);
        lastPlayedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastPlayed != null) {
                    onItemClick(lastPlayed, adapter.getItems().indexOf(lastPlayed));
                }
            }
        });
        adapter = new VideoItemAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        adapter.applyViewType(recyclerView, getResources().getConfiguration());
        AppEventBus.getInstance().register(this);
        reloadData();
    }

    @Override
    public void onDestroyView() {
        AppEventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
        reloadData();
    }

    @Override
    protected Object loadData(Object tag) {
        List<MediaItem> all = MediaFileManager.queryMediaItems(1, mediaSet, true);
        long minSize = getMinimumSize(PlayerSettings.getInstance().getVideoSizeLimit());
        List<MediaItem> items = new ArrayList<>();
        for (MediaItem item : all) {
            if (item.getSize() >= minSize) {
                items.add(item);
            }
        }
        PlayHistory.getInstance().apply(items);
        if (PlayerSettings.getInstance().isRecentPlayOnPage()) {
            // Played videos first, the latest first; the sort keeps the others in title order.
            Collections.sort(items, (a, b) -> Long.compare(b.getRecentPlayTime(), a.getRecentPlayTime()));
        }
        return items;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object tag, Object data) {
        List<MediaItem> items = (List<MediaItem>) data;
        adapter.setItems(items);
        lastPlayed = findLastPlayed(items);
        boolean showLast = lastPlayed != null && PlayerSettings.getInstance().isShowLastPlayed();
        lastPlayedLayout.setVisibility(showLast ? View.VISIBLE : View.GONE);
        if (showLast) {
            lastPlayedTitle.setText(MediaNameFormatter.getDisplayName(lastPlayed));
        }
        if (lastPlayed != null && PlayerSettings.getInstance().isScrollToLastMedia()) {
            recyclerView.scrollToPosition(items.indexOf(lastPlayed));
        }
    }

    private static MediaItem findLastPlayed(List<MediaItem> items) {
        String path = PlayHistory.getInstance().getLastPath();
        if (path != null) {
            for (MediaItem item : items) {
                if (path.equals(item.getPath())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The smallest size in bytes a video needs to be listed, for the index of the size limit
     * setting: 0 all, then 100 KB, 500 KB, 1 MB and 10 MB.
     */
    static long getMinimumSize(int limitIndex) {
        long[] sizes = {0L, 100L * 1024, 500L * 1024, 1024L * 1024, 10L * 1024 * 1024};
        return sizes[Math.max(0, Math.min(limitIndex, sizes.length - 1))];
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            adapter.applyViewType(recyclerView, newConfig);
        }
    }

    @Override
    public void showMoreMenu(View anchor) {
        new MoreMenu(activity, MENU_TYPE).show(anchor);
    }

    @Override
    public void onItemClick(MediaItem item, int position) {
        PlayerManager.getInstance().setQueueTitle(MediaNameFormatter.formatName(mediaSet, item));
        VideoPlayOpener.doVideoItemClicked(activity, adapter.getItems(), item);
    }

    @Override
    public boolean onItemLongClick(MediaItem item, int position) {
        VideoEditActivity.start(activity, mediaSet, position);
        return true;
    }

    @Override
    public void onMoreClick(View anchor, MediaItem item) {
        MediaPopupMenu.show(activity, mediaSet, adapter.getItems(), item, MENU_TYPE, anchor);
    }

    @Override
    public boolean isItemSelected(MediaItem item) {
        return false;
    }

    @Subscribe
    public void onMediaListChanged(MusicListEvent event) {
        if (event.isChanged()) {
            // A refresh may come from a changed view type, so the layout is rebuilt as well.
            adapter.applyViewType(recyclerView, getResources().getConfiguration());
            reloadData();
        }
    }

    @Subscribe
    public void onMediaItemChanged(MusicChangeEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onRecentPlayChanged(RecentPlayChangedEvent event) {
        reloadData();
    }

    @Subscribe
    public void onResumeStatusChanged(ResumeStatusChangedEvent event) {
        adapter.notifyDataSetChanged();
    }
}
