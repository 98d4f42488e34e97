/*
 * Checks the home screen's header tiles against the library from twoSongs, and checks that the
 * opened drawer lists the equalizer and sleep timer entries. readHeader fills a map from each
 * tile's title text to its count text. The test polls it until the tracks count reads 2, then
 * reads the other counts from the same map.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.bassbooster.audioplayer.musicplayer.R;

public class MainActivityTest extends AppTest {
    @Test
    public void homeCountsTheDeviceSongsAndTheDrawerShowsTheMenu() throws Exception {
        MainActivity activity = home(twoSongs());
        Map<String, String> header = new HashMap<>();
        // The map is refilled on each poll, so after the wait it holds the last counts read. The
        // expected 2 albums, 2 artists and 1 folder mean the two songs differ in album and artist
        // but share a folder.
        assertTrue(Device.waitFor(() -> "2".equals(readHeader(activity, header).get(activity.getString(R.string.tracks)))));
        assertEquals("2", header.get(activity.getString(R.string.albums)));
        assertEquals("2", header.get(activity.getString(R.string.artists)));
        assertEquals("1", header.get(activity.getString(R.string.folders)));

        activity.openDrawer();
        View menu = activity.findViewById(R.id.main_drawer_container);
        // The drawer is checked only once it is drawn, visible and fully slid in with its left
        // edge at 0.
        assertTrue(Device.waitFor(() -> Device.drawn(activity) && menu.getVisibility() == View.VISIBLE && menu.getLeft() == 0));
        List<String> texts = new ArrayList<>();
        Device.texts(menu, texts);
        // On failure the message lists every text found in the drawer.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.equalizer)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.sleep_timer)));
    }

    /**
     * If the container is not there yet, the map is left unchanged instead of throwing. Each tile
     * must have both a title view and a count view.
     */
    private static Map<String, String> readHeader(MainActivity activity, Map<String, String> header) {
        ViewGroup tiles = activity.findViewById(R.id.main_header_container);
        for (int i = 0; tiles != null && i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            header.put(((TextView) tile.findViewById(R.id.main_header_item_title)).getText().toString(),
                    ((TextView) tile.findViewById(R.id.main_header_item_count)).getText().toString());
        }
        return header;
    }
}
