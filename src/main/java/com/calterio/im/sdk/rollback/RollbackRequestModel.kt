/*
 * Builds the message.rollback request around a RollbackMessage, which holds the message id, the
 * recipient uid, the message time and nested role and ptype holders.
 */
package com.calterio.im.sdk.rollback

import com.calterio.im.common.net.BaseImRequestModel

class RollbackRequestModel(data: RollbackMessage) : BaseImRequestModel<RollbackRequestModel.RollbackMessage>(data) {

    override fun getRequestEvent(): String {
        return "message.rollback"
    }
    /**
     * Returns 1, as the add-tag and remove-tag requests also do; the two tag query requests return
     * 0.
     */
    override fun getMethod(): Int {
        return 1
    }

    class Role{
        var is_b:String? = null
    }
    class Ptype{
        var type:Int = 0
        var typeinfo:String? = null
    }
    class RollbackMessage{
        var msg_id:String? = null
        var to_uid:String? = null
        /**
         * Nullable, so the time can stay unset, while role and ptype always start as empty
         * objects.
         */
        var msg_time:Long? = null
        var role:Role = Role()
        var ptype:Ptype = Ptype()
    }
}
