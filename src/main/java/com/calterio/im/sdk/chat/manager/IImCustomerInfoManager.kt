/*
 * Contract for the customer info panel. ImCustomerInfoManager only stores what setChatInfo and
 * setExposureCallback receive and reads it in manage(), so call both before manage().
 */
package com.calterio.im.sdk.chat.manager

import androidx.fragment.app.FragmentManager

import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.im.sdk.chat.manager.impl.ImCustomerInfoManager

interface IImCustomerInfoManager : IImManager {
    fun isVisiable(): Boolean
    fun setChatInfo(
        fm: FragmentManager,
        cid: String?,
        preTrigger: ClickTriggerModel?,
        trigger: ClickTriggerModel?)
    fun setExposureCallback(callback: ImCustomerInfoManager.Callback)
    fun setVisiable(visibility: Boolean)
}
