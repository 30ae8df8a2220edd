package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName as c_2

/**
 * Mixes a Float gmv with Long levelGmv entries and string targets, so mind the types when
 * comparing them.
 */
class TradeDetail(
    val level: Int,
    val rank: Int,
    val up: Int,
    val target: String,
    val gmv: Float,
    @c_2("rank_diff")
    val rankDiff: Int,
    @c_2("finish_target")
    val finishTarget: String,
    @c_2("finish_percent")
    val finishPercent: String,
    @c_2("level_gmv")
    val levelGmv: ArrayList<Long>
)
