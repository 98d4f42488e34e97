package com.prisario.music.model.data;

import android.content.Context;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.music.helper.MusicSetUtil;
import data.MusicManager;
import util.AppHolder;

/**
 * Library access for the older screens; it reads through {@link MusicManager}. Call it off the
 * main thread.
 */
public class MusicLoader {

    private static final MusicLoader INSTANCE = new MusicLoader();

    public static MusicLoader getInstance() {
        return INSTANCE;
    }

    /**
     * One of the fixed sets (-1 all tracks, 1 favourites, -2 recently played, -3 recently added,
     * -11 most played) with its name and track count.
     */
    public MusicSet getMusicSet(int id) {
        Context context = AppHolder.getInstance().getApplication();
        MusicSet set;
        switch (id) {
            case 1:
                set = MusicSetUtil.createFavoriteSet(context);
                break;
            case -2:
                set = MusicSetUtil.createRecentPlaySet(context);
                break;
            case -3:
                set = MusicSetUtil.createRecentAddSet(context);
                break;
            case -11:
                set = MusicSetUtil.createMostPlayedSet(context);
                break;
            default:
                set = MusicSetUtil.createTracksSet(context);
                break;
        }
        MusicManager.getInstance().refreshCount(set);
        return set;
    }

    public List<MusicSet> getMusicSets(int type) {
        return MusicManager.getInstance().getMusicSets(type);
    }

    public List<MusicSet> getPlaylists(boolean withFavorite) {
        return MusicManager.getInstance().getPlaylists(withFavorite);
    }

    public List<MusicSet> getArtistAlbums(String artist) {
        return MusicManager.getInstance().getArtistAlbums(artist);
    }

    /** All albums sorted by name, or in reverse order when {@code reverse} is true. */
    public List<MusicSet> getAlbums(boolean reverse) {
        List<MusicSet> albums = MusicManager.getInstance().getMusicSets(-5);
        if (reverse) {
            Collections.reverse(albums);
        }
        return albums;
    }

    public ArrayList<Music> getMusicList(MusicSet set) {
        return MusicManager.getInstance().getMusicList(set);
    }

    public List<Music> getMusics(int setId) {
        return MusicManager.getInstance().getMusics(setId);
    }

    public void updatePlaylistOrder(List<MusicSet> sets) {
        MusicManager.getInstance().updatePlaylistOrder(sets);
    }
}
