/*
 * Name and key pair used for each filter option.
 */
package com.calterio.merchant.data.datacentre

data class NK (val name: String, val key:String)
