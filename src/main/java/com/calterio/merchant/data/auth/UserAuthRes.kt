/*
 * Auth response model pairing the list of identities with the IM authorization block, both parsed
 * by Gson.
 */
package com.calterio.merchant.data.auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserAuthRes(
    val identities: List<IdentityModel>,
    @SerializedName("im_auth")
    val imAuthModel: IMAuthModel
) : Serializable
