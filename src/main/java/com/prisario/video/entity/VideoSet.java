package com.prisario.video.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import lib.core.video.Strings;

public class VideoSet implements Parcelable {
	private int id;
	private String name;
	private int videoCount;
	private String path;
	private long date;

	public static final Creator<VideoSet> CREATOR = new Creator<VideoSet>() {

		public VideoSet createFromParcel(Parcel source) {
			return new VideoSet(source);
		}

		public VideoSet[] newArray(int size) {
			return new VideoSet[size];
		}

	};

	public VideoSet() {

	}

	public VideoSet(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Reads in the same order writeToParcel writes: id, name, videoCount, path, date.
	 */
	public VideoSet(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.videoCount = in.readInt();
		this.path = in.readString();
		this.date = in.readLong();
	}

	/**
	 * The id -1 marks the set that stands for all videos, named by Strings.video_video.
	 * videoCount, path and date keep their defaults of 0, null and 0.
	 */
	public static VideoSet createAllVideoSet(Context context) {
		return new VideoSet(-1, context.getResources().getString(Strings.video_video));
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
		return "VideoSet{" + "id=" + id + ", name='" + name + '\'' + ", videoCount=" + videoCount + ", path='" + path + '\'' + ", date=" + date + '}';
	}

	/**
	 * The write order must match VideoSet(Parcel), or every later field is read wrongly.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(videoCount);
		dest.writeString(path);
		dest.writeLong(date);
	}
}
