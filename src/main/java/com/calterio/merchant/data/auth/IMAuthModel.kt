/*
 * IM authorization block read by Gson from the snake_case keys in the annotations; only
 * feedbackUrl may be null.
 */
package com.calterio.merchant.data.auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class IMAuthModel(
    @SerializedName("group_id")
    val groupID: String,
    @SerializedName("unread_name")
    val unReadNum: Int,
    @SerializedName("feedback_url")
    val feedbackUrl: String?,
) : Serializable
