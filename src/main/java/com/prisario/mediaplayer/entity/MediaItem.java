/*
 * Carries the details of one media file as plain fields, passed between Android components as a
 * Parcelable and duplicated with the copy constructor or copyFrom. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, and copyFrom lists the same fields,
 * so a new field has to be added in all three places. Identity rests on the path: equals and
 * hashCode compare paths and fall back to the id only when a path is null. getName and getDate
 * work the file's name and date out of the path through java.io.File.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One media file shown by the video side: a video or an audio track. The media type is 0 for
 * audio and 1 for video.
 */
public class MediaItem implements Parcelable {

    /**
     * Stays 0 until set; createId can derive one from the path.
     */
    private int id;
    /**
     * Only 0 and 1 are tested, by isAudio and isVideo; any other value makes both of them false.
     */
    private int mediaType;
    private String title;
    private String artist;
    private String album;
    private long albumId;
    private String albumNetPath;
    private String genres;
    private int track;
    private int year;
    private String path;
    /** Target path while the file is being moved or renamed. */
    private String newPath;
    private String lrcPath;
    private long size;
    private int duration;
    private int width;
    private int height;
    private long dateTaken;
    private long recentPlayTime;
    private int lastPlayPosition;
    private boolean hidden;

    public MediaItem() {
    }

    /**
     * Every field is a primitive or an immutable String, so the copy holds its own values and
     * later setters on either item do not affect the other.
     */
    public MediaItem(MediaItem other) {
        copyFrom(other);
    }

    /**
     * Each read must match the write at the same position in writeToParcel; a single missing or
     * swapped read shifts every field after it.
     */
    protected MediaItem(Parcel in) {
        id = in.readInt();
        mediaType = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        albumId = in.readLong();
        albumNetPath = in.readString();
        genres = in.readString();
        track = in.readInt();
        year = in.readInt();
        path = in.readString();
        newPath = in.readString();
        lrcPath = in.readString();
        size = in.readLong();
        duration = in.readInt();
        width = in.readInt();
        height = in.readInt();
        dateTaken = in.readLong();
        recentPlayTime = in.readLong();
        lastPlayPosition = in.readInt();
        // hidden travels as an int, written as 1 or 0, and any nonzero value reads back as true.
        hidden = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mediaType);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeString(albumNetPath);
        dest.writeString(genres);
        dest.writeInt(track);
        dest.writeInt(year);
        dest.writeString(path);
        dest.writeString(newPath);
        dest.writeString(lrcPath);
        dest.writeLong(size);
        dest.writeInt(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(dateTaken);
        dest.writeLong(recentPlayTime);
        dest.writeInt(lastPlayPosition);
        dest.writeInt(hidden ? 1 : 0);
    }

    /**
     * 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds items from a parcel through this static CREATOR field, which passes the
     * parcel to the protected Parcel constructor.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /** A new, empty item of the given media type (0 audio, 1 video). */
    public static MediaItem create(int mediaType) {
        MediaItem item = new MediaItem();
        item.mediaType = mediaType;
        return item;
    }

    /** Copies every field of {@code other} into this item. */
    public void copyFrom(MediaItem other) {
        id = other.id;
        mediaType = other.mediaType;
        title = other.title;
        artist = other.artist;
        album = other.album;
        albumId = other.albumId;
        albumNetPath = other.albumNetPath;
        genres = other.genres;
        track = other.track;
        year = other.year;
        path = other.path;
        newPath = other.newPath;
        lrcPath = other.lrcPath;
        size = other.size;
        duration = other.duration;
        width = other.width;
        height = other.height;
        dateTaken = other.dateTaken;
        recentPlayTime = other.recentPlayTime;
        lastPlayPosition = other.lastPlayPosition;
        hidden = other.hidden;
    }

    /**
     * An id for an item that has none (such as one read back from the hidden list): a positive
     * number made from its path, so the same file always gets the same id.
     */
    public int createId() {
        // A null path gives 0, and the formula below never returns 0, so 0 always means there was
        // no path.
        if (path == null) return 0;
        // The mask clears the sign bit and OR 1 makes the result odd, so it is at least 1. For a
        // hash of -6 (0xFFFFFFFA), masking gives 2147483642 and OR 1 gives 2147483643. Different
        // paths can still end up with the same id.
        return (path.hashCode() & 0x7fffffff) | 1;
    }

    public boolean isAudio() {
        return mediaType == 0;
    }

    public boolean isVideo() {
        return mediaType == 1;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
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

    /** File name of the item, taken from its path. */
    public String getName() {
        // Keeps only the last part of the path, so "/sdcard/Movies/a.mp4" gives "a.mp4".
        return path == null ? null : new File(path).getName();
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

    public String getAlbumNetPath() {
        return albumNetPath;
    }

    public void setAlbumNetPath(String albumNetPath) {
        this.albumNetPath = albumNetPath;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNewPath() {
        return newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public String getLrcPath() {
        return lrcPath;
    }

    public void setLrcPath(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Length in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    /** Date shown for the item: when it was taken, else when its file was last changed. */
    public long getDate() {
        // With a null path this returns dateTaken itself, which is 0 or less here.
        if (dateTaken > 0 || path == null) return dateTaken;
        // File.lastModified gives 0 when the file does not exist or cannot be read.
        return new File(path).lastModified();
    }

    /** When the item was last played, in milliseconds since the epoch; 0 if never. */
    public long getRecentPlayTime() {
        return recentPlayTime;
    }

    public void setRecentPlayTime(long recentPlayTime) {
        this.recentPlayTime = recentPlayTime;
    }

    /** Position where playback stopped last time, in milliseconds, for resuming. */
    public int getLastPlayPosition() {
        return lastPlayPosition;
    }

    public void setLastPlayPosition(int lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Items are equal when they stand for the same file. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        MediaItem other = (MediaItem) o;
        // If either path is null, the two items are equal only when both paths are null and their
        // ids match, so an item with a path never equals one without.
        if (path == null || other.path == null) return path == other.path && id == other.id;
        // The id is ignored here, so two copies of the same file with different ids count as
        // equal.
        return path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Matches equals: items with equal paths share the path's hash, and items without a path
        // that are equal share the same id.
        return path == null ? id : path.hashCode();
    }
}
