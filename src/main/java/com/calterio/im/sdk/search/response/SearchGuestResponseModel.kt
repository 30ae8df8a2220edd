/*
 * Holds guest search results as a nullable list of ListUser groups, each with a group name and its
 * User list. Separator, MoreInfo and BottomSep each carry one string.
 */
package com.calterio.im.sdk.search.response

import com.calterio.im.master.chat.model.response.User
import java.io.Serializable
import java.util.ArrayList

class SearchGuestResponseModel {
    var user: List<ListUser>? = null
    class ListUser: Serializable {
        var group_name:String? = null    //分组名字
        var list:ArrayList<User>? = null
    }

    class Separator(var title:String):Serializable

    class MoreInfo(var sepName:String):Serializable

    class BottomSep(var bottomTitle:String):Serializable
}
