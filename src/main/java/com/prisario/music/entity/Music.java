package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import data.MusicManager;

/**
 * One audio track of the library. The id is the row id in the app's own library database; the
 * placeholder track made by createEmpty() has id -1 and stands for "nothing to play".
 */
public class Music implements Parcelable {

    private int id;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private String path;
    private int duration;
    private long size;
    /** When the track was added to the library, in milliseconds. */
    private long date;
    /** Last-modified time of the file, in milliseconds. */
    private long dateModified;
    private int year;
    private String genre;
    private int bitrate = -1;
    private int sampleRate = -1;
    private int lyricOffset;
    private int playCount;
    /** 1 when the track is in the library, any other value while it sits in a deleted folder. */
    private int state = 1;
    /** 0 = present, 1 = restored, 2 = moved to the deleted list. */
    private int deleteState;
    private long deleteTime;
    private int favorite;
    private boolean dislike;
    /** Path of an artwork picture chosen for this track, or null. */
    private String artwork;

    public Music() {
    }

    protected Music(Parcel in) {
        id = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        albumId = in.readLong();
        path = in.readString();
        duration = in.readInt();
        size = in.readLong();
        date = in.readLong();
        dateModified = in.readLong();
        year = in.readInt();
        genre = in.readString();
        bitrate = in.readInt();
        sampleRate = in.readInt();
        lyricOffset = in.readInt();
        playCount = in.readInt();
        state = in.readInt();
        deleteState = in.readInt();
        deleteTime = in.readLong();
        favorite = in.readInt();
        dislike = in.readInt() != 0;
        artwork = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeString(path);
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeLong(date);
        dest.writeLong(dateModified);
        dest.writeInt(year);
        dest.writeString(genre);
        dest.writeInt(bitrate);
        dest.writeInt(sampleRate);
        dest.writeInt(lyricOffset);
        dest.writeInt(playCount);
        dest.writeInt(state);
        dest.writeInt(deleteState);
        dest.writeLong(deleteTime);
        dest.writeInt(favorite);
        dest.writeInt(dislike ? 1 : 0);
        dest.writeString(artwork);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    /**
     * The placeholder shown when there is nothing to play: id -1, empty texts, no duration.
     */
    public static Music createEmpty() {
        Music music = new Music();
        music.id = -1;
        music.title = "";
        music.artist = "";
        music.album = "";
        return music;
    }

    /**
     * The track to open when a screen is started without one: the last played track, else the
     * first track of the library, else null when the library is empty. Reads the database, so
     * call it off the main thread where possible.
     */
    public static Music getDefault() {
        List<Music> recent = MusicManager.getInstance().getMusicList(new MusicSet(-2));
        if (!recent.isEmpty()) {
            return recent.get(0);
        }
        List<Music> all = MusicManager.getInstance().getMusicList(new MusicSet(-1));
        return all.isEmpty() ? null : all.get(0);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Length in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /** Bits per second, or -1 while not yet read from the file. */
    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /** Samples per second, or -1 while not yet read from the file. */
    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Shift applied to the lyric timing, in milliseconds. */
    public int getLyricOffset() {
        return lyricOffset;
    }

    public void setLyricOffset(int lyricOffset) {
        this.lyricOffset = lyricOffset;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(int deleteState) {
        this.deleteState = deleteState;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public boolean isFavorite() {
        return favorite == 1;
    }

    /** 1 marks the track as a favourite, 0 clears the mark. */
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public boolean isDislike() {
        return dislike;
    }

    public void setDislike(boolean dislike) {
        this.dislike = dislike;
    }

    public String getArtwork() {
        return artwork;
    }

    public void setArtwork(String artwork) {
        this.artwork = artwork;
    }

    /**
     * Key under which the track's cover is looked up: the chosen artwork picture when there is
     * one, else the track's own file (whose embedded picture is used).
     */
    public String getArtworkKey() {
        return artwork != null ? artwork : path;
    }

    /** False for the placeholder from createEmpty(), which cannot be played or edited. */
    public boolean isAvailable() {
        return id != -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Music)) return false;
        Music other = (Music) o;
        if (id != other.id) return false;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * id + (path == null ? 0 : path.hashCode());
    }
}
