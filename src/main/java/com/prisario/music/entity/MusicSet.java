package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A group of tracks. The id says what kind of group it is:
 * 1 favourites, -1 all tracks, -2 recently played, -3 recently added, -4 artist, -5 album,
 * -6 folder (the name holds the folder path), -8 genre, -9 play queue, -11 most played,
 * -14 hidden folders, -15 deleted tracks, -16 music directory, above 1 a playlist the user made.
 * Artist, album, folder and genre sets share their id and are told apart by name; an album set
 * whose path is set lists the albums of the artist named by the path.
 */
public class MusicSet implements Parcelable {

    private int id;
    private String name;
    private String path;
    private String des;
    private long albumId;
    private String albumNetPath;
    private int musicCount;
    private int albumCount;
    /** Count shown in lists when a screen sets one; -1 shows the track count. */
    private int count = -1;
    private int sortOrder;
    private List<Music> musics;

    public MusicSet() {
    }

    public MusicSet(int id) {
        this.id = id;
    }

    public MusicSet(int id, String name, int musicCount) {
        this.id = id;
        this.name = name;
        this.musicCount = musicCount;
    }

    protected MusicSet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        des = in.readString();
        albumId = in.readLong();
        albumNetPath = in.readString();
        musicCount = in.readInt();
        albumCount = in.readInt();
        count = in.readInt();
        sortOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(des);
        dest.writeLong(albumId);
        dest.writeString(albumNetPath);
        dest.writeInt(musicCount);
        dest.writeInt(albumCount);
        dest.writeInt(count);
        dest.writeInt(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicSet> CREATOR = new Creator<MusicSet>() {
        @Override
        public MusicSet createFromParcel(Parcel in) {
            return new MusicSet(in);
        }

        @Override
        public MusicSet[] newArray(int size) {
            return new MusicSet[size];
        }
    };

    /** The set of all tracks (id -1), the default scope for playing and searching. */
    public static MusicSet createDefault() {
        return new MusicSet(-1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /** Path or address of a cover picture chosen for the set, or null. */
    public String getAlbumNetPath() {
        return albumNetPath;
    }

    public void setAlbumNetPath(String albumNetPath) {
        this.albumNetPath = albumNetPath;
    }

    /** Number of tracks in the set. */
    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    /** Number of albums; filled for artist sets. */
    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    /** The count a list shows for this set: the one given to setCount, else the track count. */
    public int getCount() {
        return count >= 0 ? count : musicCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Position of a playlist in the user's order, starting at 1. */
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** Tracks loaded with the set, or null when only its count was loaded. */
    public List<Music> getMusics() {
        return musics;
    }

    /** Keeps the loaded tracks and takes the track count from them. */
    public void setMusics(List<Music> musics) {
        this.musics = musics;
        this.musicCount = musics == null ? 0 : musics.size();
    }

    /**
     * Kind of set used to pick its icon: 2 for every playlist the user made, else the id itself.
     */
    public int getType() {
        return id > 1 ? 2 : id;
    }

    /**
     * Sets are equal when their ids match; artist, album, folder and genre sets must also match
     * in name and path, since those kinds share one id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MusicSet)) return false;
        MusicSet other = (MusicSet) o;
        if (id != other.id) return false;
        return !isGrouped() || same(name, other.name) && same(path, other.path);
    }

    private boolean isGrouped() {
        return id == -4 || id == -5 || id == -6 || id == -8;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int h = id;
        if (isGrouped()) {
            h = 31 * h + (name == null ? 0 : name.hashCode());
            h = 31 * h + (path == null ? 0 : path.hashCode());
        }
        return h;
    }
}
