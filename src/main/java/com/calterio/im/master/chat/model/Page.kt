package com.calterio.im.master.chat.model

/**
 * A data class, so equality, hashCode and copy cover all three paging fields.
 */
data class Page(var num: Int = 0, var no: Int = 0, var data_total: Int = 0)
