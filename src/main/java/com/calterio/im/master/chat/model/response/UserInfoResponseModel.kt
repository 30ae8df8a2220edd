package com.calterio.im.master.chat.model.response

import com.calterio.im.master.chat.model.IMMessageItemModel
import com.calterio.im.master.chat.model.config.ChatConfigModel

/**
 * Answer of "connect" (opening a conversation): the conversation's title, customer, settings, actions, menu and the
 * robot's greeting.
 */
class UserInfoResponseModel {
    var user: User? = null

    class User {
        var title: String? = null
        var c_uid: String? = null
        var c_user: CUser? = null
        var config: ChatConfigModel? = null
        var action_list: List<ActionList>? = null
        var menu: List<Menu>? = null
        var robot: IMMessageItemModel? = null
    }

    class CUser {
        var uid: String? = null
        var user_name: String? = null
        var user_avatar: String? = null
        var is_fromuser_official: Int = 0
    }

    /**
     * What the chat does on opening: cmd "request_history" loads the history, "inject" shows data as a product card.
     */
    class ActionList {
        var cmd: String? = null
        var data = Data()
    }

    class Data {
        var title: String? = null
        var price: String? = null
        var suffix: String? = null
        var tag: String? = null
        var image_url: String? = null
        var desc: String? = null
        var url: String? = null
        var action = Action()
    }

    class Action {
        var type: Int = 0
        var title: String? = null
        var data: String? = null
    }

    /**
     * A menu entry under the chat: type 0 opens content as a link, 1 shows the title as a notice, 2 asks for the
     * coupon menu; is_unread 1 shows a dot until it is opened.
     */
    class Menu {
        var id: Int = 0
        var title: String? = null
        var type: Int = 0
        var content: String? = null
        var is_unread: Int = 0
    }
}
