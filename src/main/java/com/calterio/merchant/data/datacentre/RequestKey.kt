package com.calterio.merchant.data.datacentre

import com.google.gson.annotations.SerializedName as c_2

open class RequestKey:Item(){
    /**
     * Reading this lateinit field before it is set throws an exception.
     */
    @c_2("request_key")
    lateinit var requestKey:String
    lateinit var title:String
}
