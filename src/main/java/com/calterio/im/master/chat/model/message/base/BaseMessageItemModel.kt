/*
 * Holds the fields shared by every chat message model, plus nested User and Notice holders, all
 * Serializable so a message can pass through Java serialization whole. Nested objects start as
 * fresh instances rather than null, so their fields can be read on a new message without null
 * checks. Identity rests only on type and id: equals and hashCode read just these two fields,
 * which keeps them consistent for hash sets and maps.
 */
package com.calterio.im.master.chat.model.message.base

import com.calterio.im.master.chat.model.ShareUserModel
import com.calterio.im.master.chat.model.config.MessageConfig

import java.io.Serializable
import java.util.Objects

open class BaseMessageItemModel : Serializable {

    /**
     * 消息类型
     */
    var type = 0
    var to_uid: String? = null

    var is_forward = 0
    var id: String? = null
    var timestamp: Long = 0
    var needretry = false
    var f_user: User = User()
    var c_user: User = User()
    var notice: Notice = Notice()
    var config: MessageConfig = MessageConfig()
    var share: ShareUserModel = ShareUserModel()
    var remoteRead = 0
    var remoteReadID: Long = 0

    class User : Serializable {
        var uid: String? = null
        var user_avatar: String? = null
        var user_name: String? = null
    }

    class Notice : Serializable {
        var text: String? = null

        var tip: String? = null
    }


    // 类型与id相同即视为同一条消息
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseMessageItemModel) return false
        val model = other
        // Example: two messages with type 1 and id "a" are equal even when their timestamps or
        // senders differ. Two messages of the same type that both have a null id are also equal,
        // because Kotlin's != on two nulls is false.
        return if (type != model.type ||
                id != model.id
        ) false else true
    }

    /**
     * Hashes the same two fields that equals compares, so equal messages get equal hashes;
     * Objects.hash turns a null id into 0.
     */
    override fun hashCode(): Int {
        return Objects.hash(type, id)
    }

    /**
     * Notice is left out of this text. User and Notice have no toString of their own, so f_user
     * and c_user print as default object identity strings.
     */
    override fun toString(): String {
        return "BaseMessageItemModel{" +
                "type=" + type +
                ", to_uid='" + to_uid + '\'' +
                ", is_forward=" + is_forward +
                ", id='" + id + '\'' +
                ", timestamp=" + timestamp +
                ", needretry=" + needretry +
                ", f_user=" + f_user +
                ", c_user=" + c_user +
                ", config=" + config +
                ", share=" + share +
                ", remoteRead=" + remoteRead +
                ", remoteReadID=" + remoteReadID +
                '}'
    }
}
