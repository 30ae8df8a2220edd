/*
 * Ranking, avatar link and nickname used by both response models; Gson maps the snake_case keys.
 */
package com.calterio.merchant.lightup.response

import com.google.gson.annotations.SerializedName

class ResOtaModel {
    var ranking: String? = null

    //头像链接
    @SerializedName("ota_icon")
    var otaIcon: String? = null

    //联系人昵称
    @SerializedName("user_name")
    var userName: String? = null
}
