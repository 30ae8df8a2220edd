package com.calterio.im.master.chat.model.request.data

/**
 * Body of the conversation list events (ChatListMaster): the business role, the page, and the group/agent or order
 * filters of the list asked for.
 */
class ChatListRequestDataModel {
    var role = Role()
    var page = Page()
    var user = User()

    class Role {
        var _b: String? = null
    }

    class Page {
        /**
         * Pages count from 1, so a new body asks for the first page.
         */
        var no: Int = 1
    }

    class User {
        var group_id: String? = null
        var b_uid: String? = null
        var order_by: String? = null
        var sub_type: String? = null
    }
}
