/*
 * Groups connection, role, user and message settings into nested objects whose Gson names, such as
 * max_id and is_b, set the serialized shape. PollingModel creates one per model and sets the
 * connection type from its constructor argument.
 */
package com.calterio.im.common.polling

import com.google.gson.annotations.SerializedName

/***表示不同业务；不同连接状态；不同用户的配置信息*/
class PollingTypeModel() {

    /***连接 的状态信息*/
    var conn = Conn()

    /***用户的角色*/
    var role = Role()

    var user = User()//用户登录信息

    var message = Message()//消息相关

    /**
     * A null argument replaces the default 10 with null.
     */
    fun setConnType(type: Int?) {
        conn.type = type
    }

    fun setConnTypeinfo(typeinfo: String) {
        conn.typeinfo = typeinfo
    }

    fun setMessageMaxId(maxId: String) {
        message.maxID = maxId
    }

    fun setMessageReadId(readId: String) {
        message.readID = readId
    }

    /**
     * true stores "1" and false stores "0"; before any call the value is "1".
     */
    fun setRole(isB: Boolean) {
        role.isBusiness = if (isB) "1" else "0"
    }

    class Conn {
        var type: Int? = PollingType.DEFAULT //长连接方式  默认 10
        var typeinfo: String? = null //连接类型的附加信息
    }

    class Message {
        /**
         * Both ids are strings that start at "0" and are serialized as max_id and read_id.
         */
        @SerializedName("max_id")
        var maxID: String? = "0" //最新的消息 ID

        @SerializedName("read_id")
        var readID: String? = "0" //已读消息 ID
    }

    class Role {
        @SerializedName("is_b")
        var isBusiness: String = "1" //是否为商业角色，"1" 或 "0"
    }

    class User { //用户信息
        @SerializedName("c_uid")
        var cUID: String = "" // uid 用户 ID
    }

}
