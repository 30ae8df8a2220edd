/*
 * Declares refreshData, which receives a view model and an optional date.
 */
package com.calterio.merchant.datacentre.view

interface BaseData <VM> {

    fun refreshData(viewModel: VM, date:String?)
}
