package com.prisario.music.model.image.artwork;

import android.os.Parcel;

import com.prisario.music.entity.MusicSet;

import app.music.helper.MusicSetUtil;

/**
 * Cover change for a music set. For albums, artists and genres the cover can also be written to
 * every track of the set ("apply to all").
 */
public class MusicSetArtworkRequest extends ArtworkRequest {

    private final MusicSet musicSet;
    private boolean applyAll;

    public MusicSetArtworkRequest(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    protected MusicSetArtworkRequest(Parcel in) {
        musicSet = in.readParcelable(MusicSet.class.getClassLoader());
        applyAll = in.readByte() != 0;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    public boolean isApplyAll() {
        return applyAll;
    }

    public void setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;
    }

    /**
     * Only the grouped sets (albums, artists, genres) offer "apply to all".
     */
    public boolean isApplyAllSupported() {
        return MusicSetUtil.isGroupedSet(musicSet);
    }

    /**
     * Every set except the empty placeholder (id 0) is stored in the library.
     */
    @Override
    public boolean isSaveRequired() {
        return musicSet.getId() != 0;
    }

    @Override
    public String getArtworkPath() {
        return musicSet.getAlbumNetPath();
    }

    @Override
    public String getSearchKeyword() {
        return musicSet.getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(musicSet, flags);
        dest.writeByte((byte) (applyAll ? 1 : 0));
    }

    public static final Creator<MusicSetArtworkRequest> CREATOR = new Creator<MusicSetArtworkRequest>() {
        @Override
        public MusicSetArtworkRequest createFromParcel(Parcel in) {
            return new MusicSetArtworkRequest(in);
        }

        @Override
        public MusicSetArtworkRequest[] newArray(int size) {
            return new MusicSetArtworkRequest[size];
        }
    };
}
