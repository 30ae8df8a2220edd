/*
 * Minimal preview record that carries only an image address and a thumbnail address, parcelled as
 * two strings in a fixed order.
 */
package com.calterio.base.image;

import android.os.Parcel;

public class SimpleImagePreviewInfo implements IImagePreviewInfo {

    private String imageUrl;
    private String thumbUrl;

    /**
     * Leaves both addresses null, and null strings are written to and read from a Parcel as null.
     */
    public SimpleImagePreviewInfo() {
    }

    public static final Creator<SimpleImagePreviewInfo> CREATOR = new Creator<SimpleImagePreviewInfo>() {
        @Override
        public SimpleImagePreviewInfo createFromParcel(Parcel source) {
            return new SimpleImagePreviewInfo(source);
        }

        @Override
        public SimpleImagePreviewInfo[] newArray(int size) {
            return new SimpleImagePreviewInfo[size];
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
    }

    /**
     * Reads in the same order writeToParcel writes, image first and then thumbnail, or the two
     * values come back swapped.
     */
    protected SimpleImagePreviewInfo(Parcel in) {
        this.imageUrl = in.readString();
        this.thumbUrl = in.readString();
    }
}
