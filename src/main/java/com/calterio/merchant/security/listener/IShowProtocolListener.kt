/*
 * Requests that a protocol be shown; the result goes to the listener passed in.
 */
package com.calterio.merchant.security.listener

interface IShowProtocolListener {
    fun onShowProtocol(listener: IProtocolStatusListener)
}
