/*
 * Gson model of one strategy. Equality and hash use only id, so update merges by id, and every
 * item with a null id counts as equal.
 */
package com.calterio.core.abtest

import com.google.gson.annotations.SerializedName

data class ABTestItem(
        val id: String?,
        val name: String?,
        val key: String?,
        val version: String?,
        val platform: String?,
        @SerializedName(value = "expire_time") val expireTime: Long?,
        @SerializedName(value = "api_list") val apiList: Array<String>?,
        @SerializedName(value = "event_list") val eventList: List<ABTestFilter>?,
        val debug: Int = 0) {

    /**
     * Only a debug value of exactly 1 counts.
     */
    val isDebug: Boolean
        get() = debug == 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ABTestItem
        return id == other.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

}
