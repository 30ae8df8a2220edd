package com.calterio.merchant.data.system

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Fields are non-null Kotlin types, but a JSON parser can still leave them null when keys are
 * missing.
 */
class SysConfigModelRes(@JsonName("push_channel") val pushChannel: ArrayList<String>,
                        val polling: PollingModel,
                        @JsonName("push_auth_url") val pushAuthUrl: String)
