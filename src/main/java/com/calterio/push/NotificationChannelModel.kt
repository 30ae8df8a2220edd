/*
 * Describes a notification channel as a plain model of name, description, ID, importance and
 * vibration flag, with chainable setters for the last two. The companion defines four preset
 * channels, each built fresh by its getter, and gathers them into channels. Nothing here registers
 * a channel with the system.
 */
package com.calterio.push

import android.app.NotificationManager

class NotificationChannelModel(var name: CharSequence, var desc: String, var id: String) {
    /**
     * New models start at IMPORTANCE_DEFAULT with vibration off. The setters return this, so a
     * getter can chain them straight after the constructor.
     */
    var importance = NotificationManager.IMPORTANCE_DEFAULT
    var vibration = false

    fun setImportance(importance: Int): NotificationChannelModel {
        this.importance = importance
        return this
    }

    fun setVibration(vibration: Boolean): NotificationChannelModel {
        this.vibration = vibration
        return this
    }

    companion object {
        /**
         * These are plain vals, set in declaration order when the companion initializes. channels
         * is declared after them and calls the getters that read them. Moving channels above them
         * would build models from values not yet set.
         */
        val CHANEL_NAME_GENERAL: CharSequence = "一般通知"
        val CHANEL_DESC_GENERAL = "一般通知"
        val CHANEL_ID_GENERAL = "channelIdGeneral"
        val CHANEL_NAME_UPDATE: CharSequence = "应用升级"
        val CHANEL_DESC_UPDATE = "应用升级"
        val CHANEL_ID_UPDATE = "appUpdate"
        val CHANEL_NAME_Message: CharSequence = "消息中心"
        val CHANEL_DESC_Message = "消息中心"
        val CHANEL_ID_Message = "messageCenter"
        val CHANEL_NAME_IM: CharSequence = "私信"
        val CHANEL_DESC_IM = "私信"
        val CHANEL_ID_IM = "IM"
        /**
         * Each entry calls a getter, and each getter builds a new model on every access, so this
         * list holds its own instances. Changing a model returned later does not change the
         * list.
         */
        val channels = listOf(
                imModel, generModel, generMessageModel,
                updateModel
        )

        val generMessageModel: NotificationChannelModel
            get() = NotificationChannelModel(CHANEL_NAME_Message, CHANEL_DESC_Message, CHANEL_ID_Message)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH)
        val generModel: NotificationChannelModel
            get() = NotificationChannelModel(CHANEL_NAME_GENERAL, CHANEL_DESC_GENERAL, CHANEL_ID_GENERAL)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH)
        val imModel: NotificationChannelModel
            get() = NotificationChannelModel(CHANEL_NAME_IM, CHANEL_DESC_IM, CHANEL_ID_IM)
                    .setImportance(NotificationManager.IMPORTANCE_HIGH)
        /**
         * Update is the only preset at IMPORTANCE_LOW; the other three are HIGH. Its
         * setVibration(false) only repeats the default.
         */
        val updateModel: NotificationChannelModel
            get() = NotificationChannelModel(CHANEL_NAME_UPDATE, CHANEL_DESC_UPDATE, CHANEL_ID_UPDATE)
                    .setVibration(false)
                    .setImportance(NotificationManager.IMPORTANCE_LOW)
    }
}
