/*
 * Listener that ChatListMaster keeps and hands to its ChatListPollingModel as
 * chatListPollingCallBack; the model's code decides when each method fires. onMessageNew is
 * overloaded by payload type, so passing a bare null needs an explicit type to resolve.
 */
package com.calterio.im.master.chat

import com.calterio.im.master.chat.model.IMCommonResponseModel
import com.calterio.im.master.chat.model.message.PoiMessageModel
import com.calterio.im.master.chat.model.message.TextMessageModel
import com.calterio.im.master.chat.model.response.User

interface ChatListPollingCallBack {

    fun onOtaStatus(commonResponseModel: IMCommonResponseModel?)
    fun onUserConvert(user:User)
    fun onUserResolve(user:User)
    fun onUserRefresh()
    fun onMsgTimeout(commonResponseModel: IMCommonResponseModel?)
    fun onMessageNew(user:User,model: TextMessageModel?)
    fun onMessageNew(user:User,model: PoiMessageModel?)
    fun onMsgRollingBack()
    fun onMessageNew(user:User,model:String?)
}
