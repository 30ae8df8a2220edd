/*
 * Builds analytics reports for IM messages and passes them to MfwEventFacade. Each report method
 * fills a list of EventItemModel key/value pairs, using keys from ImEventKeyDeclaration. It
 * appends the app label from getImEventModelName and sends the list under a code from
 * ImEventCodeDeclaration. Received-message reports go through sendEventNoTrigger, which uses the
 * shared POLLING_TRIGGER. Send reports take the caller's trigger instead. The object holds no
 * state other than that one constant trigger.
 */
package com.calterio.im.common.event

import android.text.TextUtils
import com.calterio.core.MFWCore
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.eventsdk.EventItemModel
import com.calterio.core.eventsdk.MfwEventFacade

/**
 * IM的系列的track
 */
object ImEventTracker {

    /**
     * 定义 Merchant 的包名
     */
    const val MERCHANT_PACKAGE_NAME = "com.calterio.merchant"

    /**
     * 定义游记app的包名
     */
    const val ROADBOOK_PACKAGE_NAME = "com.calterio.roadbook"

    /**
     * 获取IM事件中的公共属性platform
     *
     * @return  根据包名返回对应的平台名称，无法识别时返回空字符串
     */
    fun getImEventModelName(): String {
        // The application context may be null; the safe call then skips the block, and orEmpty
        // turns the null into "", so callers never get null.
        return MFWCore.getApplicationContext()?.run {
            if (!TextUtils.isEmpty(packageName)) {
                // The match uses contains rather than equals, so a package such as
                // "com.calterio.roadbook.debug" still counts as roadbook. The roadbook check runs
                // first, so it wins if a name contains both package strings.
                if (packageName.contains(ROADBOOK_PACKAGE_NAME)) {
                    "途客APP的IM模块"
                } else if (packageName.contains(MERCHANT_PACKAGE_NAME)) {
                    "商家APP"
                } else {
                    ""
                }
            } else {
                ""
            }
        }.orEmpty()
    }

    /**
     * Built once when the object is first used, so every report sent without a trigger carries
     * this same UUID value from getOnlyUUID.
     */
    private val POLLING_TRIGGER = ClickTriggerModel(
        "PollingManager", null,
        "polling", null, null,
        ClickTriggerModel.getOnlyUUID(), null
    )

    /**
     * 指定的埋点的事件的方法
     * @param eventCode  事件的code
     * @param events  对应的参数
     * @param trigger 对应的trigger需要赋值
     */
    fun sendEvent(eventCode: String, events: ArrayList<EventItemModel>, trigger: ClickTriggerModel) {
        // Plain pass-through; the trigger supplied by the caller is sent unchanged.
        MfwEventFacade.sendEvent(eventCode, events, trigger)
    }

    /**
     * 指定的埋点的事件的方法
     * @param eventCode  指定的事件码的方法，如 e = XXX
     * @param events 指定的事件的Model类
     */
    fun sendEventNoTrigger(eventCode: String, events: ArrayList<EventItemModel>) {
        // Substitutes the shared POLLING_TRIGGER for the missing trigger, so these events cannot
        // be told apart by trigger UUID.
        MfwEventFacade.sendEvent(eventCode, events, POLLING_TRIGGER)
    }


    /**
     * 收到了IM的消息的事件上报
     */
    fun sendImMessageReceived(
        receiveUid: String?,
        sendUid: String?,
        msgId: String?,
        msgType: Int,
        type: Int?,
        typeInfo: String?,
        configInfo: String?
    ) {
        // Items are added in a fixed order with no err_code. msgType is a non-null Int and type a
        // nullable Int, unlike the String values used for send reports.
        ArrayList<EventItemModel>().run {
            add(EventItemModel(ImEventKeyDeclaration.receive_uid, receiveUid))
            add(EventItemModel(ImEventKeyDeclaration.send_uid, sendUid))
            add(EventItemModel(ImEventKeyDeclaration.msg_id, msgId))
            add(EventItemModel(ImEventKeyDeclaration.msg_type, msgType))
            add(EventItemModel(ImEventKeyDeclaration.type, type))
            add(EventItemModel(ImEventKeyDeclaration.type_info, typeInfo))
            add(EventItemModel(ImEventKeyDeclaration.config_info, configInfo))
            // The client time is taken here at report time, not supplied by the caller.
            add(EventItemModel(ImEventKeyDeclaration.c_time, System.currentTimeMillis()))
            add(EventItemModel(ImEventKeyDeclaration.platform, getImEventModelName()))
            sendEventNoTrigger(ImEventCodeDeclaration.IM_EVENTCODE_IM_MESSAGE_RECEIVED, this)
        }
    }

    /**
     * im消息发送出去的埋点上报
     */
    fun sendImMessageSendEvent(
        receiveUid: String?,
        sendUid: String?,
        msgId: String?,
        msgType: String?,
        type: String?,
        typeInfo: String?,
        configInfo: String?,
        cTime: Long,
        errCode: String?,
        trigger: ClickTriggerModel,
    ) {
        // This differs from the received report in four ways: all ids and types are Strings,
        // c_time comes from the caller's cTime, err_code is appended last, and the caller's
        // trigger is used.
        ArrayList<EventItemModel>().run {
            add(EventItemModel(ImEventKeyDeclaration.receive_uid, receiveUid))
            add(EventItemModel(ImEventKeyDeclaration.send_uid, sendUid))
            add(EventItemModel(ImEventKeyDeclaration.msg_id, msgId))
            add(EventItemModel(ImEventKeyDeclaration.msg_type, msgType))
            add(EventItemModel(ImEventKeyDeclaration.type, type))
            add(EventItemModel(ImEventKeyDeclaration.type_info, typeInfo))
            add(EventItemModel(ImEventKeyDeclaration.config_info, configInfo))
            add(EventItemModel(ImEventKeyDeclaration.c_time, cTime))
            add(EventItemModel(ImEventKeyDeclaration.platform, getImEventModelName()))
            add(EventItemModel(ImEventKeyDeclaration.err_code, errCode))
            sendEvent(ImEventCodeDeclaration.IM_EVENTCODE_IM_MESSAGE_SEND, this, trigger)
        }
    }
}
