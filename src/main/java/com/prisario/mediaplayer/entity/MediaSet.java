package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of media items, named by id the same way as the music sets: -1 all items,
 * -14 hidden items, and so on.
 */
public class MediaSet implements Parcelable {

    private final int id;

    public MediaSet(int id) {
        this.id = id;
    }

    protected MediaSet(Parcel in) {
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaSet> CREATOR = new Creator<MediaSet>() {
        @Override
        public MediaSet createFromParcel(Parcel in) {
            return new MediaSet(in);
        }

        @Override
        public MediaSet[] newArray(int size) {
            return new MediaSet[size];
        }
    };

    public int getId() {
        return id;
    }
}
