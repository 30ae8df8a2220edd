/*
 * Holds push setup values as mutable fields that callers fill in before use: context, resources,
 * receiver actions and vendor push keys. Most fields are public vars, but context and the small
 * icon have private setters.
 */
package com.calterio.push

import android.app.Application
import android.content.Context
import androidx.annotation.DrawableRes

open class PushConfiguration (mContext: Context) {
    /**
     * Set from the constructor argument; the private setter leaves no way to replace it from
     * outside.
     */
    var context: Context? = mContext
        private set
    var application: Application? = null
    var pushAuthUrl: String? = null
    var pushSmallIconRes = 0
        private set
    var pushSoundRes: String? = null
    var isSoundEnable = false
    var receiverMainAction: String? = null
    var receiverDeleteAction: String? = null
    var xiaomi_push_id: String? = null
    var xiaomi_push_key: String? = null
    var oppo_push_key: String? = null
    var oppo_push_secret: String? = null

    // The Java-style setters that Kotlin callers (MerchantInitial, PushJobService) use; Kotlin reaches a property's
    // own setter only as an assignment, so these stand beside them under other JVM names.
    @JvmName("soundEnable")
    fun setSoundEnable(soundEnable: Boolean) {
        isSoundEnable = soundEnable
    }

    @JvmName("application")
    fun setApplication(application: Application?) {
        this.application = application
    }

    @JvmName("pushSoundRes")
    fun setPushSoundRes(pushSoundRes: String?) {
        this.pushSoundRes = pushSoundRes
    }

    @JvmName("receiverMainAction")
    fun setReceiverMainAction(receiverMainAction: String?) {
        this.receiverMainAction = receiverMainAction
    }

    @JvmName("receiverDeleteAction")
    fun setReceiverDeleteAction(receiverDeleteAction: String?) {
        this.receiverDeleteAction = receiverDeleteAction
    }

    /**
     * This is the only way to change pushSmallIconRes, since that property's setter is private.
     * The annotation marks the value as a drawable resource ID.
     */
    fun setPushSmallIconRes(@DrawableRes pushSmallIconRes: Int, color: Int) {
        this.pushSmallIconRes = pushSmallIconRes
    }
}
