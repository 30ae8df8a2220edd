/*
 * The shared response shape for knowledge-base calls: a knowledge object that holds a list of
 * entries. Each entry can build a highlighted title from its title and highlight_word.
 * decorateTitle starts as null and only converseTitle fills it, so call converseTitle on each
 * entry before decorateTitle is read.
 */
package com.calterio.im.sdk.knowledgebase.base

import android.text.TextUtils

open class BaseKnowledgeBaseResponseModel {
    var knowledge = Knowledge()

    class Knowledge {
        var list: MutableList<KnowledgeData> = mutableListOf()

    }

    class KnowledgeData {
        var decorateTitle: String? =null
        var title: String? = null
        var type: String? = null
        var ctime: String? = null
        var creator: Long = 0
        var index: Int = 0
        var sort_id: Int = 0
        var ota_id: Int = 0
        var id: Int = 0
        var highlight_word: MutableList<String>? = mutableListOf()

        /**
         * 当高亮字符串数组有元素，且原title内容中包含该字符串时才加高亮显示
         */
        fun converseTitle(){
            // Falls back to the plain title when title is null or empty, or when highlight_word is
            // null or empty.
            if (!TextUtils.isEmpty(title) && highlight_word != null && highlight_word!!.size > 0) {
                decorateTitle = title
                for (string in highlight_word!!) {
                    // Each word is checked against the original title, but each replacement builds
                    // on the string the earlier words produced.
                    if (title!!.indexOf(string) >= 0) {
                        // With ignoreCase false the match is case-sensitive, and every occurrence
                        // is replaced. For example, title "pie and pie" with the word "pie" gets
                        // both copies wrapped in the orange font tag.
                        decorateTitle = decorateTitle!!.replace(string, "<font color='#ff9d00'>$string</font>", false)
                    }
                }
            } else {
                decorateTitle = title
            }
        }
    }

}
