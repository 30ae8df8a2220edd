/*
 * Holds a user's marked tags and all available tags as two lists of entries with id, type, name
 * and selected flag.
 */
package com.calterio.im.sdk.tag.response

/**
 * @description: 查询某会话用户的标签信息
 *
 */
class QueryUserTagResponseModel {
    var tag: Tag = Tag();

    class Tag {
        var mark_list: List<TagModel> = ArrayList()
        var all_tag_list: List<TagModel> = ArrayList()
    }

    class TagModel {
        var id: String? = null
        var type = 0
        var name: String? = null

        var selected = false
    }
}
