package com.calterio.merchant.lightup.response

import com.google.gson.annotations.SerializedName as c

class ResOtaModel {
    var ranking: String? = null

    //头像链接
    @c("ota_icon")
    var otaIcon: String? = null

    //联系人昵称
    @c("user_name")
    var userName: String? = null
}
