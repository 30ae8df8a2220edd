package com.calterio.merchant.lightup.response

import com.google.gson.a.c

class ResOtaModel {
    var ranking: String? = null

    //头像链接
    @c(a = "ota_icon")
    var otaIcon: String? = null

    //联系人昵称
    @c(a = "user_name")
    var userName: String? = null
}
