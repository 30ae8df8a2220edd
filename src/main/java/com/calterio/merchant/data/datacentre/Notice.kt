package com.calterio.merchant.data.datacentre

/**
 * 数据中心 公告
 */
data class Notice (val content:String) : Item()
