/*
 * Notice row: a Notice header at a position, with an optional Item body.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.Item
import com.calterio.merchant.data.datacentre.Notice

class NoticeVM(position: Int, header: Notice) : ViewModel<Notice, Item>(position, header) {

}
