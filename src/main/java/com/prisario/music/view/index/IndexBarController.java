package com.prisario.music.view.index;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.PositionMapper;
import app.music.helper.MusicPreference;

/**
 * Joins a RecyclerIndexBar to a list: it works out the first letter of every row in the order
 * the list is sorted, gives the bar one entry per letter, and scrolls the list to the first row
 * of a letter when the bar reports it. The bar is shown only when the rows are sorted by a text
 * field and span at least two letters.
 */
public class IndexBarController implements RecyclerIndexBar.OnIndexSelectedListener {

    private final RecyclerView recyclerView;
    private final RecyclerIndexBar indexBar;
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> firstPositions = new ArrayList<>();
    private PositionMapper positionMapper;

    public IndexBarController(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        if (indexBar != null) {
            indexBar.setOnIndexSelectedListener(this);
            indexBar.setVisibility(View.GONE);
        }
    }

    /**
     * Maps data positions to adapter positions when the adapter adds header or ad rows.
     */
    public void setAdPositioner(PositionMapper positionMapper) {
        this.positionMapper = positionMapper;
    }

    /**
     * Tracks of a set, indexed by the field the set is sorted by (title, artist or album).
     */
    public void setData(MusicSet musicSet, List<Music> musics) {
        String sortStyle = MusicPreference.getInstance().getSortStyle(musicSet.getId());
        List<String> keys = new ArrayList<>();
        if (musics != null && ("title".equals(sortStyle) || "artist".equals(sortStyle) || "album".equals(sortStyle))) {
            for (Music music : musics) {
                String key = "artist".equals(sortStyle) ? music.getArtist()
                        : "album".equals(sortStyle) ? music.getAlbum() : music.getTitle();
                keys.add(key);
            }
        }
        buildIndex(keys);
    }

    /**
     * Sets of one type (albums, artists, folders...), indexed by name; folders by their last path
     * segment.
     */
    public void setData(int setType, List<MusicSet> sets) {
        List<String> keys = new ArrayList<>();
        if (sets != null) {
            for (MusicSet set : sets) {
                String name = set.getName();
                keys.add(setType == -6 && name != null ? new File(name).getName() : name);
            }
        }
        buildIndex(keys);
    }

    /**
     * Unhooks the bar from this controller.
     */
    public void release() {
        if (indexBar != null) {
            indexBar.setOnIndexSelectedListener(null);
        }
    }

    private void buildIndex(List<String> keys) {
        labels.clear();
        firstPositions.clear();
        for (int i = 0; i < keys.size(); i++) {
            String label = letterOf(keys.get(i));
            if (!labels.contains(label)) {
                labels.add(label);
                firstPositions.add(i);
            }
        }
        if (indexBar != null) {
            indexBar.setLabels(labels);
            indexBar.setVisibility(labels.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The upper-case first letter of a key; keys starting with anything else share "#".
     */
    private static String letterOf(String key) {
        String trimmed = key == null ? "" : key.trim();
        if (trimmed.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(trimmed.charAt(0));
        return Character.isLetter(c) ? String.valueOf(c) : "#";
    }

    @Override
    public void onIndexSelected(int index, String label) {
        if (index < 0 || index >= firstPositions.size()) {
            return;
        }
        int position = firstPositions.get(index);
        if (positionMapper != null) {
            position = positionMapper.toAdapterPosition(position);
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
