/*
 * Describes one media file listed from a camera and tracks its local download state. Several
 * setters derive other fields: setName computes the local save path and download flag, setPath
 * infers image or video from the extension and may build a thumbnail URL, and setTime also fills
 * the date. Instances sort newest first by their time text and are equal when their paths match.
 * They travel between components as a Parcelable whose write and read orders must stay aligned.
 */
package com.solnevo.camera.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.solnevo.camera.ly.LYCamera;
import com.solnevo.camera.utils.FileUtils;

import java.io.File;

public class MediaModel implements Comparable<MediaModel>, Parcelable {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final String FINISH = "get_file_finish";

    /**
     * Boxed flag defaulting to false. writeToParcel unboxes it, so it must be non-null when the
     * model is parcelled.
     */
    private Boolean sj8IsGetThumb = false;
    private long sj8FileSize;//sj8 file size
    private String name;//file name
    private String path;//file path
    private String thumbUrl;//file thumb
    private String size;//file size
    private String time;//file time
    private String date;//file date
    private int type;//file type
    private String model;//model name
    private String localPath;//local file save path
    private boolean selected;//file selected
    private boolean downloaded;//file downloaded

    public MediaModel() {

    }

    protected MediaModel(Parcel in) {
        name = in.readString();
        path = in.readString();
        thumbUrl = in.readString();
        size = in.readString();
        time = in.readString();
        date = in.readString();
        type = in.readInt();
        model = in.readString();
        localPath = in.readString();
        selected = in.readByte() == 1;
        downloaded = in.readByte() == 1;
        sj8FileSize = in.readLong();
        sj8IsGetThumb = in.readByte() != 0;
    }

    public Boolean getSj8IsGetThumb() {
        return sj8IsGetThumb;
    }

    public void setSj8IsGetThumb(Boolean sj8IsGetThumb) {
        this.sj8IsGetThumb = sj8IsGetThumb;
    }

    public long getSj8FileSize() {
        return sj8FileSize;
    }

    public void setSj8FileSize(long sj8FileSize) {
        this.sj8FileSize = sj8FileSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setName(String name) {
        this.name = name;
        // The local copy's name is lowercased with its extension changed: a name "CLIP01.MOV"
        // gives the media directory plus "clip01.mp4". replace changes every ".mov" in the
        // lowercased name, not only a trailing one.
        String tempPath = FileUtils.getMediaPath() + File.separator + name.toLowerCase().replace(".mov", ".mp4");
        setLocalPath(tempPath);
        // This only ever sets downloaded to true. A missing file leaves an earlier true value in
        // place.
        if (FileUtils.isFileExist(tempPath)) {
            setDownloaded(true);
        }
    }

    public void setPath(String path) {
        this.path = path;
        // The extension is taken from the last dot onward, so "a/b.MOV" yields ".MOV", and the
        // comparisons below ignore case.
        final String type = path.substring(path.lastIndexOf("."), path.length());
        if (type.equalsIgnoreCase(".mp4") || type.equalsIgnoreCase(".mov") || type.equalsIgnoreCase(".ts")) {
            setType(TYPE_VIDEO);
        } else {
            setType(TYPE_IMAGE);
        }

        // The thumbnail URL is derived only when the model name already equals LYCamera's simple
        // class name, so setModel must run before setPath. Other models keep whatever thumbUrl was
        // set.
        if (TextUtils.equals(getModel(), LYCamera.class.getSimpleName())) {
            setThumbUrl(path + "?custom=1&cmd=4001");
        }
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTime(String time) {
        // Null or empty input leaves both time and date unchanged.
        if (!TextUtils.isEmpty(time)) {
            // Slashes become dashes, so "yyyy/MM/dd HH:mm:ss" is stored as "yyyy-MM-dd HH:mm:ss"
            // and the date becomes "yyyy-MM-dd".
            String tempTime = time.replaceAll("/", "-");
            String[] arrays = tempTime.split(" ");
            if (arrays.length > 0) {
                setDate(arrays[0].trim());
            } else {
                setDate(tempTime.trim());
            }
            this.time = tempTime;
        }
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isVideo() {
        return getType() == TYPE_VIDEO;
    }

    @Override
    public int compareTo(MediaModel o) {
        // Sorts newest first by comparing the time strings in reverse. This matches chronological
        // order only when all times share one zero-padded layout. An item whose own time is empty
        // always compares as smaller.
        String o1 = getTime();
        if (TextUtils.isEmpty(o1)) {
            return -1;
        }
        String o2 = o.getTime();
        if (TextUtils.isEmpty(o2)) {
            return 1;
        }
        return o.getTime().compareTo(getTime());
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on path alone. Name, selection and other fields are ignored.
        MediaModel mediaModel = (MediaModel) obj;
        return TextUtils.equals(this.getPath(), mediaModel.getPath());
    }

    @Override
    public String toString() {
        return "日期:" + getDate() + "\n" + "时间:" + getTime() + "\n" + "url:" + getPath() + "\n" + "缩略图:" + getThumbUrl() + "\n" + "类型:" + getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must mirror the Parcel constructor. Booleans are written as single
        // bytes, 1 or 0.
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.size);
        dest.writeString(this.time);
        dest.writeString(this.date);
        dest.writeInt(this.type);
        dest.writeString(this.model);
        dest.writeString(this.localPath);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sj8FileSize);
        dest.writeByte(this.sj8IsGetThumb ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<MediaModel> CREATOR = new Parcelable.Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel source) {
            return new MediaModel(source);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
