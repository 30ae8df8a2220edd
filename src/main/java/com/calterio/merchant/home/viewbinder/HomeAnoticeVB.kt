/*
 * Creates announcement rows for the home MultiTypeAdapter list and binds each announcement to its
 * holder.
 */
package com.calterio.merchant.home.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.home.Announcement
import com.calterio.merchant.home.ItemClickListener
import me.drakeet.multitype.ItemViewBinder

class HomeAnoticeVB(val itemClickListener: ItemClickListener) : ItemViewBinder<Announcement, HomeAnoticeViewHolder>() {

    override fun onBindViewHolder(holder: HomeAnoticeViewHolder, announcement: Announcement) {
        // Binding only refreshes the holder's data; the click handling is set up once when the
        // holder is created.
        holder.setData(announcement)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HomeAnoticeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_notice_layout, parent, false)
        // The holder gets the binder's adapter rather than the click listener, because it removes
        // its own row from that adapter's items.
        return HomeAnoticeViewHolder(adapter, view)
    }
}
