/*
 * Lets the user filter the library's tracks, albums, artists and folders by typed text and act on
 * the results. onViewCreated puts a SearchView into the toolbar, sets up a SearchResultAdapter
 * with an empty-state helper and calls refreshData. loadData then builds four groups through
 * MusicManager, and onDataLoaded hands them to the adapter. Each query change sets the adapter
 * filter and updates the empty state. Item clicks play or queue tracks through PlayerManager, open
 * a set's screen, or show a detail dialog.
 */
package app.guide;

import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MusicDetailDialog2;
import app.dialog.MusicSetActionDialog;

import app.theme.TagThemeApplier;

import com.prisario.music.activity.base.BaseFragment;

import search.MusicItem;
import search.MusicSetItem;
import search.SearchGroup;
import search.SearchItem;
import search.SearchResultAdapter;

import com.prisario.base.activity.BaseDialog;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SearchView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import theme.Theme;
import theme.ThemeManager;

import widget.EmptyStateView;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicPreference;

import data.MusicManager;

import player.PlayerManager;

import util.KeyboardUtil;
import util.ListUtil;
import util.StatusBarUtil;

public class SearchFragment extends BaseFragment implements SearchView.OnQueryListener, SearchResultAdapter.OnItemClickListener {

    /**
     * This default set supplies the tracks group in loadData and is passed to the track detail
     * dialog.
     */
    private MusicSet musicSet = MusicSet.createDefault();

    /**
     * Does nothing until onViewCreated has created the adapter.
     */
    private void updateEmptyState() {
        if (adapter != null) {
            // The count is taken after filtering, so a query with no matches shows the empty view.
            if (adapter.getItemCount() > 0) {
                emptyHelper.hide();
            } else {
                emptyHelper.show();
            }
        }
    }

    private MusicRecyclerView recyclerView;
    private SearchView searchView;
    private SearchResultAdapter adapter;
    private EmptyStateView emptyHelper;

    @Override
    public void refreshData() {
        reloadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    private void clearSearchFocus() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // Focus is cleared from the content root 50 ms later, not at once.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.clearFocus();
            }
        }, 50);
    }

    @Override
    public void onBack() {
        // The keyboard is hidden before the base class handles back.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        super.onBack();
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        searchView = new SearchView(activity);
        // The task runs after the addView below, so the edit text is already inside the toolbar
        // when it takes focus and opens the keyboard.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText editText = searchView.getEditText();
                editText.requestFocus();
                KeyboardUtil.showKeyboard(editText, activity);
            }
        }, 100L);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        toolbar.addView(searchView, layoutParams);
        searchView.setOnQueryTextListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchResultAdapter(activity);
        adapter.setOnItemClickListener(SearchFragment.this);
        recyclerView.setAdapter(adapter);
        ViewStub emptyView = view.findViewById(R.id.layout_list_empty);
        emptyHelper = new EmptyStateView(recyclerView, emptyView);
        // The first load starts only now, because loadData reads the adapter's current groups.
        refreshData();
    }

    @Override
    protected void onDataLoaded(Object loadResult, Object object) {
        List<SearchGroup> groupList = (List<SearchGroup>) object;
        // Reads the group list from the second argument. The groups are set before
        // updateEmptyState counts the rows.
        adapter.setGroups(groupList);
        updateEmptyState();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The query is trimmed and lowercased before filtering, so "  Rock " filters by "rock".
        adapter.setFilter(query.trim().toLowerCase());
        updateEmptyState();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only hides the keyboard; filtering already happened on each text change.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        return false;
    }

    @Override
    protected List<SearchGroup> loadData(Object object) {
        // keep the expanded state of the groups already shown
        List<SearchGroup> oldGroups = new ArrayList<>();
        if (adapter.getGroupCount() > 0) {
            oldGroups.addAll(adapter.getGroups());
        }
        List<SearchGroup> groups = new ArrayList<>(3);

        SearchGroup tracksGroup = new SearchGroup(R.string.tracks);
        tracksGroup.setMusicList(MusicManager.getInstance().getMusicList(musicSet));
        // Expanded state carries over by position. A group with no old group at its index starts
        // expanded. For example, with two old groups where the second was collapsed, tracks
        // follows the first, albums stays collapsed, and artists and folders open.
        tracksGroup.setExpanded(oldGroups.size() <= 0 || oldGroups.get(0).isExpanded());
        groups.add(tracksGroup);

        SearchGroup albumsGroup = new SearchGroup(R.string.albums);
        albumsGroup.setMusicSetList(MusicManager.getInstance().getMusicSets(-5));
        albumsGroup.setExpanded(oldGroups.size() <= 1 || oldGroups.get(1).isExpanded());
        groups.add(albumsGroup);

        SearchGroup artistsGroup = new SearchGroup(R.string.artists);
        artistsGroup.setMusicSetList(MusicManager.getInstance().getMusicSets(-4));
        artistsGroup.setExpanded(oldGroups.size() <= 2 || oldGroups.get(2).isExpanded());
        groups.add(artistsGroup);

        SearchGroup foldersGroup = new SearchGroup(R.string.folders);
        foldersGroup.setMusicSetList(MusicManager.getInstance().getMusicSets(-6));
        foldersGroup.setExpanded(oldGroups.size() <= 3 || oldGroups.get(3).isExpanded());
        groups.add(foldersGroup);
        return groups;
    }

    @Override
    public void onItemClick(View view, SearchItem item) {
        // The keyboard is hidden on every item tap, whatever the tap then does.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        BaseDialog dialog = null;
        if (item.isMusic()) {
            Music music = ((MusicItem) item).getMusic();
            // A tap on the row's menu button opens a dialog; any other tap plays the track.
            if (view.getId() == R.id.music_item_menu) {
                dialog = MusicDetailDialog2.newInstance(music, musicSet);
            } else {
                // With click-to-queue on, only the tapped track is enqueued. Otherwise a list from
                // the tracks group is played, starting at the tapped track.
                if (MusicPreference.getInstance().isClickAddQueue()) {
                    PlayerManager.getInstance().enqueue(music, PlayerManager.FLAG_PLAY);
                } else {
                    int queue = MusicPreference.getInstance().getQueueForSearching();
                    // A queue setting of 1 plays every track in the group. Any other value plays
                    // only the rows left by the current filter.
                    List<Music> musicList = getSelectedMusics(adapter, queue == 1);
                    PlayerManager.getInstance().playList(musicList, music, PlayerManager.FLAG_TOGGLE_SAME);
                }
            }
        } else {
            MusicSet set = ((MusicSetItem) item).getMusicSet();
            if (view.getId() == R.id.music_item_menu) {
                dialog = MusicSetActionDialog.newInstance(set, false);
            } else {
                ActivityAlbumMusic.start(activity, set, true);
            }
        }
        if (dialog != null) {
            // Only the menu-button paths create a dialog, so plain taps end without one.
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Tints the list dividers again after the base theme pass.
        ThemeManager.getInstance().applyTag(recyclerView, TagThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // The edit text takes the primary text color, with the secondary color for the hint.
        if ("editText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(theme.getTextColor());
            editText.setHintTextColor(theme.getSecondaryTextColor());
            return true;
        } else if ("searchViewBackground".equals(tag)) {
            // Tints the search box background by multiplying its colors with the secondary text
            // color.
            view.getBackground().setColorFilter(new LightingColorFilter(theme.getSecondaryTextColor(), 1));
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    public void onMusicChanged(Music event) {
        // Rebinds every row after a track change, then clears search focus.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        clearSearchFocus();
    }

    private List<Music> getSelectedMusics(SearchResultAdapter adapter, boolean all) {
        List<SearchGroup> groups = adapter.getGroups();
        // Returns null when there is nothing to play: no groups, an empty tracks group, or a first
        // group whose first item is not a track.
        if (ListUtil.size(groups) == 0)
            return null;
        // Group 0 is the tracks group, which loadData always builds first.
        SearchGroup group = groups.get(0);
        List<SearchItem> list = all ? group.getAllItems() : group.getVisibleItems();
        if (ListUtil.size(list) == 0)
            return null;
        if (!(list.get(0) instanceof MusicItem))
            return null;
        return ListUtil.transform(list, SearchFragment::toMusic);
    }

    private static Music toMusic(SearchItem searchItem) {
        return ((MusicItem) searchItem).getMusic();
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

}
