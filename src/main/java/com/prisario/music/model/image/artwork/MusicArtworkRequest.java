package com.prisario.music.model.image.artwork;

import android.os.Parcel;

import com.prisario.music.entity.Music;

/**
 * Cover change for one track.
 */
public class MusicArtworkRequest extends ArtworkRequest {

    private final Music music;

    public MusicArtworkRequest(Music music) {
        this.music = music;
    }

    protected MusicArtworkRequest(Parcel in) {
        music = in.readParcelable(Music.class.getClassLoader());
    }

    public Music getMusic() {
        return music;
    }

    /**
     * Tracks from the library have a positive id; others (a file opened from outside) do not.
     */
    @Override
    public boolean isSaveRequired() {
        return music.getId() > 0;
    }

    @Override
    public String getArtworkPath() {
        return music.getArtwork();
    }

    /**
     * Title and artist, or the title alone when the artist is unknown.
     */
    @Override
    public String getSearchKeyword() {
        String artist = music.getArtist();
        return artist == null || artist.isEmpty() ? music.getTitle() : music.getTitle() + " " + artist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(music, flags);
    }

    public static final Creator<MusicArtworkRequest> CREATOR = new Creator<MusicArtworkRequest>() {
        @Override
        public MusicArtworkRequest createFromParcel(Parcel in) {
            return new MusicArtworkRequest(in);
        }

        @Override
        public MusicArtworkRequest[] newArray(int size) {
            return new MusicArtworkRequest[size];
        }
    };
}
