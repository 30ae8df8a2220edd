/*
 * Open base that adds request_key and title; both are lateinit, so reading either before it is set
 * throws.
 */
package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName

open class RequestKey:Item(){
    @SerializedName("request_key")
    lateinit var requestKey:String
    lateinit var title:String
}
