/*
 * Carries one announcement's text and identifier as non-null strings.
 */
package com.calterio.merchant.data.home

data class Announcement(val content:String,
                        val id:String)
