/*
 * Assembles request models for sending typed chat messages, loading history pages, fetching user
 * info, uploading images and sharing content cards. The typed message builders go through
 * buildCommonRequestDataModel, which sets the role flag, message type, recipient and ptype fields.
 * They then fill content and wrap the result in MessageRequestModel. The share builders start from
 * buildShareCommonRequestData, set a type, fill one content sub-object and return the unwrapped
 * ShareMessageRequestDataModel. The type numbers match those MessageParser reads back, for example
 * 1 text, 2 image, 4 card, 5 audio and 11 youji.
 */
package com.calterio.im.master.chat.util

import android.text.TextUtils
import com.calterio.im.master.chat.model.request.HistoryRequestModel
import com.calterio.im.master.chat.model.request.MessageRequestModel
import com.calterio.im.master.chat.model.request.UploadImgRequestModel
import com.calterio.im.master.chat.model.request.UserInfoRequestModel
import com.calterio.im.master.chat.model.request.data.HistoryRequestDataModel
import com.calterio.im.master.chat.model.request.data.IMCommonRequestDataModel
import com.calterio.im.master.chat.model.request.data.ShareMessageRequestDataModel
import com.calterio.im.master.chat.model.request.data.UploadImgRequestDataModel
import com.calterio.im.master.chat.model.request.data.UserInfoRequestDataModel

object MessageRequestBuilder {
    /**
     * Page size for history requests, kept as a string because page.num takes it as is.
     */
    private val PageNum = "30"

    /**
     * Text messages use type 1, which MessageParser reads back as TextMessageModel from the whole
     * content.
     */
    fun buildTextMessageRequestModel(mfwid: String?, to_uid: String?, text: String?, ptype: Int?, typeinfo: String?): MessageRequestModel {
        val model = buildCommonRequestDataModel(1, mfwid, to_uid, ptype, typeinfo)
        // Only text is set on content; every other content field keeps the default of the new
        // model.
        model.message.content.text = text
        return MessageRequestModel(model)
    }

    /**
     * Audio uses type 5. content.audio_file holds the fixed string audio_file rather than any file
     * data, and duration is stored as given with no range check.
     */
    fun buildAudioMessageRequestModel(mfwid: String?, to_uid: String?, duration: Int, ptype: Int?, typeinfo: String?): MessageRequestModel {
        val model = buildCommonRequestDataModel(5, mfwid, to_uid, ptype, typeinfo)
        model.message.content.audio_file = "audio_file"
        model.message.content.duration = duration
        return MessageRequestModel(model)
    }

    /**
     * Image messages use type 2 and, like the upload request, set content.image_file to the fixed
     * string image_file.
     */
    fun buildImageMessageRequestModel(mfwid: String?, to_uid: String?, ptype: Int?, typeinfo: String?): MessageRequestModel {
        val model = buildCommonRequestDataModel(2, mfwid, to_uid, ptype, typeinfo)
        model.message.content.image_file = "image_file"
        return MessageRequestModel(model)
    }

    /**
     * Location uses type 3. lat and lng may be null and are passed through unchanged.
     */
    fun buildLocationMessageRequestModel(mfwid: String?, to_uid: String?, lat: Double?, lng: Double?, ptype: Int?, typeinfo: String?): MessageRequestModel {
        val model = buildCommonRequestDataModel(3, mfwid, to_uid, ptype, typeinfo)
        model.message.content.lat = lat
        model.message.content.lng = lng
        return MessageRequestModel(model)
    }

    /**
     * Card messages use type 4 but fill no content, so only the common fields are set.
     */
    fun buildCardMessageRequestModel(mfwid: String?, to_uid: String?, ptype: Int?, typeinfo: String?): MessageRequestModel {
        val model = buildCommonRequestDataModel(4, mfwid, to_uid, ptype, typeinfo)
        return MessageRequestModel(model)
    }

    /**
     * Robot messages use type 7 and carry text the same way as type 1.
     */
    fun buildRobotMessageRequestModel(mfwid: String?, to_uid: String?, text: String?,ptype: Int?,typeinfo:String?): MessageRequestModel {
        val model = buildCommonRequestDataModel(7, mfwid, to_uid,ptype,typeinfo)
        model.message.content.text = text
        return MessageRequestModel(model)
    }

    /**
     * Builds a history page request keyed by msgId, with a page size of PageNum (30). An empty or
     * null to_uid leaves message.to_uid at whatever the new HistoryRequestDataModel holds by
     * default, so the request is then sent without a recipient value from this method.
     */
    fun buildHistoryRequestModel(to_uid: String?, msgId: String, ptype: Int?, typeinfo: String?): HistoryRequestModel {
        val model = HistoryRequestDataModel()
        if (!TextUtils.isEmpty(to_uid)) {
            model.message.to_uid = to_uid
        }
        model.page.num = PageNum
        model.page.msg_id = msgId
        model.ptype.type = ptype
        model.ptype.typeinfo = typeinfo
        return HistoryRequestModel(model)
    }

    /**
     * Requests profile data for c_uid, with only the ptype fields added. No role or message fields
     * are set.
     */
    fun buildUserInfoRequestModel(c_uid: String?,ptype: Int? ,typeinfo:String?): UserInfoRequestModel {
        val model = UserInfoRequestDataModel()
        model.user.c_uid = c_uid
        model.ptype.type = ptype
        model.ptype.typeinfo = typeinfo
        return UserInfoRequestModel(model)
    }

    /**
     * Upload requests reuse image type 2 and the fixed image_file content value. They put isB
     * straight into role.is_b instead of going through the common builder.
     */
    fun buildUploadRequestModel(isB: String, to_uid: String?, ptype: Int?, typeinfo: String?): UploadImgRequestModel {
        val model = UploadImgRequestDataModel()
        model.message.content.image_file = "image_file"
        model.message.to_uid = to_uid
        model.message.type = 2
        model.ptype.type = ptype
        model.ptype.typeinfo = typeinfo
        model.role.is_b = isB
        return UploadImgRequestModel(model)
    }

    /**
     * 构建通用请求model
     * @param type 消息类型
     */
    private fun buildCommonRequestDataModel(type: Int, mfwid: String?, to_uid: String?, ptype: Int?, typeinfo:String?): IMCommonRequestDataModel {
        // The mfwid argument is stored in role.is_b. Each typed message builder above passes its
        // own mfwid through unchanged, and the ptype fields are copied even when null.
        val commonRequestModel = IMCommonRequestDataModel()
        commonRequestModel.role.is_b = mfwid
        commonRequestModel.message.type = type
        commonRequestModel.message.to_uid = to_uid
        commonRequestModel.ptype.type = ptype
        commonRequestModel.ptype.typeinfo = typeinfo
        return commonRequestModel
    }

    /**
     * Common starting point for every share builder. It fills the same role, recipient and ptype
     * fields as the common builder, but leaves message.type for the caller to set.
     */
    private fun buildShareCommonRequestData(mfwid: String?, to_uid: String?, ptype: Int?, typeinfo: String?): ShareMessageRequestDataModel {
        val commonRequestModel = ShareMessageRequestDataModel()
        commonRequestModel.role.is_b = mfwid
        commonRequestModel.message.to_uid = to_uid
        commonRequestModel.ptype.type = ptype
        commonRequestModel.ptype.typeinfo = typeinfo
        return commonRequestModel
    }

    /**
     * HTML5 pages are shared as type 4 in content.card, the same node MessageParser reads for card
     * messages.
     */
    fun buildHtml5ShareRequestData(mfwid: String?, to_uid: String?,
                                   ptype: Int?, typeinfo: String?,
                                   title: String?,
                                   description: String?, oimg: String?,
                                   url: String?, fromType: String?, shareType: String?
    ): ShareMessageRequestDataModel {
        val commonRequestModel = buildShareCommonRequestData(mfwid, to_uid, ptype, typeinfo)
        // The type is set after the shared fields; skipping this line would leave it at whatever
        // the new model holds.
        commonRequestModel.message.type = 4
        commonRequestModel.message.content.card.title = title
        commonRequestModel.message.content.card.description = description
        commonRequestModel.message.content.card.image.oimg = oimg
        commonRequestModel.message.content.card.url = url
        commonRequestModel.message.content.card.share_from = fromType
        commonRequestModel.message.content.card.share_type = shareType
        return commonRequestModel
    }

    /**
     * Wenda shares use type 12 and content.wenda, matching the wenda node MessageParser reads for
     * that type. The fields mirror the card builder.
     */
    fun buildWendaShareRequestData(mfwid: String?, to_uid: String?,
                                   ptype: Int?, typeinfo: String?,
                                   title: String?,
                                   description: String?, oimg: String?,
                                   url: String?, fromType: String?, shareType: String?
    ): ShareMessageRequestDataModel {
        val commonRequestModel = buildShareCommonRequestData(mfwid, to_uid, ptype, typeinfo)
        commonRequestModel.message.type = 12
        commonRequestModel.message.content.wenda.title = title
        commonRequestModel.message.content.wenda.description = description
        commonRequestModel.message.content.wenda.image.oimg = oimg
        commonRequestModel.message.content.wenda.url = url
        commonRequestModel.message.content.wenda.share_from = fromType
        commonRequestModel.message.content.wenda.share_type = shareType
        return commonRequestModel
    }

    /**
     * Gonglve shares use type 18 and content.gonglve, with the same title, description, image,
     * url, share_from and share_type fields as the card builder.
     */
    fun buildGonglveShareRequestData(mfwid: String?, to_uid: String?,
                                     ptype: Int?, typeinfo: String?, title: String?,
                                     description: String?, oimg: String?, url: String?,
                                     fromType: String?, shareType: String?
    ): ShareMessageRequestDataModel {
        val commonRequestModel = buildShareCommonRequestData(mfwid, to_uid, ptype, typeinfo)
        commonRequestModel.message.type = 18
        commonRequestModel.message.content.gonglve.title = title
        commonRequestModel.message.content.gonglve.description = description
        commonRequestModel.message.content.gonglve.image.oimg = oimg
        commonRequestModel.message.content.gonglve.url = url
        commonRequestModel.message.content.gonglve.share_from = fromType
        commonRequestModel.message.content.gonglve.share_type = shareType
        return commonRequestModel
    }

    /**
     * Youji shares use type 11 and content.youji; MessageParser turns the same node back into
     * YoujiMessageModel.
     */
    fun buildYoujiShareRequestData(mfwid: String?, to_uid: String?,
                                   ptype: Int?, typeinfo: String?,
                                   title: String?,
                                   description: String?, oimg: String?,
                                   url: String?, fromType: String?, shareType: String?
    ): ShareMessageRequestDataModel {
        val commonRequestModel = buildShareCommonRequestData(mfwid, to_uid,
                ptype, typeinfo)
        commonRequestModel.message.type = 11
        commonRequestModel.message.content.youji.title = title
        commonRequestModel.message.content.youji.description = description
        commonRequestModel.message.content.youji.image.oimg = oimg
        commonRequestModel.message.content.youji.url = url
        commonRequestModel.message.content.youji.share_from = fromType
        commonRequestModel.message.content.youji.share_type = shareType
        return commonRequestModel
    }


    /**
     * Video shares use type 15 and set only title, image, share_from and share_type. No
     * description or url is sent.
     */
    fun buildVideoShareRequestData(mfwid: String?, to_uid: String?,
                                   ptype: Int?, typeinfo: String?,
                                   title: String?,
                                   oimg: String?,
                                   fromType: String?, shareType: String?
    ): ShareMessageRequestDataModel {
        val commonRequestModel = buildShareCommonRequestData(mfwid, to_uid, ptype, typeinfo)
        commonRequestModel.message.type = 15
        commonRequestModel.message.content.video.title = title
        commonRequestModel.message.content.video.image.oimg = oimg
        commonRequestModel.message.content.video.share_from = fromType
        commonRequestModel.message.content.video.share_type = shareType
        return commonRequestModel
    }

    /**
     * Poi shares use type 17 and add poi_type, an Int passed through unchanged, to the usual card
     * fields.
     */
    fun buildPoiShareRequestData(mfwid: String?, to_uid: String?,
                                 ptype: Int?, typeinfo: String?,
                                 title: String?,
                                 description: String?, oimg: String?,
                                 url: String?, fromType: String?, poiType: Int, shareType: String?
    ): ShareMessageRequestDataModel {
        val commonRequestModel = buildShareCommonRequestData(mfwid, to_uid, ptype, typeinfo)
        commonRequestModel.message.type = 17
        commonRequestModel.message.content.poi.title = title
        commonRequestModel.message.content.poi.description = description
        commonRequestModel.message.content.poi.image.oimg = oimg
        commonRequestModel.message.content.poi.url = url
        commonRequestModel.message.content.poi.share_from = fromType
        commonRequestModel.message.content.poi.poi_type = poiType
        commonRequestModel.message.content.poi.share_type = shareType
        return commonRequestModel
    }

    /**
     * Mingpian shares use type 14 and carry level and detail in place of share_from.
     */
    fun buildMingpianShareRequestData(mfwid: String?, to_uid: String?,
                                      ptype: Int?, typeinfo: String?,
                                      title: String?,
                                      level: String?,
                                      description: String?, oimg: String?,
                                      url: String?, detail: String?, shareType: String?
    ): ShareMessageRequestDataModel {
        val commonRequestModel = buildShareCommonRequestData(mfwid, to_uid, ptype, typeinfo)
        commonRequestModel.message.type = 14
        commonRequestModel.message.content.mingpian.title = title
        // level arrives as text and is converted with Integer.parseInt. A null or non-numeric
        // value throws NumberFormatException out of this builder before any model is returned.
        commonRequestModel.message.content.mingpian.level = Integer.parseInt(level)
        commonRequestModel.message.content.mingpian.description = description
        commonRequestModel.message.content.mingpian.image.oimg = oimg
        commonRequestModel.message.content.mingpian.url = url
        commonRequestModel.message.content.mingpian.detail = detail
        commonRequestModel.message.content.mingpian.share_type = shareType
        return commonRequestModel
    }

    /**
     * Local shares are sent as type 13 in content.product, the node MessageParser reads into
     * ProductMessageModel. price and discount are kept as strings.
     */
    fun buildLocalShareRequestData(mfwid: String?, to_uid: String?,
                                   ptype: Int?, typeinfo: String?,
                                   title: String?,
                                   description: String?, oimg: String?,
                                   url: String?, price: String?, discount: String?, shareType: String?
    ): ShareMessageRequestDataModel {
        val commonRequestModel = buildShareCommonRequestData(mfwid, to_uid, ptype, typeinfo)
        commonRequestModel.message.type = 13
        commonRequestModel.message.content.product.title = title
        commonRequestModel.message.content.product.description = description
        commonRequestModel.message.content.product.image.oimg = oimg
        commonRequestModel.message.content.product.url = url
        commonRequestModel.message.content.product.price = price
        commonRequestModel.message.content.product.discount = discount
        commonRequestModel.message.content.product.share_type = shareType
        return commonRequestModel
    }

    /**
     * Weng shares use type 16 and content.weng. They add avatar_url and location to the card
     * fields and leave out share_from.
     */
    fun buildWengShareRequestData(mfwid: String?, to_uid: String?,
                                  ptype: Int?, typeinfo: String?,
                                  title: String?,
                                  avatar_url: String?,
                                  description: String?, oimg: String?,
                                  url: String?, location: String?, shareType: String?
    ): ShareMessageRequestDataModel {
        val commonRequestModel = buildShareCommonRequestData(mfwid, to_uid, ptype, typeinfo)
        commonRequestModel.message.type = 16
        commonRequestModel.message.content.weng.title = title
        commonRequestModel.message.content.weng.avatar_url = avatar_url
        commonRequestModel.message.content.weng.description = description
        commonRequestModel.message.content.weng.image.oimg = oimg
        commonRequestModel.message.content.weng.url = url
        commonRequestModel.message.content.weng.location = location
        commonRequestModel.message.content.weng.share_type = shareType
        return commonRequestModel
    }
}
