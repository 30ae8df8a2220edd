package com.calterio.merchant.data.datacentre

/**
 * 数据中心 列表cell基类
 */
open class Item
