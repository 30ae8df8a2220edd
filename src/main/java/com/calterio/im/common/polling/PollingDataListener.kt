/*
 * Receives batches of polled events. Implementers handle single events, while the default bundle
 * handler turns new-message batches into tracking events and one receipt request. For each
 * received message it notifies UnreadUtil, parses it, reports a received event and adds a receipt
 * entry. Both the event and the entry are stamped with the polling model's connection type when
 * one is known.
 */
package com.calterio.im.common.polling

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.calterio.core.login.LoginCommon
import com.calterio.im.common.event.ImEventTracker
import com.calterio.im.common.net.BaseImCallBack
import com.calterio.im.common.net.ImUniRequest
import com.calterio.im.master.chat.model.MessageReceiveModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import com.calterio.im.master.chat.model.request.ReceiptRequestModel
import com.calterio.im.master.chat.model.request.data.ReceiptRequestDataModel
import com.calterio.im.master.chat.model.response.ReceiptResponseModel
import com.calterio.im.master.chat.util.MessageParser
import com.calterio.im.master.chat.util.UnreadUtil
import com.calterio.melon.Melon
import com.calterio.log.Logger

interface PollingDataListener {

    fun onRecieved(action: String?, data: Any?)

    /**
     * An event and a receipt entry are made only for entries that are MessageReceiveModel and
     * carry a message MessageParser can parse. UnreadUtil sees every message, even one whose
     * parsing then fails. The receipt goes out once per bundle, after the loop.
     */
    fun onBundleMessageRecieved(pollingModel: PollingModel, action: String?, data: List<Any?>) {
        if (LoginCommon.DEBUG) {
            Logger.dump("PollingDataListener", data)
        }
        if (data.isNotEmpty() && PollingAction.ACTION_MSG_NEW == action) {
            val r = ReceiptRequestDataModel()
            for (obj in data) {
                if (obj is MessageReceiveModel) {
                    val msgModel = obj.message ?: continue
                    UnreadUtil.handleNewMsg(msgModel)
                    val bmi = MessageParser.parseMessageModel(msgModel) ?: continue
                    sendImMessageReceivedEvent(pollingModel, bmi)
                    r.messages.add(buildReceiptMessage(pollingModel, bmi))
                }
            }
            sendReceivedReceipt(r)
        }
    }

    private fun sendImMessageReceivedEvent(m: PollingModel?, bmi: BaseMessageItemModel) {
        val from_uid = LoginCommon.getUid()
        val to_uid = bmi.f_user.uid
        val msg_id = bmi.id
        val msg_type = bmi.type
        // The defaults of 0 and empty typeinfo stand when the model, its type model or conn is
        // null; in that case the receipt builder leaves its matching fields unset.
        var polling_mode: Int? = 0
        var typeinfo: String? = ""
        val conn = m?.pollingTypeModel?.conn
        if (conn != null) {
            polling_mode = conn.type
            typeinfo = conn.typeinfo
        }
        val configInfo = Gson().toJson(bmi.config)
        ImEventTracker.sendImMessageReceived(from_uid, to_uid, msg_id, msg_type, polling_mode, typeinfo, configInfo)
    }

    private fun sendReceivedReceipt(r: ReceiptRequestDataModel) {
        val receiptRequestModel = ReceiptRequestModel(r)
        // Both the receipt's response and its error are ignored, so a failed receipt is not
        // retried.
        Melon.add(ImUniRequest(object : BaseImCallBack<ReceiptRequestDataModel, ReceiptResponseModel>(receiptRequestModel, ReceiptResponseModel::class.java) {
            override fun onImResponse(model: ReceiptRequestDataModel?, resultModel: ReceiptResponseModel?) {
            }

            override fun onImErrorResponse(volleyError: VolleyError) {
            }
        }))
    }

    /**
     * The receiver is the logged-in user and the sender is the message's f_user. client_time is
     * the local clock when the receipt is built, not when the message arrived.
     */
    private fun buildReceiptMessage(m: PollingModel?, bmi: BaseMessageItemModel): ReceiptRequestDataModel.Message {
        val message = ReceiptRequestDataModel.Message()
        message.msg_id = bmi.id
        message.msg_type = bmi.type
        message.receive_uid = LoginCommon.getUid()
        message.send_uid = bmi.f_user.uid
        val conn: PollingTypeModel.Conn? = m?.pollingTypeModel?.conn
        if (conn != null) {
            message.type = conn.type
            message.type_info = conn.typeinfo
        }
        message.config_info = Gson().toJson(bmi.config)
        message.platform = ImEventTracker.getImEventModelName()
        message.client_time = System.currentTimeMillis()
        return message
    }

}
