/*
 * Packs the settings for opening a chat screen into an Intent and starts that screen. A
 * ChatLaunchHelper is filled only through its nested Builder. The Builder's subclass type argument
 * supplies the Activity class to start, and its setters write straight into the single helper it
 * created. ShareModelBuilder separately produces the ShareMessageRequestDataModel that
 * setShareMessage takes, and parseConfigFromUri turns query parameters into the ChatConfigModel
 * sent as configModel. launchChatActivity then copies every field into Intent extras under fixed
 * key strings, which the receiving Activity must read back with the same keys.
 */
package com.calterio.im.master.chat.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.request.data.ShareMessageRequestDataModel

import java.lang.reflect.ParameterizedType

open class ChatLaunchHelper {
    /**
     * Set only by the Builder's init from its generic argument; while it is null,
     * launchChatActivity does nothing.
     */
    private var chatActivityClass: Class<*>? = null
    private var cid: String? = null
    /**
     * Taken from setBaseParam's is_b argument and sent under the key isb.
     */
    private var isB: String? = null
    private var chatType: Int = 0
    private var connType: Int = 0
    private var connTypeInfo: String? = null
    /**
     * Stays null unless setConfigUri was called; it is sent under the key configModel either way.
     */
    private var confingModel: ChatConfigModel? = null
    private var shareModel: ShareMessageRequestDataModel? = null
    /**
     * Defaults to false when setIsFromList is never called.
     */
    private var isFromList: Boolean = false

    /**
     * Same as the three-argument form with no extra bundle.
     */
    fun launchChatActivity(context: Context?, trigger: ClickTriggerModel){
        launchChatActivity(context, trigger, null)
    }

    /**
     * Returns silently when context is null or no Activity class was resolved, so the caller gets
     * no error when the screen does not open.
     */
    fun launchChatActivity(context: Context?, trigger: ClickTriggerModel, args: Bundle?){
        if(context == null) return
        if(chatActivityClass != null) {
            val intent = Intent(context, chatActivityClass)
            // The trigger is cloned, so the Intent carries its own copy rather than the caller's
            // instance.
            intent.putExtra("click_trigger_model", trigger.clone())
            intent.putExtra("type", chatType)
            intent.putExtra("cid", cid)
            intent.putExtra("isb", isB)
            intent.putExtra("connType", connType)
            intent.putExtra("connTypeInfo", connTypeInfo)
            intent.putExtra("configModel", confingModel)
            intent.putExtra("shareModel", shareModel)
            intent.putExtra("isFromList", isFromList)
            // Merged after the fixed extras, so a key in args that matches one above, such as cid,
            // replaces the helper's value.
            if(args != null){
                intent.putExtras(args)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The type parameter names the Activity to start. init creates the helper and resolves that
     * class once, so each Builder instance configures exactly one helper.
     */
    open class Builder<ChatActivity>{
        private val launchHelper: ChatLaunchHelper

        init {
            launchHelper = ChatLaunchHelper()
            // genericSuperclass is a ParameterizedType only when Builder is subclassed with a
            // concrete argument, such as object : Builder<SomeActivity>() {}. A plain Builder<X>()
            // has Object as its superclass, so this cast throws ClassCastException. The argument
            // must also be a plain class, or the cast to Class<*> fails.
            val type = javaClass.genericSuperclass as ParameterizedType
            val genericType = type.actualTypeArguments[0]
            launchHelper.chatActivityClass = genericType as Class<*>
        }

        /**
         * Each call overwrites all five values. It returns Builder<*>, so chaining still works but
         * the type argument is lost.
         */
        fun setBaseParam(chatType: Int, connType: Int, connTypeInfo: String?, cid: String?, is_b: String): Builder<*> {
            launchHelper.chatType = chatType
            launchHelper.connType = connType
            launchHelper.connTypeInfo = connTypeInfo
            launchHelper.cid = cid
            launchHelper.isB = is_b
            return this
        }

        /**
         * Query parameters missing from the uri become null fields in the stored config.
         */
        fun setConfigUri(uri: Uri): Builder<*>{
            launchHelper.confingModel = parseConfigFromUri(uri)
            return this
        }

        fun setShareMessage(shareMessage: ShareMessageRequestDataModel): Builder<*> {
            launchHelper.shareModel = shareMessage
            return this
        }

        fun setIsFromList(fromList: Boolean): Builder<*> {
            launchHelper.isFromList = fromList
            return this
        }

        /**
         * Returns the same helper on every call, so setter calls made after build() still change
         * it.
         */
        fun build(): ChatLaunchHelper{
            return launchHelper
        }
    }

    /**
     * Each set…ShareParam call replaces the model built by any earlier call, so only the last one
     * counts. build() returns null if none was called. The model contents come entirely from
     * MessageRequestBuilder.
     */
    class ShareModelBuilder{
        private var shareMessageRequestDataModel: ShareMessageRequestDataModel? = null

        fun setGonglveShareParam(uid: String?, uname: String?, utype: Int, title: String?, desc: String?,
                                 share_url: String?, image: String?, oimg: String?, image_width: String?, image_height: String?): ShareModelBuilder {
            shareMessageRequestDataModel = MessageRequestBuilder.buildGonglveShareRequestData(uid, uname, utype,
                    title, desc, share_url, image, oimg, image_width, image_height)
            return this
        }

        fun setHtml5ShareParam(uid: String?, uname: String?, utype: Int, title: String?, desc: String?,
                               share_url: String?, image: String?, oimg: String?, image_width: String?, image_height: String?): ShareModelBuilder {
            shareMessageRequestDataModel = MessageRequestBuilder.buildHtml5ShareRequestData(uid, uname, utype,
                    title, desc, share_url, image, oimg, image_width, image_height)
            return this
        }

        fun setLocalShareParam(uid: String?, uname: String?, utype: Int, localplace_id: String?, title: String?, desc: String?,
                               share_url: String?, image: String?, oimg: String?, image_width: String?, image_height: String?): ShareModelBuilder {
            shareMessageRequestDataModel = MessageRequestBuilder.buildLocalShareRequestData(uid, uname, utype,localplace_id,
                    title, desc, share_url, image, oimg, image_width, image_height)
            return this
        }

        fun setMingPianShareParam(uid: String?, uname: String?, utype: Int, levelTitle: String?, levelDesc: String?,
                                  share_url: String?, image: String?, oimg: String?, image_width: String?, image_height: String?,
                                  detail: String?): ShareModelBuilder {
            shareMessageRequestDataModel = MessageRequestBuilder.buildMingpianShareRequestData(uid, uname, utype,
                    levelTitle, levelDesc, share_url, image, oimg, image_width, image_height, detail)
            return this
        }

        fun setPoiShareParam(uid: String?, uname: String?, utype: Int, title: String?, desc: String?,
                                  share_url: String?, image: String?, oimg: String?, detail: String?, poi_id: Int,
                             poi_name: String?): ShareModelBuilder {
            shareMessageRequestDataModel = MessageRequestBuilder.buildPoiShareRequestData(uid, uname, utype,
                    title, desc, share_url, image, oimg, detail, poi_id, poi_name)
            return this
        }

        fun setVideoShareParam(uid: String?, uname: String?, utype: Int, id: String?, title: String?,
                                  share_url: String?, image: String?, oimg: String?): ShareModelBuilder {
            shareMessageRequestDataModel = MessageRequestBuilder.buildVideoShareRequestData(uid, uname, utype,
                    id, title, share_url, image, oimg)
            return this
        }

        fun setWendaShareParam(uid: String?, uname: String?, utype: Int, title: String?, desc: String?,
                               share_url: String?, image: String?, oimg: String?, image_width: String?, image_height: String?): ShareModelBuilder {
            shareMessageRequestDataModel =  MessageRequestBuilder.buildWendaShareRequestData(uid, uname, utype,
                    title, desc, share_url, image, oimg, image_width, image_height)
            return this
        }

        fun setWengShareParam(uid: String?, uname: String?, utype: Int, title: String?, desc: String?,
                              share_url: String?, image: String?, oimg: String?, avatarUrl: String?, location: String?, id: String?): ShareModelBuilder {
            shareMessageRequestDataModel = MessageRequestBuilder.buildWengShareRequestData(uid, uname, utype,
                    title, desc, share_url, image, oimg, avatarUrl, location, id)
            return this
        }

        fun setYoujiShareParam(uid: String?, uname: String?, utype: Int, title: String?, desc: String?,
                               share_url: String?, image: String?, oimg: String?, image_width: String?, image_height: String?): ShareModelBuilder {
            shareMessageRequestDataModel = MessageRequestBuilder.buildYoujiShareRequestData(uid, uname, utype,
                    title, desc, share_url, image, oimg, image_width, image_height)
            return this
        }

        fun build(): ShareMessageRequestDataModel?{
            return shareMessageRequestDataModel
        }
    }

    companion object {
        /**
         * Copies eight query parameters into the config as raw strings, without parsing them; an
         * absent parameter leaves its field null.
         */
        private fun parseConfigFromUri(uri: Uri): ChatConfigModel{
            val config = ChatConfigModel()
            config.user_need_login = uri.getQueryParameter("user_need_login")
            config.could_talk = uri.getQueryParameter("could_talk")
            config.is_hidden_user_name = uri.getQueryParameter("is_hidden_user_name")
            config.is_hidden_avatar_image = uri.getQueryParameter("is_hidden_avatar_image")
            config.could_tap_avatar_image = uri.getQueryParameter("could_tap_avatar_image")
            config.could_send_audio_message = uri.getQueryParameter("could_send_audio_message")
            config.could_send_photo_message = uri.getQueryParameter("could_send_photo_message")
            config.could_send_location_message = uri.getQueryParameter("could_send_location_message")
            return config
        }
    }
}
