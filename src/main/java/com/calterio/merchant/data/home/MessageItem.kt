/*
 * One message entry whose title, url and timestamp are all kept as strings.
 */
package com.calterio.merchant.data.home

data class MessageItem(val title:String,
                       val url:String,
                       val timestamp:String)
