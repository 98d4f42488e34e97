/*
 * Holds the metadata of one video and lets it travel between Android components as a Parcelable.
 * The Parcel constructor reads the fields in the same order that writeToParcel writes them, and
 * CREATOR calls that constructor to rebuild instances. Equality and hashing depend only on type
 * and videoId, plus whether bucketName is null, so two Video objects with different paths or names
 * can still count as the same entry in sets and maps.
 */
package com.prisario.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable {
	protected int videoId;
	protected String videoName;
	protected long size;
	protected long duration;
	protected String path;
	protected int height;
	protected long dateModified;
	protected int rotation;
	protected long dateAdded;
	protected int type;
	protected String bucketName;
	protected int bucketId;
	protected int width;

	/**
	 * Android uses this to rebuild a Video, or an array of them, from a Parcel.
	 */
	public static final Creator<Video> CREATOR = new Creator<Video>() {

		public Video createFromParcel(Parcel in) {
			return new Video(in);
		}

		public Video[] newArray(int size) {
			return new Video[size];
		}
	};

	public Video() {

	}

	/**
	 * Reads fields in the order videoId, videoName, bucketId, size, path, dateModified, dateAdded,
	 * type, bucketName, rotation, width, duration, height. The order must match writeToParcel
	 * exactly, or each value lands in the wrong field.
	 */
	public Video(Parcel in) {
		this.videoId = in.readInt();
		this.videoName = in.readString();
		this.bucketId = in.readInt();
		this.size = in.readLong();
		this.path = in.readString();
		this.dateModified = in.readLong();
		this.dateAdded = in.readLong();
		this.type = in.readInt();
		this.bucketName = in.readString();
		this.rotation = in.readInt();
		this.width = in.readInt();
		this.duration = in.readLong();
		this.height = in.readInt();
	}

	public int getType() {
		return type;
	}

	public String getBucketName() {
		return bucketName;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public int getBucketId() {
		return bucketId;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This is an exact class check, so an instance of a subclass never equals a plain Video,
		// even with the same fields.
		if (Video.class != obj.getClass())
			return false;
		Video other = (Video) obj;
		// Equality rests on type, videoId and whether bucketName is set. Name, path, size and the
		// other fields are never compared.
		if (type != other.type)
			return false;
		// Example: with equal type and id, bucketName "A" and bucketName "B" compare equal, but
		// "A" and null do not.
		if ((bucketName == null) != (other.bucketName == null))
			return false;
		if (videoId != other.videoId)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Both inputs are also compared in equals, so equal objects always hash alike. Example:
		// type 1 and id 5 give 31 + 5 = 36.
		return 31 * type + videoId;
	}

	public int getVideoId() {
		return videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getPath() {
		return path;
	}

	public long getDuration() {
		return duration;
	}

	public int getHeight() {
		return height;
	}

	public long getDateModified() {
		return dateModified;
	}

	public long getSize() {
		return size;
	}

	public int getRotation() {
		return rotation;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void setBucketId(int bucketId) {
		this.bucketId = bucketId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	@Override
	public String toString() {
		// Only id, name, size, bucketName and path are printed; the other fields are left out.
		return "Video [id=" + videoId + ", name=" + videoName + ", size=" + size + ", bucketName=" + bucketName + ", path=" + path + "]";
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * flags is ignored. Any field added here must also be read at the same position in the Parcel
	 * constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(videoId);
		dest.writeString(videoName);
		dest.writeInt(bucketId);
		dest.writeLong(size);
		dest.writeString(path);
		dest.writeLong(dateModified);
		dest.writeLong(dateAdded);
		dest.writeInt(type);
		dest.writeString(bucketName);
		dest.writeInt(rotation);
		dest.writeInt(width);
		dest.writeLong(duration);
		dest.writeInt(height);
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

}
