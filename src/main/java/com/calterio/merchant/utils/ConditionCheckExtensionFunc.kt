/*
 * Chainable helpers that run a lambda only when a condition holds, then return the receiver
 * unchanged through apply. The conditions are the debug flag, login state, null, empty, and bitmap
 * usability. Because the helpers are inline, their lambdas can return from the enclosing function.
 */
package com.calterio.merchant.utils

import android.graphics.Bitmap
import com.calterio.core.login.LoginCommon
import com.calterio.core.login.model.UniLoginAccountModelItem

inline fun <T> T.whenDebug(action: (T) -> Unit): T = this.apply {
    if (LoginCommon.DEBUG) {
        action.invoke(this)
    }
}


/**
 * The lambda receives the current account from LoginCommon, not the receiver.
 */
inline fun <T> T.whenLogin(action: (UniLoginAccountModelItem) -> Unit): T = this.apply {
    if (LoginCommon.getLoginState()) {
        action.invoke(LoginCommon.getAccount())
    }
}


inline fun <T> T.whenNotLogin(action: () -> Unit): T = this.apply {
    if (!LoginCommon.getLoginState()) {
        action.invoke()
    }
}

inline fun <T> T?.whenNotNull(action: (T) -> Unit): T? = this.apply {
    if (this != null) {
        action.invoke(this)
    }
}

inline fun <T> T?.whenNull(action: () -> Unit): T? = this.apply {
    if (this == null) {
        action.invoke()
    }
}

inline fun <T : CharSequence?> T?.whenEmpty(action: () -> Unit): T? = this.apply {
    if (this == null || this.isEmpty()) {
        action.invoke()

    }
}


inline fun <T : CharSequence?> T?.whenNotEmpty(action: (T) -> Unit): T? = this.apply {
    // A null receiver compares as not true, so null skips the action.
    if (this?.isNotEmpty() == true) {
        action.invoke(this)
    }
}

inline fun <T, U : Collection<T>> U?.whenEmpty(action: () -> Unit): U? = this.apply {
    if (this == null || this.isEmpty()) {
        action.invoke()

    }
}


inline fun <T, U : Collection<T>> U?.whenNotEmpty(action: (U) -> Unit): U? = this.apply {
    if (this?.isNotEmpty() == true) {
        action.invoke(this)
    }
}


/**
 * A recycled bitmap counts as invalid, just like null.
 */
inline fun Bitmap?.whenBitmapInvalid(action: () -> Unit): Bitmap? = this.apply {
    if (this == null || this.isRecycled) {
        action.invoke()
    }
}


inline fun Bitmap?.whenBitmapValid(action: (Bitmap) -> Unit): Bitmap? = this.apply {
    if (this != null && !this.isRecycled) {
        action.invoke(this)
    }
}
