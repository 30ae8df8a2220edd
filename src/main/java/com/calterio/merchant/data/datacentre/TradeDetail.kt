/*
 * Holds trade figures read from snake_case JSON keys: Int level, rank, up and rankDiff, a Float
 * gmv, string target and finish values, and level_gmv as a list of Long.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

class TradeDetail(
    val level: Int,
    val rank: Int,
    val up: Int,
    val target: String,
    val gmv: Float,
    @SerializedName("rank_diff")
    val rankDiff: Int,
    @SerializedName("finish_target")
    val finishTarget: String,
    @SerializedName("finish_percent")
    val finishPercent: String,
    @SerializedName("level_gmv")
    val levelGmv: ArrayList<Long>
)
