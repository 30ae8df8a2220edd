/*
 * Contract for a tip manager that takes a callback and an Int visibility.
 */
package com.calterio.im.sdk.chat.manager

import com.calterio.im.sdk.chat.manager.impl.ImTipManager

interface IImTipManager : IImManager {
    fun setCallback(callback: ImTipManager.Callback)
    fun setTipVisiable(visibility: Int)
}
