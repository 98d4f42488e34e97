package com.prisario.mediaplayer.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * A group of media items, named by id the same way as the music sets: -1 all items,
 * -14 hidden items, and so on.
 */
public class MediaSet implements Parcelable {
	private int id;
	private String name;
	private int videoCount;
	private String path;
	private long date;

	public static final Creator<MediaSet> CREATOR = new Creator<MediaSet>() {

		public MediaSet createFromParcel(Parcel source) {
			return new MediaSet(source);
		}

		public MediaSet[] newArray(int size) {
			return new MediaSet[size];
		}

	};

	public MediaSet() {

	}

	public MediaSet(int id) {
		this.id = id;
	}

	public MediaSet(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Reads in the same order writeToParcel writes: id, name, videoCount, path, date.
	 */
	public MediaSet(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.videoCount = in.readInt();
		this.path = in.readString();
		this.date = in.readLong();
	}

	/**
	 * The id -1 marks the set that stands for all videos, named by R.string.video_video.
	 * videoCount, path and date keep their defaults of 0, null and 0.
	 */
	public static MediaSet createAllVideoSet(Context context) {
		return new MediaSet(-1, context.getResources().getString(R.string.video_video));
	}

	public long getDate() {
		return date;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int describeContents() {
		return 0;
	}

	public String getPath() {
		return path;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	@Override
	public String toString() {
		return "MediaSet{" + "id=" + id + ", name='" + name + '\'' + ", videoCount=" + videoCount + ", path='" + path + '\'' + ", date=" + date + '}';
	}

	/**
	 * The write order must match MediaSet(Parcel), or every later field is read wrongly.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(videoCount);
		dest.writeString(path);
		dest.writeLong(date);
	}
}
