/*
 * Callback that home list items use to report a tapped target URL.
 */
package com.calterio.merchant.home

interface ItemClickListener {

    fun onHomeItemClick(url: String)

}
