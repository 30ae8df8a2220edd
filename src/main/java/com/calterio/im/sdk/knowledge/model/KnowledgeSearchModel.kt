package com.calterio.im.sdk.knowledge.model

import com.google.gson.annotations.SerializedName

class KnowledgeSearchModel {

    //    type String  返回不同知识库字段
    //    id   Number  知识id
    //    title    String  返回知识标题
    //    display_title   String  返回知识副标题
    //    count   Number  返回当前用户使用的总次数
    var list: List<ListBean>? = null

    class ListBean {
        /**
         * 是否可用，默认可用。
         */
        var isEnable: Boolean = true
        var type: String? = null
        var id: Long = 0
        var title: String? = null
        /**
         * Only this field is renamed; the others must match their JSON keys exactly.
         */
        @SerializedName("display_title")
        var displayTitle: String? = null
        var count: Int = 0
        /**
         * Not among the listed response fields, so it stays 0 unless set locally.
         */
        var index: Int = 0
        var ota_id: Int = 0

    }

}
