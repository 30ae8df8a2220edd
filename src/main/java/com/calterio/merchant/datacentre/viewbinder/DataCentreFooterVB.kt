/*
 * Renders a FooterVM as a fixed row inflated from data_centre_bottom_logo; the holder keeps the
 * binder's adapter.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.viewmodel.FooterVM
import me.drakeet.multitype.ItemViewBinder

class DataCentreFooterVB : ItemViewBinder<FooterVM, DataCentreFooterViewHolder>() {

    /**
     * Left empty because the footer shows nothing from the item, so rebinding changes nothing.
     */
    override fun onBindViewHolder(holder: DataCentreFooterViewHolder, announcement: FooterVM) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DataCentreFooterViewHolder {
        val containerView = LayoutInflater.from(parent.context).inflate(R.layout.data_centre_bottom_logo, parent, false)
        return DataCentreFooterViewHolder(adapter, containerView)
    }

}
