/*
 * Footer row model whose position also serves as its Any-typed header.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.Item

class FooterVM(position: Int) : ViewModel<Any, Item>(position, position) {

}
