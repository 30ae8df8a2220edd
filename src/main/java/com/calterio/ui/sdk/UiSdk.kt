package com.calterio.ui.sdk

import android.content.Context
import kotlin.properties.Delegates

object UiSdk {

    /**
     * Reading before assignment throws IllegalStateException, so it must be set before any use.
     */
    var context: Context by Delegates.notNull()

    var statusBarHeight: Int = 0
}
