/*
 * Holds one album entry (file path, added time and a kind code) and lets Android pass it between
 * components as a Parcelable. The kind code is checked by isImage and isVideo. writeToParcel and
 * the Parcel constructor must keep the same field order, because the Parcel carries no field
 * names.
 */
package com.solnevo.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumItemModel implements Parcelable {
    /**
     * Kind codes stored in mType. Any other value, including the 0 left by the empty constructor,
     * makes both isImage and isVideo false.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    private String mPath;
    private long mAddedDate;
    private int mType;

    public AlbumItemModel(String path, long addedDate, int type) {
        mPath = path;
        mAddedDate = addedDate;
        mType = type;
    }

    public AlbumItemModel() {
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public long getAddedDate() {
        return mAddedDate;
    }

    public void setAddedDate(long addedDate) {
        mAddedDate = addedDate;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean isImage() {
        return mType == TYPE_IMAGE;
    }

    public boolean isVideo() {
        return mType == TYPE_VIDEO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order string, long, int must match the reads in the Parcel constructor exactly.
        dest.writeString(this.mPath);
        dest.writeLong(this.mAddedDate);
        dest.writeInt(this.mType);
    }

    protected AlbumItemModel(Parcel in) {
        this.mPath = in.readString();
        this.mAddedDate = in.readLong();
        this.mType = in.readInt();
    }

    public static final Parcelable.Creator<AlbumItemModel> CREATOR = new Parcelable.Creator<AlbumItemModel>() {
        @Override
        public AlbumItemModel createFromParcel(Parcel source) {
            return new AlbumItemModel(source);
        }

        @Override
        public AlbumItemModel[] newArray(int size) {
            return new AlbumItemModel[size];
        }
    };
}
