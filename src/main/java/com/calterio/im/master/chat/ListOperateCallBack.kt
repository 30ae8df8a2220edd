/*
 * Callbacks for operations on chat list items: convert and resolve pass the affected User along
 * with an optional response, and top and follow changes pass the response together with the new
 * status.
 */
package com.calterio.im.master.chat

import com.calterio.im.master.chat.model.response.FollowResponseModel
import com.calterio.im.master.chat.model.response.ResolveResponseModel
import com.calterio.im.master.chat.model.response.TopResponseModel
import com.calterio.im.master.chat.model.response.User

interface ListOperateCallBack {
    fun onConvertCallBack(user: User, data: Any?)//转化
    fun onResolveCallBack(user: User, data: ResolveResponseModel?)//解决
    fun onChangeTopStatus(topResponseModel: TopResponseModel?, status: Boolean)//置顶状态改变
    fun onChangeFollowStatus(topResponseModel: FollowResponseModel?, status: Boolean)//关注状态改变
}
