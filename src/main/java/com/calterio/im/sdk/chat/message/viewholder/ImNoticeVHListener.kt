/*
 * Callback a notice holder uses to fetch recalled-message content and to report re-edit taps.
 */
package com.calterio.im.sdk.chat.message.viewholder

import com.calterio.im.sdk.chat.message.base.ImBaseVHListener

import java.util.HashMap

/**
 * 系统消息相关的CallBack
 */
abstract class ImNoticeVHListener: ImBaseVHListener(){
    /**
     * 点击重新编辑
     */
    abstract fun onReEdit(messageId: String?)

    abstract fun getRollbackContentMap() : HashMap<String,String>

}
