/*
 * Describes one sub-entry under a notification, with Gson mapping msg_type to type. Only status is
 * mutable. The parcel form is two strings followed by an int, and the parcel constructor reads
 * them back in that same order.
 */
package com.calterio.merchant.data.message

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NotificationListModelSubItemModel(
    @SerializedName("msg_type")
    val type:String,val title:String,var status:Int
):Parcelable {
    // Missing strings in the parcel fall back to empty text
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    )

    /**
     * The write order must mirror the parcel constructor: type, then title, then status.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, so the companion carries
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<NotificationListModelSubItemModel> {
        override fun createFromParcel(parcel: Parcel): NotificationListModelSubItemModel {
            return NotificationListModelSubItemModel(parcel)
        }

        override fun newArray(size: Int): Array<NotificationListModelSubItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
