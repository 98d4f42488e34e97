package com.prisario.music.model.image.artwork;

import android.os.Parcelable;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

/**
 * What a cover change is for: one track or one music set. It is handed to the artwork dialog in
 * its arguments, so it is Parcelable.
 */
public abstract class ArtworkRequest implements Parcelable {

    public static ArtworkRequest fromMusic(Music music) {
        return new MusicArtworkRequest(music);
    }

    public static ArtworkRequest fromMusicSet(MusicSet musicSet) {
        return new MusicSetArtworkRequest(musicSet);
    }

    public boolean isMusic() {
        return this instanceof MusicArtworkRequest;
    }

    public boolean isMusicSet() {
        return this instanceof MusicSetArtworkRequest;
    }

    /**
     * Whether the target lives in the library, so a new cover is written to the database. Covers
     * for anything else are only announced to the player.
     */
    public abstract boolean isSaveRequired();

    /**
     * Path of the cover picture the target has now, or null.
     */
    public abstract String getArtworkPath();

    /**
     * Words to search the web with for a cover.
     */
    public abstract String getSearchKeyword();

    @Override
    public int describeContents() {
        return 0;
    }
}
