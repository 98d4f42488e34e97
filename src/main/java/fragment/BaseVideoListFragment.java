package fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.List;

import bus.AppEventBus;
import media.bassbooster.audioplayer.musicplayer.R;
import mediastore.MediaFileManager;
import menu.VideoMenuProvider;
import settings.PlayerSettings;

/**
 * Base of the fragments that list videos with a VideoItemAdapter. The list follows the view type
 * setting and shows the empty text of the video lists; while its view exists the fragment hears
 * the event bus, and it loads its data once the view is built.
 */
public abstract class BaseVideoListFragment extends BaseFragment implements VideoMenuProvider, VideoItemAdapter.Callback {
    MusicRecyclerView recyclerView;
    VideoItemAdapter adapter;

    /**
     * Finds the list in view and gives it its empty view and a new adapter.
     */
    void setupList(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        View emptyView = view.findViewById(R.id.layout_list_empty);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.video_no_video_file_tips_main);
        recyclerView.setEmptyView(emptyView);
        adapter = new VideoItemAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        adapter.applyViewType(recyclerView, getResources().getConfiguration());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppEventBus.getInstance().register(this);
        reloadData();
    }

    @Override
    public void onDestroyView() {
        AppEventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            adapter.applyViewType(recyclerView, newConfig);
        }
    }

    /**
     * The videos of set that reach the size limit of the settings.
     */
    static List<MediaItem> queryVideos(MediaSet set) {
        long minSize = getMinimumSize(PlayerSettings.getInstance().getVideoSizeLimit());
        List<MediaItem> items = new ArrayList<>();
        for (MediaItem item : MediaFileManager.queryMediaItems(1, set, true)) {
            if (item.getSize() >= minSize) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The smallest size in bytes a video needs to be listed, for the index of the size limit
     * setting: 0 all, then 100 KB, 500 KB, 1 MB and 10 MB.
     */
    static long getMinimumSize(int limitIndex) {
        long[] sizes = {0L, 100L * 1024, 500L * 1024, 1024L * 1024, 10L * 1024 * 1024};
        return sizes[Math.max(0, Math.min(limitIndex, sizes.length - 1))];
    }
}
