/*
 * Builds a row of header tiles, one per category that TabManager marks selected, and keeps a count
 * per category for the tiles to show. Counts can arrive through the setters at any time: they are
 * stored in an array indexed by tab id and written into a tile only when that tile exists. reset
 * rebuilds the tiles from the stored counts, so a count set for a hidden category appears once
 * that category is shown. The last theme given is kept and applied again after each rebuild, and a
 * tile click goes through openTab to its category's screen.
 */
package header;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.ActivityAlbum;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.VideoMainActivity;

import java.util.List;

import app.guide.PlaylistFragment;
import app.music.helper.MusicSetUtil;
import media.bassbooster.audioplayer.musicplayer.R;
import tab.TabManager;
import theme.Theme;

/**
 * The home screen's header: one tile per shown category (songs, albums, artists, folders,
 * genres, videos, playlists) in the order of TabManager, each with its count. A tile opens its
 * category.
 */
public class AppBarHelper {
    private final Activity activity;
    private final ViewGroup tileContainer;
    /**
     * Counts by TabManager tab id; -1 until known.
     */
    private final int[] counts = new int[TabManager.TAB_PLAYLISTS + 1];
    /**
     * The shown tiles by tab id.
     */
    private final SparseArray<View> tiles = new SparseArray<>();
    /**
     * Null until applyTheme is first called; until then reset leaves the new tiles uncoloured.
     */
    private Theme theme;

    /**
     * appBarLayout holds the tile row, R.id.main_header_container.
     */
    public AppBarHelper(Activity activity, View appBarLayout) {
        this.activity = activity;
        this.tileContainer = appBarLayout.findViewById(R.id.main_header_container);
        // Every count starts at -1 before reset binds the first tiles, so categories not yet
        // counted show "-" rather than 0.
        for (int i = 0; i < counts.length; i++) {
            counts[i] = -1;
        }
        reset();
    }

    public void setSongCount(int count) {
        setCount(TabManager.TAB_SONGS, count);
    }

    public void setAlbumCount(int count) {
        setCount(TabManager.TAB_ALBUMS, count);
    }

    public void setArtistCount(int count) {
        setCount(TabManager.TAB_ARTISTS, count);
    }

    public void setFolderCount(int count) {
        setCount(TabManager.TAB_FOLDERS, count);
    }

    public void setGenreCount(int count) {
        setCount(TabManager.TAB_GENRES, count);
    }

    public void setVideoCount(int count) {
        setCount(TabManager.TAB_VIDEOS, count);
    }

    public void setPlaylistCount(int count) {
        setCount(TabManager.TAB_PLAYLISTS, count);
    }

    /**
     * The tab id indexes counts directly, so it must lie between 0 and TAB_PLAYLISTS or the array
     * access throws. A count for a category without a tile is only stored, and it is shown when
     * reset creates that tile.
     */
    private void setCount(int tabId, int count) {
        counts[tabId] = count;
        View tile = tiles.get(tabId);
        if (tile != null) {
            bindTile(tile, tabId);
        }
    }

    /**
     * Rebuilds the tiles from the categories TabManager shows, in its order. Counts already known
     * are kept.
     */
    public void reset() {
        tileContainer.removeAllViews();
        tiles.clear();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<TabManager.TabItem> tabs = TabManager.getTabs();
        for (TabManager.TabItem tab : tabs) {
            // Unselected categories get no tile and no entry in tiles, so setCount and refresh
            // pass them by.
            if (!tab.selected) {
                continue;
            }
            // Captured by this tile's click listener, so each tile opens its own category.
            final int tabId = tab.getId();
            View tile = inflater.inflate(R.layout.main_header_item, tileContainer, false);
            ((TextView) tile.findViewById(R.id.main_header_item_title)).setText(tab.getTitle());
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTab(tabId);
                }
            });
            tileContainer.addView(tile);
            tiles.put(tabId, tile);
            bindTile(tile, tabId);
        }
        // The tiles just inflated lack the theme's colours, so the last theme applied is laid on
        // them again.
        if (theme != null) {
            applyTheme(theme);
        }
    }

    /**
     * Shows the known counts again.
     */
    public void refresh() {
        for (int i = 0; i < tiles.size(); i++) {
            bindTile(tiles.valueAt(i), tiles.keyAt(i));
        }
    }

    /**
     * Colours the tiles: counts in the theme's text colour, names in its secondary text colour.
     */
    public void applyTheme(Theme theme) {
        this.theme = theme;
        // Walks the container's children, which reset fills with the same tiles it puts in tiles.
        for (int i = 0; i < tileContainer.getChildCount(); i++) {
            View tile = tileContainer.getChildAt(i);
            ((TextView) tile.findViewById(R.id.main_header_item_count)).setTextColor(theme.getTextColor());
            ((TextView) tile.findViewById(R.id.main_header_item_title)).setTextColor(theme.getSecondaryTextColor());
        }
    }

    private void bindTile(View tile, int tabId) {
        // A negative count shows "-", any other count its number: -1 gives "-", 0 gives "0", 42
        // gives "42".
        int count = counts[tabId];
        ((TextView) tile.findViewById(R.id.main_header_item_count)).setText(count < 0 ? "-" : String.valueOf(count));
    }

    private void openTab(int tabId) {
        switch (tabId) {
            case TabManager.TAB_SONGS:
                ActivityAlbumMusic.start(activity, MusicSetUtil.createTracksSet(activity), true);
                break;
            case TabManager.TAB_ALBUMS:
                ActivityAlbum.start(activity, -5);
                break;
            case TabManager.TAB_ARTISTS:
                ActivityAlbum.start(activity, -4);
                break;
            case TabManager.TAB_FOLDERS:
                ActivityAlbum.start(activity, -6);
                break;
            case TabManager.TAB_GENRES:
                ActivityAlbum.start(activity, -8);
                break;
            case TabManager.TAB_VIDEOS:
                VideoMainActivity.start(activity);
                break;
            case TabManager.TAB_PLAYLISTS:
                // The playlist screen is a fragment shown through BaseActivity; from any other
                // activity this tile does nothing.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showFragment(PlaylistFragment.newInstance(), true);
                }
                break;
            default:
                break;
        }
    }
}
