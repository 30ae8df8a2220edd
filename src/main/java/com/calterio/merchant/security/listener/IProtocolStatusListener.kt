/*
 * Callback pair telling whether the user denied or granted a protocol.
 */
package com.calterio.merchant.security.listener

interface IProtocolStatusListener {
    fun onDenied()
    fun onGranted()
}
