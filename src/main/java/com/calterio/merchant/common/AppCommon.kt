/*
 * Process-wide constants and mutable flags kept in one object; the var fields are plain shared
 * state that any caller may overwrite at runtime.
 */
package com.calterio.merchant.common

object AppCommon {

    val KEY_OAUTH_CONSUMER = "YOUR_OAUTH_CONSUMER_KEY"
    val KEY_BUGLY = "YOUR_BUGLY_APP_ID"
    val KEY_BUGLY_DEBUG = "YOUR_BUGLY_DEBUG_APP_ID"

    /**
     * Stays 0 until some code assigns it, so readers must allow for the unset value.
     */
    var STATUS_BAR_HEIGHT = 0
    val APP_GUEST_TOKEN = "YOUR_APP_GUEST_TOKEN"
    var DATA_CENTRE_NOTICE_READ = false
    var APP_ANOTICE_READ = false
    const val MERHANT_SCHMEA = "mfwmerchant"
    val JUMP_SEGMENT = "sharejump.php"
    var isDebug = false

    var abiFilters: String = ""
    var abiSupports: String = ""
    const val KEY_APP_ABI_FILTERS = "abi_filters"
    const val KEY_APP_ABI_SUPPORTS = "abi_supports"

}
