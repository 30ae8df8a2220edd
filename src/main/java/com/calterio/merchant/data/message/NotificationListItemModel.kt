/*
 * Describes one notification entry with an optional list of sub-entries. Gson fills it from JSON,
 * where the msg_type and sub_list keys map to msgType and subList. As a Parcelable it can be
 * passed between Android components. The parcel constructor reads the fields back in the exact
 * order writeToParcel writes them.
 */
package com.calterio.merchant.data.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class NotificationListItemModel(
    val icon: String,
    val title: String,
    val status: Int,
    @SerializedName("msg_type")
    val msgType: String,
    @SerializedName("sub_list")
    val subList: ArrayList<NotificationListModelSubItemModel>?
):Parcelable {
    // Missing strings in the parcel fall back to empty text
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.createTypedArrayList(NotificationListModelSubItemModel.CREATOR)
    )

    /**
     * The write order must match the parcel constructor, because Parcel values carry no names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeInt(status)
        parcel.writeString(msgType)
        // A null subList is written as a marker that createTypedArrayList reads back as null, so
        // the absence survives the round trip.
        parcel.writeTypedList(subList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationListItemModel> {
        override fun createFromParcel(parcel: Parcel): NotificationListItemModel {
            return NotificationListItemModel(parcel)
        }

        override fun newArray(size: Int): Array<NotificationListItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
