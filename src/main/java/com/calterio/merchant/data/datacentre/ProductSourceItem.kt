/*
 * Holds visitor counts per source, read from visitor_from and visitor_num, and orders items so
 * that sorting puts the busiest sources first.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

class ProductSourceItem(
    @SerializedName("visitor_from")
    val visitorFrom:String,
    @SerializedName("visitor_num")
    val visitorNum:Int
):Comparable<ProductSourceItem>{
    /**
     * Starts at 0f and is a var, so a share can be set after parsing.
     */
    var visitorPercent:Float = 0f

    // Sorts by visitor count, largest first
    override fun compareTo(other: ProductSourceItem): Int {
        // Example: this has 5 and other has 9, so the result is 4 and this sorts after other.
        return other.visitorNum-visitorNum
    }
}
