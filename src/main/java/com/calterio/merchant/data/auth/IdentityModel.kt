/*
 * One identity entry from the auth response, read by Gson from snake_case keys. selected is an Int
 * flag, not a Boolean, and only feedbackUrl and shopUrl are nullable. Being Serializable, it can
 * be put into a Bundle or Intent extra.
 */
package com.calterio.merchant.data.auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class IdentityModel(
    @SerializedName("identity_id")
    val identityID:String,
    @SerializedName("is_selected")
    val selected:Int,
    @SerializedName("ota_id")
    val otaID:String,
    @SerializedName("ota_name")
    val otaName:String,
    @SerializedName("ota_icon")
    val otaIcon:String,
    @SerializedName("feedback_url")
    val feedbackUrl:String?,
    @SerializedName("shop_url")
    val shopUrl:String?
):Serializable
