/*
 * Marker type grouping image preview records that can travel in an Android Parcel.
 */
package com.calterio.base.image;

import android.os.Parcelable;

public interface IImagePreviewInfo extends Parcelable {
}
