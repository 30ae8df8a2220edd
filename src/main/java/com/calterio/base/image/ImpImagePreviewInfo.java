/*
 * Holds one media preview entry: image and thumbnail addresses, caption, screen bounds, a video
 * flag, an aspect ratio and video details. It moves this entry through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel carries no field names.
 */
package com.calterio.base.image;

import android.graphics.Rect;
import android.os.Parcel;

public class ImpImagePreviewInfo implements IImagePreviewInfo {
    private String imageUrl;
    private String thumbUrl;
    private String caption;
    private Rect bounds;
    private boolean isVideo;
    /**
     * Defaults to 16:9 (16 / 9 ≈ 1.7777778), but any instance read from a Parcel takes the written
     * value instead.
     */
    private float aspectRatio = 1.7777778F;
    private VideoEventBaseInfo videoInfo;

    public static final Creator<ImpImagePreviewInfo> CREATOR = new Creator<ImpImagePreviewInfo>() {
        @Override
        public ImpImagePreviewInfo createFromParcel(Parcel source) {
            return new ImpImagePreviewInfo(source);
        }

        @Override
        public ImpImagePreviewInfo[] newArray(int size) {
            return new ImpImagePreviewInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.caption);
        dest.writeParcelable(this.bounds, flags);
        // The boolean goes out as one byte (1 or 0), and the constructor reads it back as true for
        // any non-zero byte.
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.aspectRatio);
        dest.writeParcelable(this.videoInfo, flags);
    }

    protected ImpImagePreviewInfo(Parcel in) {
        this.imageUrl = in.readString();
        this.thumbUrl = in.readString();
        this.caption = in.readString();
        // The class loader lets Android rebuild the stored Rect, and a null bounds written here
        // comes back as null.
        this.bounds = in.readParcelable(Rect.class.getClassLoader());
        this.isVideo = in.readByte() != 0;
        this.aspectRatio = in.readFloat();
        this.videoInfo = in.readParcelable(VideoEventBaseInfo.class.getClassLoader());
    }
}
