/*
 * Lists four fixed virtual sets followed by the user's playlists, and lets only the user playlists
 * be dragged into a new order. loadData assembles the sets in a fixed order that isUserPlaylist,
 * getItemViewType and onMusicChanged all rely on, and onDataLoaded hands the result to
 * PlaylistAdapter. Each move swaps two entries, renumbers every set's sort order and saves the
 * whole list on a background thread. PlaylistEvent triggers a full reload, while a track change
 * refreshes only the counts of rows 2 and 3, half a second later.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import com.prisario.music.activity.base.BaseFragment;
import app.base.Refreshable;
import data.BackgroundRunner;
import data.MusicManager;
import app.dialog.MusicSetActionDialog;
import app.dialog.PlaylistDialog;
import event.PlaylistEvent;
import image.ImageLoader;
import app.image.ThumbnailIcons;
import app.menu.MusicSetMenu;
import app.music.helper.MusicSetUtil;
import app.music.helper.ToolbarStyler;
import player.PlayerManager;
import drag.DragSortCallback;
import drag.ItemMoveListener;
import drag.ItemStateListener;
import com.prisario.music.view.recycle.ListItemAnimator;
import drag.ListItemDecoration;
import theme.Theme;
import theme.ThemeManager;
import app.theme.TagThemeApplier;
import util.DensityUtils;
import util.ListUtil;
import util.MainThreadHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Playlist tab. Shows virtual lists (Favorites, Recently added,
 * Recently played, Most played) followed by user playlists.
 */
public class PlaylistFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private PlaylistAdapter adapter;
    /**
     * Assigned in applyTheme and painted behind each row's album art in bind.
     */
    private int headerColor;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.playlist);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) activity).onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_fragment_playlist);
        toolbar.setOnMenuItemClickListener(this);
        ToolbarStyler.applyStyle(toolbar);

        recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new PlaylistAdapter(inflater);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new ListItemAnimator());
        // The dividers start 64dp from the left and have no top offset.
        recyclerView.addItemDecoration(new ListItemDecoration().setLeftOffset(DensityUtils.dp2px(activity, 64F)).setTopOffset(0));
        recyclerView.setAdapter(adapter);
        // The predicate lets the callback allow drags only for rows after the four virtual sets.
        new ItemTouchHelper(new DragSortCallback(position -> isUserPlaylist(position))).attachToRecyclerView(recyclerView);
        refreshData();
    }

    @Override
    protected void onDataLoaded(Object tag, Object playlists) {
        // Unchecked cast of the list built by loadData.
        List<MusicSet> lists = (List<MusicSet>) playlists;
        // The adapter is still null if results arrive before onViewCreated.
        if (adapter != null) {
            adapter.setPlaylists(lists);
        }
    }

    // The first four rows are the fixed virtual lists; only rows after them can be dragged.
    private static boolean isUserPlaylist(int position) {
        return position > 3;
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (event instanceof PlaylistEvent) {
            // Any playlist event reloads the whole list, virtual sets included.
            reloadData();
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                // The check ensures index 3 exists. Rows 2 and 3 hold the recent-play and
                // most-played sets in the order from loadData. Only their counts are
                // reloaded, and the payload limits the rebind to the track label.
                if (adapter.getItemCount() > 3) {
                    MusicManager.getInstance().refreshCount(adapter.playlists.get(2));
                    MusicManager.getInstance().refreshCount(adapter.playlists.get(3));
                    adapter.notifyItemChanged(2, "updateCount");
                    adapter.notifyItemChanged(3, "updateCount");
                }
            }
        }, 500);
    }

    @Override
    public void onFabBind(CustomFloatingActionButton fab, RecyclerLocationView locationView) {
        super.onFabBind(fab, locationView);
        if (fab != null) {
            fab.setImageResource(R.drawable.ic_add);
            fab.attachRecyclerView(recyclerView, new View.OnClickListener() {
                public void onClick(View view) {
                    // The floating button opens PlaylistDialog.newInstance(0). It is wired only
                    // when the host supplies a button.
                    PlaylistDialog.newInstance(0).show(getFragmentManager(), null);
                }
            });
        }
    }

    @Override
    public void refreshData() {
        // Refreshing always goes through the same reload path as a PlaylistEvent.
        reloadData();
    }

    @Override
    protected List<MusicSet> loadData(Object req) {
        // The order of the four adds below fixes the row indices. Favorites is filled with its
        // tracks, while the other three only have their counts refreshed.
        MusicSet favorite = MusicSetUtil.createFavoriteSet(activity);
        favorite.setMusics(MusicManager.getInstance().getMusics(1));
        MusicSet recentAdd = MusicSetUtil.createRecentAddSet(activity);
        MusicManager.getInstance().refreshCount(recentAdd);
        MusicSet recentPlay = MusicSetUtil.createRecentPlaySet(activity);
        MusicManager.getInstance().refreshCount(recentPlay);
        MusicSet mostPlayed = MusicSetUtil.createMostPlayedSet(activity);
        MusicManager.getInstance().refreshCount(mostPlayed);
        List<MusicSet> user = MusicManager.getInstance().getPlaylists(false);
        // Capacity covers the user playlists plus the four virtual sets.
        List<MusicSet> result = new ArrayList(user.size() + 4);
        result.add(favorite);
        result.add(recentAdd);
        result.add(recentPlay);
        result.add(mostPlayed);
        result.addAll(user);
        return result;
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // The same constant is used for every theme. The full rebind makes bind repaint it behind
        // every album image.
        headerColor = 0x1a000000;
        adapter.notifyDataSetChanged();
        ThemeManager.getInstance().applyTag(recyclerView, TagThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_more:
                // The menu receives the adapter's own list, so it works on the same objects the
                // rows show.
                new MusicSetMenu(activity, adapter.playlists).show(toolbar);
                break;
            case R.id.menu_search:
                ActivitySearch.launch(activity);
                break;
        }
        return true;
    }

    private class PlaylistViewHolder extends RecyclerView.ViewHolder implements ItemStateListener, View.OnClickListener {
        MusicSet playlist;
        ImageView albumArt;
        ImageView menuButton;
        TextView titleView;
        TextView artistView;

        public PlaylistViewHolder(View view) {
            super(view);
            albumArt = view.findViewById(R.id.music_item_album);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(1);
            // After a drag, every registered MainFragment refreshes so that it picks up the new
            // playlist order.
            for (Refreshable fragment : PlayerManager.getInstance().getFragments()) {
                if (fragment != null && fragment instanceof MainFragment) {
                    fragment.refreshData();
                }
            }
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(0.8F);
        }

        public void bind(MusicSet playlist) {
            this.playlist = playlist;
            // The four ids checked here load only the landscape icon. Any other set loads its
            // cover, with the same icon passed along.
            boolean virtual = playlist.getId() == 1
                    || playlist.getId() == -3
                    || playlist.getId() == -2
                    || playlist.getId() == -11;
            if (virtual) {
                ImageLoader.loadResource(albumArt, ThumbnailIcons.getLandscapeIcon(playlist.getId(), ThemeManager.getInstance().getCurrentTheme().isLightTheme()));
            } else {
                ImageLoader.loadMusicSetCover(albumArt, playlist, ThumbnailIcons.getLandscapeIcon(playlist.getId(), ThemeManager.getInstance().getCurrentTheme().isLightTheme()));
            }
            albumArt.setBackgroundColor(headerColor);
            titleView.setText(playlist.getName());
            artistView.setText(MusicSetUtil.formatTrackLabel(playlist.getCount()));

            itemView.setAlpha(1);
            // Each bind reapplies the current theme to the row, so recycled rows follow theme
            // changes.
            ThemeManager.getInstance().applyTheme(itemView);
        }

        public void updateCount() {
            // Partial rebind used for the "updateCount" payload. It rewrites only the track label
            // from the set's current count and does nothing before the first bind.
            MusicSet playlist = this.playlist;
            if (playlist != null) {
                this.artistView.setText(MusicSetUtil.formatTrackLabel(playlist.getCount()));
            }
        }

        public void onClick(View view) {
            if (view == this.menuButton) {
                MusicSetActionDialog.newInstance(this.playlist, false).show(getFragmentManager(), (String) null);
            } else {
                ActivityAlbumMusic.start(activity, this.playlist, true);
            }
        }
    }

    private class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<MusicSet> playlists;

        public PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        private static void savePlaylistOrder(List<MusicSet> playlists) {
            MusicManager.getInstance().updatePlaylistOrder(playlists);
        }

        public void onItemMove(int fromPosition, int toPosition) {
            if (playlists != null && fromPosition < getItemCount() && toPosition < getItemCount()) {
                // The swap happens before the snapshot, and sortOrder is then set 1-based from
                // list order. Example: with six rows, the four virtual sets get 1 to 4 and the
                // user playlists 5 and 6. The copy is shallow, so the sets in the adapter's list
                // get the new numbers too.
                Collections.swap(playlists, fromPosition, toPosition);
                final List<MusicSet> snapshot = new ArrayList<>(playlists);
                int index = 0;
                while (index < snapshot.size()) {
                    MusicSet musicSet = snapshot.get(index);
                    index++;
                    musicSet.setSortOrder(index);
                }
                // Unlike the queue, each single move saves the full order at once.
                BackgroundRunner.execute(() -> savePlaylistOrder(snapshot));
            }
        }

        public void setPlaylists(List<MusicSet> playlists) {
            this.playlists = playlists;
            notifyDataSetChanged();
        }

        public int getItemCount() {
            return ListUtil.size(this.playlists);
        }

        public int getItemViewType(int i) {
            // The four virtual rows report view type 3, and every other row reports the base
            // adapter's default type. onCreateViewHolder inflates the same layout for both.
            if (i < 4) {
                return 3;
            }
            return super.getItemViewType(i);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            MusicSet playlist = playlists.get(i);
            ((PlaylistViewHolder) viewHolder).bind(playlist);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List<Object> list) {
            // Any non-empty payload updates only the count label. An empty payload goes to the
            // base adapter, which performs the full two-argument bind.
            if (!list.isEmpty()) {
                ((PlaylistViewHolder) viewHolder).updateCount();
            } else {
                super.onBindViewHolder(viewHolder, i, list);
            }
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaylistViewHolder(this.inflater.inflate(R.layout.fragment_album_list_item, parent, false));
        }
    }
}
