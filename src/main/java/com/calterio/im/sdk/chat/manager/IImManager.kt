/*
 * Root contract for every chat manager, each exposing one manage() entry point.
 */
package com.calterio.im.sdk.chat.manager

interface IImManager {
    fun manage()
}
