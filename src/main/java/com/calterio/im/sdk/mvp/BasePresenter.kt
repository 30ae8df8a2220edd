/*
 * A presenter contract with two lifecycle calls, start and destroy; nothing here enforces their
 * order.
 */
package com.calterio.im.sdk.mvp

interface BasePresenter {

    fun start()

    fun destroy()
}
