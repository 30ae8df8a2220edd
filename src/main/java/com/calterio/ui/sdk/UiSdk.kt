package com.calterio.ui.sdk

import android.content.Context

/**
 * Written as plain get/set functions, so Kotlin (UiSdk.setContext(..)) and Java
 * (UiSdk.INSTANCE.getContext()) callers use the same form.
 */
object UiSdk {

    private var appContext: Context? = null

    private var barHeight: Int = 0

    /**
     * Reading before assignment throws IllegalStateException, so it must be set before any use.
     */
    fun getContext(): Context = checkNotNull(appContext) { "UiSdk.setContext has not been called" }

    fun setContext(context: Context) {
        appContext = context
    }

    fun getStatusBarHeight(): Int = barHeight

    fun setStatusBarHeight(height: Int) {
        barHeight = height
    }
}
