/*
 * Holds the footer row's inflated view and the adapter that shows it, and adds no behaviour of its
 * own.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.MultiTypeAdapter

class DataCentreFooterViewHolder(
    val adapter: MultiTypeAdapter,
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {
}
