/*
 * Gson target for the system config response: push channels, polling settings and push auth URL.
 */
package com.calterio.merchant.data.system

import com.google.gson.annotations.SerializedName

class SysConfigModelRes(@SerializedName("push_channel") val pushChannel: ArrayList<String>,
                        val polling: PollingModel,
                        @SerializedName("push_auth_url") val pushAuthUrl: String)
