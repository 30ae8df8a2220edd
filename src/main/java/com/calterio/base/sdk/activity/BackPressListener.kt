/*
 * Contract for back-key handlers: returning true consumes the back press.
 */
package com.calterio.base.sdk.activity

interface BackPressListener {
    fun onBackPress(): Boolean
}
