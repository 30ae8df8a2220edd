/*
 * Gson model for one event filter; target is read from "target", "url" or "code".
 */
package com.calterio.core.abtest

import com.google.gson.annotations.SerializedName

data class ABTestFilter(@SerializedName(value = "target", alternate = arrayOf("url", "code")) val target: String?, @SerializedName(value = "filter") val filter: String?)
