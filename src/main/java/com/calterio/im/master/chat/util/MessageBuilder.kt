/*
 * Creates the message models the chat shows for text, image, location, notice, robot, injected and
 * shared content. Each build method sets a numeric type code and fills in the sender through
 * addBaseMessageInfo. That method reads the shared chatName and chatAvatarUrl and the logged-in
 * account from LoginCommon. buildShareMessageModel instead turns a share request into the matching
 * share message and always stamps the logged-in user as its sender. Timestamps are in seconds.
 */
package com.calterio.im.master.chat.util

import android.text.TextUtils

import com.calterio.core.login.LoginCommon
import com.calterio.im.master.chat.model.message.CardMessageModel
import com.calterio.im.master.chat.model.message.DataModel
import com.calterio.im.master.chat.model.message.GonglveMessageModel
import com.calterio.im.master.chat.model.message.ImageMessageModel
import com.calterio.im.master.chat.model.message.InjectMessageModel
import com.calterio.im.master.chat.model.message.LocationMessageModel
import com.calterio.im.master.chat.model.message.MingpianMessageModel
import com.calterio.im.master.chat.model.message.NoticeMessageModel
import com.calterio.im.master.chat.model.message.PoiMessageModel
import com.calterio.im.master.chat.model.message.ProductMessageModel
import com.calterio.im.master.chat.model.message.RobotMessageModel
import com.calterio.im.master.chat.model.message.TextMessageModel
import com.calterio.im.master.chat.model.message.VideoMessageModel
import com.calterio.im.master.chat.model.message.WendaMessageModel
import com.calterio.im.master.chat.model.message.WengMessageModel
import com.calterio.im.master.chat.model.message.YoujiMessageModel
import com.calterio.im.master.chat.model.message.base.BaseImageMessageModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import com.calterio.im.master.chat.model.request.ShareMessageRequestModel
import com.calterio.im.master.chat.model.request.data.ShareMessageRequestDataModel
import com.calterio.im.master.chat.model.response.UserInfoResponseModel

object MessageBuilder {
    /**
     * Global state read by every addBaseMessageInfo call. A non-empty chatAvatarUrl makes all
     * built messages use these two values as the sender's name and avatar, whatever uid is passed.
     */
    var chatName: String? = null
    var chatAvatarUrl: String? = null
    val CHAT_AVATAR_URL = "chat_avatar_url"
    val CHAT_NMAE = "chat_name"

    /**
     * 构建图片消息
     * @param imguri
     * @param localimg
     */
    fun buildImageMessageModel(uid: String, imguri: String, localimg: String): ImageMessageModel {
        val messageModel = ImageMessageModel()
        // Type code 2. The other builders here use 1, 3, 6, 7 and 8, and the share cases use 4 and
        // 11 to 18, so no code is shared.
        messageModel.type = 2
        addBaseMessageInfo(messageModel, uid)
        // image_file holds the literal text image_file, not a path; the picture itself is
        // referenced through bimg and localimg.
        messageModel.image_file = "image_file"
        messageModel.image.bimg = imguri
        messageModel.image.localimg = localimg
        return messageModel
    }

    fun buildLocationMessageModel(uid: String, lat: Double, lag: Double): LocationMessageModel {
        val messageModel = LocationMessageModel()
        messageModel.type = 3
        addBaseMessageInfo(messageModel, uid)
        messageModel.lat = lat
        // The lag argument is stored as lng.
        messageModel.lng = lag
        return messageModel
    }

    fun buildNoticeMessageModel(uid: String, tip: String): NoticeMessageModel {
        val messageModel = NoticeMessageModel()
        messageModel.type = 6
        addBaseMessageInfo(messageModel, uid)
        messageModel.notice.tip = tip
        return messageModel
    }

    fun buildRobotMessageModel(uid: String, content: String): RobotMessageModel {
        val robotMessageModel = RobotMessageModel()
        // Robot messages go through the same sender rules, so their name and avatar also depend on
        // chatAvatarUrl and uid.
        robotMessageModel.type = 7
        addBaseMessageInfo(robotMessageModel, uid)
        robotMessageModel.text = content
        return robotMessageModel
    }

    /**
     * 构建分享消息，model是请求数据的model
     */
    fun buildShareMessageModel(model: ShareMessageRequestModel?): BaseMessageItemModel? {
        var messageModel: BaseImageMessageModel? = null
        // Returns null when the request, its data or its body is missing. The body is then cast to
        // ShareMessageRequestDataModel, so any other body type throws ClassCastException.
        if (model == null || model.requestData == null || model.requestData.body == null) {
            return null
        }
        val message = (model.requestData.body as ShareMessageRequestDataModel).message
        val content = message.content
        val type = (model.requestData.body as ShareMessageRequestDataModel).message.type
        // Each case reads the matching sub-object of content; for example, type 11 reads
        // content.youji. The copied fields differ by case. The card case copies no share_type or
        // share_from, and the video case copies no description or url. The product case adds price
        // and discount, mingpian adds level and detail, and weng adds avatar_url and location.
        when (type) {
            17 -> {
                messageModel = PoiMessageModel()
                messageModel.title = content.poi.title
                messageModel.description = content.poi.description
                messageModel.image.oimg = content.poi.image.oimg
                messageModel.image.bimg = content.poi.image.oimg //暂且使用一样的，此处需传真实的bimg
                messageModel.url = content.poi.url
                messageModel.share_type = content.poi.share_type
                messageModel.share_from = content.poi.share_from
            }
            11 -> {
                messageModel = YoujiMessageModel()
                messageModel.title = content.youji.title
                messageModel.description = content.youji.description
                messageModel.image.oimg = content.youji.image.oimg
                messageModel.image.bimg = content.youji.image.oimg //暂且使用一样的，此处需传真实的bimg
                messageModel.url = content.youji.url
                messageModel.share_type = content.youji.share_type
                messageModel.share_from = content.youji.share_from
            }
            12 -> {
                messageModel = WendaMessageModel()
                messageModel.title = content.wenda.title
                messageModel.description = content.wenda.description
                messageModel.image.oimg = content.wenda.image.oimg
                messageModel.image.bimg = content.wenda.image.oimg //暂且使用一样的，此处需传真实的bimg
                messageModel.url = content.wenda.url
                messageModel.share_type = content.wenda.share_type
                messageModel.share_from = content.wenda.share_from
            }
            14 -> {
                messageModel = MingpianMessageModel()
                messageModel.title = content.mingpian.title
                messageModel.description = content.mingpian.description
                messageModel.image.oimg = content.mingpian.image.oimg
                messageModel.image.bimg = content.mingpian.image.oimg //暂且使用一样的，此处需传真实的bimg
                messageModel.url = content.mingpian.url
                messageModel.share_type = content.mingpian.share_type
                messageModel.level = content.mingpian.level
                messageModel.detail = content.mingpian.detail
            }
            4 -> {
                messageModel = CardMessageModel()
                messageModel.title = content.card.title
                messageModel.description = content.card.description
                messageModel.url = content.card.url
                messageModel.image.oimg = content.card.image.oimg
                messageModel.image.bimg = content.card.image.oimg //暂且使用一样的，此处需传真实的bimg
            }
            13 -> {
                messageModel = ProductMessageModel()
                messageModel.title = content.product.title
                messageModel.description = content.product.description
                messageModel.image.oimg = content.product.image.oimg
                messageModel.image.bimg = content.product.image.oimg //暂且使用一样的，此处需传真实的bimg
                messageModel.url = content.product.url
                messageModel.price = content.product.price
                messageModel.discount = content.product.discount
                messageModel.share_type = content.product.share_type
            }
            15 -> {
                messageModel = VideoMessageModel()
                messageModel.title = content.video.title
                messageModel.image.oimg = content.video.image.oimg
                messageModel.image.bimg = content.video.image.oimg //暂且使用一样的，此处需传真实的bimg
                messageModel.share_type = content.video.share_type
                messageModel.share_from = content.video.share_from
            }
            18 -> {
                messageModel = GonglveMessageModel()
                messageModel.title = content.gonglve.title
                messageModel.description = content.gonglve.description
                messageModel.image.oimg = content.gonglve.image.oimg
                messageModel.image.bimg = content.gonglve.image.oimg //暂且使用一样的，此处需传真实的bimg
                messageModel.url = content.gonglve.url
                messageModel.share_type = content.gonglve.share_type
                messageModel.share_from = content.gonglve.share_from
            }
            16 -> {
                messageModel = WengMessageModel()
                messageModel.title = content.weng.title
                messageModel.description = content.weng.description
                messageModel.image.oimg = content.weng.image.oimg
                messageModel.image.bimg = content.weng.image.oimg //暂且使用一样的，此处需传真实的bimg
                messageModel.url = content.weng.url
                messageModel.share_type = content.weng.share_type
                messageModel.avatar_url = content.weng.avatar_url
                messageModel.location = content.weng.location
            }
            else -> {
                // messageModel is still null here, so a type with no case gives null.
                return messageModel
            }
        }
        // Common fields are filled after the when, so each case sets only its own content. The
        // sender is always the logged-in user from LoginCommon, never chatName or chatAvatarUrl;
        // name and avatar are empty when no account is present.
        if (messageModel != null) {
            messageModel.type = (model.requestData.body as ShareMessageRequestDataModel).message.type
            // Dividing milliseconds by 1000 gives whole seconds; for example, 12345 ms becomes 12.
            messageModel.timestamp = System.currentTimeMillis() / 1000
            messageModel.f_user.uid = LoginCommon.getUid()
            messageModel.f_user.user_name = if (LoginCommon.getAccount() != null) LoginCommon.getAccount().uname else ""
            messageModel.f_user.user_avatar = if (LoginCommon.getAccount() != null) LoginCommon.getAccount().header else ""
        }
        return messageModel
    }

    /**
     * 构建文本消息
     * @param content
     */
    fun buildTextMessageModel(uid: String, content: String): TextMessageModel {
        val messageModel = TextMessageModel()
        messageModel.type = 1
        addBaseMessageInfo(messageModel, uid)
        messageModel.text = content
        return messageModel
    }


    /**
     * Copies the display fields of actionList.data one by one. It wraps the type, title and data
     * of that data's action in a new DataModel.
     */
    fun getInjectMessageModel(uid: String, actionList: UserInfoResponseModel.ActionList): InjectMessageModel {
        val injectMessageModel = InjectMessageModel()
        injectMessageModel.type = 8
        addBaseMessageInfo(injectMessageModel, uid)
        injectMessageModel.title = actionList.data.title
        injectMessageModel.price = actionList.data.price
        injectMessageModel.suffix = actionList.data.suffix
        injectMessageModel.tag = actionList.data.tag
        injectMessageModel.image_url = actionList.data.image_url
        injectMessageModel.desc = actionList.data.desc
        injectMessageModel.url = actionList.data.url
        val actionData = actionList.data.action

        val model = DataModel()
        model.type = actionData.type
        model.title = actionData.title
        model.data = actionData.data

        injectMessageModel.action = model
        return injectMessageModel
    }

    /**
     * 添加基础消息
     * @param baseMessageModel
     */
    private fun addBaseMessageInfo(baseMessageModel: BaseMessageItemModel, uid: String): BaseMessageItemModel {
        // Sender rules, checked in order. A non-empty chatAvatarUrl wins and sets chatName
        // (possibly null) together with that avatar. Otherwise, a uid equal to
        // LoginCommon.getUid() takes the account's uname and header. Any other uid, including an
        // empty one, gets an empty name and avatar; for example, with chatAvatarUrl empty and a
        // stranger's uid, both fields become "".
        baseMessageModel.timestamp = System.currentTimeMillis() / 1000
        baseMessageModel.f_user.uid = uid
        if (!TextUtils.isEmpty(chatAvatarUrl)) {
            baseMessageModel.f_user.user_name = chatName
            baseMessageModel.f_user.user_avatar = chatAvatarUrl
        } else {
            if (!TextUtils.isEmpty(uid) && uid == LoginCommon.getUid()) {
                baseMessageModel.f_user.user_name = LoginCommon.getAccount().uname
                baseMessageModel.f_user.user_avatar = LoginCommon.getAccount().header
            } else {
                baseMessageModel.f_user.user_name = ""
                baseMessageModel.f_user.user_avatar = ""
            }
        }
        // Returns the same object it was given, so callers may ignore the result.
        return baseMessageModel
    }

}
