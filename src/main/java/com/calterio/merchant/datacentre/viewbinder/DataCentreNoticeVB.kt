/*
 * Binds a NoticeVM to a row inflated from data_centre_notice_layout. Each holder gets the binder's
 * adapter so its close button can take the row out of the list. Each bind passes the notice on to
 * setData.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.datacentre.viewmodel.NoticeVM
import me.drakeet.multitype.ItemViewBinder

class DataCentreNoticeVB : ItemViewBinder<NoticeVM, DataCentreNoticeViewHolder>() {

    override fun onBindViewHolder(holder: DataCentreNoticeViewHolder, announcement: NoticeVM) {
        holder.setData(announcement)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DataCentreNoticeViewHolder {

        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        val containerView = LayoutInflater.from(parent.context).inflate(R.layout.data_centre_notice_layout, parent, false)
        return DataCentreNoticeViewHolder(adapter, containerView)
    }

}
