/*
 * Converts raw chat messages into typed message models for display. parseMessageList passes each
 * message to parseMessageModel, whose numeric type picks a model class and, for most types, a
 * child node of the message content. The private getMessageModel deserializes that JSON with one
 * shared Gson instance. copyBaseMessageInfo then lays the envelope fields (ids, users, timestamps,
 * read state, thread config, notice) over the result. Types without a case become
 * UnsupportMessageModel, while a failed deserialization yields null and is left out of lists.
 */
package com.calterio.im.master.chat.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.calterio.core.login.LoginCommon
import com.calterio.im.master.chat.model.IMMessageItemModel
import com.calterio.im.master.chat.model.message.AudioMessageModel
import com.calterio.im.master.chat.model.message.CardMessageModel
import com.calterio.im.master.chat.model.message.CouponMessageModel
import com.calterio.im.master.chat.model.message.EvaluateMessageModel
import com.calterio.im.master.chat.model.message.FileMessageModel
import com.calterio.im.master.chat.model.message.GonglveMessageModel
import com.calterio.im.master.chat.model.message.ImageMessageModel
import com.calterio.im.master.chat.model.message.LocationMessageModel
import com.calterio.im.master.chat.model.message.MingpianMessageModel
import com.calterio.im.master.chat.model.message.NoticeMessageModel
import com.calterio.im.master.chat.model.message.PoiMessageModel
import com.calterio.im.master.chat.model.message.ProductMessageModel
import com.calterio.im.master.chat.model.message.RobotMessageModel
import com.calterio.im.master.chat.model.message.TextMessageModel
import com.calterio.im.master.chat.model.message.UnsupportMessageModel
import com.calterio.im.master.chat.model.message.VideoMessageModel
import com.calterio.im.master.chat.model.message.WendaMessageModel
import com.calterio.im.master.chat.model.message.WengMessageModel
import com.calterio.im.master.chat.model.message.YoujiMessageModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel

object MessageParser {
    private val gson = Gson()

    /**
     * Copies envelope fields from the raw message onto a parsed model. Sender and counterpart get
     * new User objects filled field by field, so a null f_user or c_user on the source gives a
     * User with null fields, never a null user. config and notice are written into the objects
     * already on baseMsg.
     */
    private fun copyBaseMessageInfo(baseMsg: BaseMessageItemModel, msgModel: IMMessageItemModel) {
        baseMsg.type = msgModel.type
        baseMsg.to_uid = msgModel.to_uid
        baseMsg.is_forward = msgModel.is_forward
        baseMsg.id = msgModel.id
        baseMsg.timestamp = msgModel.timestamp
        baseMsg.needretry = msgModel.needretry
        baseMsg.remoteRead = msgModel.remoteRead
        baseMsg.remoteReadID = msgModel.remoteReadID
        baseMsg.config.thread_key = msgModel.config?.thread_key
        baseMsg.config.thread_type = msgModel.config?.thread_type
        baseMsg.f_user = BaseMessageItemModel.User()
        baseMsg.f_user.uid = msgModel.f_user?.uid
        baseMsg.f_user.user_avatar =  msgModel.f_user?.user_avatar
        baseMsg.f_user.user_name = msgModel.f_user?.user_name
        baseMsg.c_user = BaseMessageItemModel.User()
        baseMsg.c_user.uid = msgModel.c_user?.uid
        baseMsg.c_user.user_avatar = msgModel.c_user?.user_avatar
        baseMsg.c_user.user_name = msgModel.c_user?.user_name
        baseMsg.notice.tip = msgModel.notice?.tip
        // A top-level text value in content becomes notice.text, and a missing or JSON null value
        // is skipped. A non-primitive value makes asString throw; that is caught and printed only
        // when LoginCommon.DEBUG is set, so the fields copied above still stand.
        try {
            msgModel.content?.apply {
                val textElement = get("text")
                if(textElement != null && !textElement.isJsonNull){
                    baseMsg.notice.text = textElement.asString
                }
            }
        }catch (e:Exception){
            if (LoginCommon.DEBUG) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Parses the whole content object, not a child node, into clazz, and returns null if Gson
     * fails.
     */
    fun <T> getMessageModel(message: IMMessageItemModel, clazz: Class<T>): T? {
        return getMessageModel(message, null, clazz)
    }

    /**
     * Builds a plain BaseMessageItemModel carrying only envelope fields, without reading any typed
     * payload.
     */
    fun parseBaseMessageModel(message: IMMessageItemModel): BaseMessageItemModel {
        val baseMessageModel = BaseMessageItemModel()
        copyBaseMessageInfo(baseMessageModel, message)
        return baseMessageModel
    }

    /**
     * A null list gives an empty result, and messages whose payload fails to parse are left out,
     * so the output can be shorter than the input.
     */
    fun parseMessageList(messages: List<IMMessageItemModel>?): List<BaseMessageItemModel> {
        val baseMsgs = ArrayList<BaseMessageItemModel>()
        messages?.forEach {
            val model = parseMessageModel(it)
            if (model != null) {
                baseMsgs.add(model)
            }
        }
        return baseMsgs
    }

    /**
     * Maps the numeric type to a model class. For example, type 11 reads content["youji"] into
     * YoujiMessageModel, while type 1 reads the whole content into TextMessageModel; types 8, 19
     * and any other unlisted value fall to UnsupportMessageModel.
     */
    fun parseMessageModel(message: IMMessageItemModel): BaseMessageItemModel? {
        val messageModel: BaseMessageItemModel? = when (message.type) {
            1 -> getMessageModel(message, TextMessageModel::class.java)
            2 -> getMessageModel(message, ImageMessageModel::class.java)
            3 -> {
                getMessageModel(message, LocationMessageModel::class.java)
            }
            4 -> getMessageModel(message, "card", CardMessageModel::class.java)
            5 -> {
                getMessageModel(message, "audio", AudioMessageModel::class.java)?.apply {
                    // The duration is read from the top level of content, not from the audio node
                    // parsed above.
                    duration = message.content["duration"].asInt
                }
            }
            6 ->getMessageModel(message,NoticeMessageModel::class.java)
            7 -> getMessageModel(message, RobotMessageModel::class.java)
            9 -> getMessageModel(message, "file", FileMessageModel::class.java)
            10 ->
                getMessageModel(message, CouponMessageModel::class.java)
            11 ->
                getMessageModel(message, "youji", YoujiMessageModel::class.java)
            12 ->
                getMessageModel(message, "wenda", WendaMessageModel::class.java)
            13 ->
                getMessageModel(message, "product", ProductMessageModel::class.java)
            14 ->
                getMessageModel(message, "mingpian", MingpianMessageModel::class.java)
            15 ->
                getMessageModel(message, "video", VideoMessageModel::class.java)
            16 ->
                getMessageModel(message, "weng", WengMessageModel::class.java)
            17 ->
                getMessageModel(message, "poi", PoiMessageModel::class.java)
            18 ->
                getMessageModel(message, "gonglve", GonglveMessageModel::class.java)
            // Types 20 and 21 both produce EvaluateMessageModel, with rank_num taken from the top
            // of content and left null when absent.
            20 ->
                getMessageModel(message, EvaluateMessageModel::class.java)?.apply {
                    rank_num = message.content["rank_num"]?.asInt
                }
            21 ->
                getMessageModel(message, EvaluateMessageModel::class.java)?.apply {
                    rank_num = message.content["rank_num"]?.asInt
                }
            else -> {
                //不支持的消息类型
                parseUnspportMessageModel(message)
            }
        }
        // Envelope fields are copied after deserialization so they overwrite any same-named values
        // Gson filled from the payload.
        if (messageModel != null) {
            copyBaseMessageInfo(messageModel, message)
            return messageModel
        }
        return null
    }

    /**
     * Used for unhandled types. The result carries only the envelope fields and is never null.
     */
    fun parseUnspportMessageModel(message: IMMessageItemModel): UnsupportMessageModel {
        var messageModel = UnsupportMessageModel()
        copyBaseMessageInfo(messageModel, message)
        return messageModel
    }

    /**
     * nodeName picks a direct child of content, such as audio or card, and a null or empty name
     * uses content itself. A missing child gives a null element, which Gson turns into a null
     * result.
     */
    private fun <T> getMessageModel(model: IMMessageItemModel, nodeName: String?, clazz: Class<T>): T? {
        //content节点下的直接节点名称，比如text、audio_file、image_file等
        val content: JsonElement? = if (TextUtils.isEmpty(nodeName)) {
            model.content
        } else {
            model.content[nodeName]
        }
        // Any parse failure is printed and reported as null, so callers treat bad payloads like
        // missing ones.
        try {
            return gson.fromJson(content, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
