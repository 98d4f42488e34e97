package com.prisario.music.model.data;

import android.content.Context;

import com.prisario.music.entity.Music;

import java.util.List;

import data.MusicManager;

/**
 * Saves the user's track order of a set for the older screens. Only sets that keep their own
 * order (favourites 1, playlists above 1 and the queue -9) are saved.
 */
public class ColumnTable {

    private static final ColumnTable INSTANCE = new ColumnTable();

    public static ColumnTable getInstance(Context context) {
        return INSTANCE;
    }

    public void updateMusicOrder(List<Music> musics, int setId) {
        if (setId >= 1 || setId == -9) {
            MusicManager.getInstance().updateSetMusics(musics, setId);
        }
    }
}
