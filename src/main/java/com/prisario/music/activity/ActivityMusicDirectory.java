package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import app.dialog.DirectoryRestoreDialog;
import app.dialog.MusicMenuDialog;
import app.image.ThumbnailIcons;
import app.music.helper.MusicSetUtil;
import data.MusicManager;
import image.ImageLoader;
import media.bassbooster.audioplayer.musicplayer.R;
import model.FolderInfo;
import player.PlayerManager;
import theme.Theme;
import theme.ThemeManager;
import util.FileUtils;
import util.StatusBarUtil;
import util.ViewUtils;
import widget.EmptyStateView;

/**
 * Browses the library by the folders its songs lie in, starting at the deepest folder that
 * holds them all. A row opens a folder or plays the folder's songs from the tapped one; Back goes
 * up a level. Songs of hidden folders are listed dimmed, and tapping one offers to show the
 * folder again.
 */
public class ActivityMusicDirectory extends BaseActivity {
    private static final String KEY_PATH = "path";

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DirectoryAdapter adapter;
    private EmptyStateView emptyView;
    /** The top of the tree, null until the first load. */
    private Folder root;
    private Folder current;
    /** The path to show after the next load: the saved one, or the folder shown before a reload. */
    private String pendingPath;
    /** Scroll states of the levels above the shown folder, the nearest last. */
    private final Deque<Parcelable> scrollStates = new ArrayDeque<>();

    public static void open(Context context) {
        context.startActivity(new Intent(context, ActivityMusicDirectory.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_directory;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.music_directory);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new DirectoryAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyStateView(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.music_empty));
        emptyView.setLoading(true);

        if (savedInstanceState != null) {
            pendingPath = savedInstanceState.getString(KEY_PATH);
        }
        reloadData();
    }

    @Override
    protected Object loadData(Object tag) {
        Set<Music> hidden = new HashSet<>(MusicManager.getInstance().getMusics(-14));
        List<Music> musics = new ArrayList<>(MusicManager.getInstance().getMusics(-16));
        musics.addAll(hidden);
        musics.removeIf(music -> music.getPath() == null);
        musics.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.getPath(), b.getPath()));
        Folder top = new Folder(null, "/", "/");
        for (Music music : musics) {
            top.add(FileUtils.getParentPath(music.getPath()), music, hidden.contains(music));
        }
        // Single folders above the songs are skipped, so the list starts where it branches.
        while (top.musics.isEmpty() && top.children.size() == 1) {
            top = top.children.firstEntry().getValue();
        }
        return top;
    }

    @Override
    protected void onDataLoaded(Object tag, Object data) {
        emptyView.setLoading(false);
        String path = pendingPath != null ? pendingPath : current != null ? current.path : null;
        pendingPath = null;
        root = (Folder) data;
        Folder target = path != null ? root.find(path) : null;
        if (target == null) {
            // The folder is gone, so the levels' scroll states no longer fit.
            scrollStates.clear();
            target = root;
        }
        showFolder(target);
    }

    /** Songs were deleted, hidden or shown again elsewhere, so the tree is built again. */
    @Override
    public void refreshData() {
        super.refreshData();
        reloadData();
    }

    @Override
    public void onMusicListChanged() {
        super.onMusicListChanged();
        reloadData();
    }

    private void showFolder(Folder folder) {
        current = folder;
        if (folder == root) {
            toolbar.setTitle(R.string.music_directory);
        } else {
            toolbar.setTitle(folder.name);
        }
        toolbar.setSubtitle(folder.path);
        adapter.setFolder(folder);
        if (adapter.getItemCount() == 0) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    private void openFolder(Folder folder) {
        scrollStates.push(layoutManager.onSaveInstanceState());
        showFolder(folder);
        layoutManager.scrollToPosition(0);
    }

    @Override
    public void onBackPressed() {
        if (current != null && current != root && current.parent != null) {
            showFolder(current.parent);
            if (!scrollStates.isEmpty()) {
                layoutManager.onRestoreInstanceState(scrollStates.pop());
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (current != null) {
            outState.putString(KEY_PATH, current.path);
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(theme.getSecondaryTextColor());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A tapped song plays the shown folder's songs from it; a song of a hidden folder asks to
     * show the folder again instead.
     */
    private void onMusicClick(Music music) {
        if (current.hidden.contains(music)) {
            DirectoryRestoreDialog.newInstance(music).show(getSupportFragmentManager(), null);
            return;
        }
        List<Music> playable = new ArrayList<>(current.musics);
        playable.removeAll(current.hidden);
        PlayerManager.getInstance().playList(playable, music, PlayerManager.FLAG_TOGGLE_SAME);
    }

    /**
     * One folder of the tree: its sub-folders by name and the songs that lie right in it.
     */
    private static final class Folder {
        final Folder parent;
        final String path;
        final String name;
        /** Sorted ignoring case; names that differ only in case stay apart. */
        final TreeMap<String, Folder> children = new TreeMap<>(
                String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
        final List<Music> musics = new ArrayList<>();
        final Set<Music> hidden = new HashSet<>();

        Folder(Folder parent, String path, String name) {
            this.parent = parent;
            this.path = path;
            this.name = name;
        }

        /** Files the song under its folder (a path below this one), making the folders on the way. */
        void add(String folderPath, Music music, boolean isHidden) {
            Folder folder = this;
            for (String part : folderPath.split("/")) {
                if (part.isEmpty()) {
                    continue;
                }
                Folder child = folder.children.get(part);
                if (child == null) {
                    String childPath = folder.path.endsWith("/") ? folder.path + part : folder.path + "/" + part;
                    child = new Folder(folder, childPath, part);
                    folder.children.put(part, child);
                }
                folder = child;
            }
            folder.musics.add(music);
            if (isHidden) {
                folder.hidden.add(music);
            }
        }

        /** The folder with this path at or below this one, or null. */
        Folder find(String folderPath) {
            if (path.equals(folderPath)) {
                return this;
            }
            String prefix = path.endsWith("/") ? path : path + "/";
            if (!folderPath.startsWith(prefix)) {
                return null;
            }
            Folder folder = this;
            for (String part : folderPath.substring(prefix.length()).split("/")) {
                folder = folder.children.get(part);
                if (folder == null) {
                    return null;
                }
            }
            return folder;
        }

        FolderInfo getInfo() {
            return new FolderInfo(path, musics.size(), children.size() + musics.size());
        }
    }

    /**
     * The rows of one folder: its sub-folders first, then its songs.
     */
    private class DirectoryAdapter extends RecyclerView.Adapter<RowHolder> {
        private final LayoutInflater inflater;
        private final List<Object> items = new ArrayList<>();

        DirectoryAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        void setFolder(Folder folder) {
            items.clear();
            items.addAll(folder.children.values());
            items.addAll(folder.musics);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(inflater.inflate(R.layout.fragment_folder_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            holder.bind(items.get(position));
        }
    }

    private class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView summaryView;
        private final ImageView menuButton;
        private Object item;

        RowHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            summaryView = itemView.findViewById(R.id.music_item_artist);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            ViewUtils.setHidden(itemView.findViewById(R.id.music_item_des), true);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
        }

        void bind(Object item) {
            this.item = item;
            boolean dimmed = false;
            if (item instanceof Folder) {
                Folder folder = (Folder) item;
                ImageLoader.loadResource(iconView, ThumbnailIcons.getFolderIcon());
                titleView.setText(folder.name);
                summaryView.setText(MusicSetUtil.formatItemCount(folder.getInfo()));
                ViewUtils.setHidden(menuButton, true);
            } else {
                Music music = (Music) item;
                dimmed = current.hidden.contains(music);
                ImageLoader.loadMusicCover(iconView, music, ThumbnailIcons.getListIcon(-1));
                titleView.setText(music.getTitle());
                summaryView.setText(music.getArtist());
                // Songs of hidden folders have no menu until their folder is shown again.
                ViewUtils.setHidden(menuButton, dimmed);
            }
            itemView.setAlpha(dimmed ? 0.5f : 1f);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onClick(View v) {
            if (item instanceof Folder) {
                openFolder((Folder) item);
            } else if (v == menuButton) {
                MusicMenuDialog.newInstance((Music) item).show(getSupportFragmentManager(), null);
            } else {
                onMusicClick((Music) item);
            }
        }
    }
}
