/*
 * Holds an account's name and nickname and lets it pass through a Parcel. Its identity rests on
 * the name alone.
 */
package com.calterio.merchant.data.login

import android.os.Parcel
import android.os.Parcelable

import java.util.Objects

data class Account(
    var name: String,
    var nickName: String
) : Parcelable {

    /**
     * Two accounts are equal when their names match, whatever their nicknames, so ("a","x") equals
     * ("a","y").
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val account = other as Account
        return Objects.equals(name, account.name)
    }

    /**
     * Hashes only the name, so equal accounts get equal hash codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(name)
    }

    constructor() : this("", "")

    /**
     * Reads the fields in the order writeToParcel writes them. A null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(nickName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Account> {
        override fun createFromParcel(parcel: Parcel): Account {
            return Account(parcel)
        }

        override fun newArray(size: Int): Array<Account?> {
            return arrayOfNulls(size)
        }
    }
}
