/*
 * Tag query result: each tag has a name, an id, a count num and an optional list of User entries.
 */
package com.calterio.im.sdk.tag.response

import com.calterio.im.master.chat.model.response.User

class QueryMyTagResponseModel {

    var tag: List<Tag> = ArrayList()

    class Tag {
        var name: String? = null
        var id: Int = 0
        var list: List<User>? = null
        var num: Int = 0
    }
}
