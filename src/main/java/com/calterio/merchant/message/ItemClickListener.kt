/*
 * Lets message rows report a click with their link and row position.
 */
package com.calterio.merchant.message

interface ItemClickListener {
    fun onMessageListItemClick(url: String = "", position: Int)
}
