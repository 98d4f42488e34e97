package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.VideoEditActivity;

import java.util.Collections;
import java.util.List;

import app.video.ImageOptions;
import bus.Subscribe;
import event.MusicChangeEvent;
import event.MusicListEvent;
import format.MediaNameFormatter;
import media.bassbooster.audioplayer.musicplayer.R;
import menu.MoreMenu;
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
public class VideoListFragment extends BaseVideoListFragment implements SwipeRefreshLayout.OnRefreshListener {
    /** Menu type of the main video list for MoreMenu and the row menus. */
    private static final int MENU_TYPE = 1;

    private SwipeRefreshLayout refreshLayout;
    private View lastPlayedLayout;
    private TextView lastPlayedTitle;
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
        setupList(view);
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
        reloadData();
    }

    @Override
    protected Object loadData(Object tag) {
        List<MediaItem> items = queryVideos(mediaSet);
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
