/*
 * Serializable description of a user to share with. Equality compares type, typeinfo, uid and name
 * only, and hashCode hashes the same four fields, which keeps the two consistent in hash
 * collections.
 */
package com.calterio.im.master.chat.model

import java.io.Serializable
import java.util.Objects

class ShareUserModel: Serializable{
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var type: Int = 0
    var typeinfo: String? = null
    var busi: String? = null

    constructor(){
    }
    /**
     * This constructor leaves typeinfo null, so any typeinfo that should count for equality must
     * be set afterwards.
     */
    constructor(uid: String,name: String,avatar: String,type: Int,busi: String){
        this.uid = uid
        this.name = name
        this.avatar = avatar
        this.type = type
        this.busi = busi
    }

    /**
     * Two instances that differ only in avatar or busi compare as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ShareUserModel) {
            return false
        }
        return type == other.type && typeinfo == other.typeinfo && uid == other.uid && name == other.name
    }

    override fun hashCode(): Int {
        return Objects.hash(*arrayOf<Any?>(this.type, this.typeinfo, this.uid,this.name ))
    }

}
