/*
 * Binds daily-report message items in a multitype list: each holder comes from the
 * message_daily_report_item layout with the shared click listener, and each bind passes the item
 * to DailyReportViewHolder.setData.
 */
package com.calterio.merchant.message.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calterio.merchant.R
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.message.ItemClickListener
import me.drakeet.multitype.ItemViewBinder

class DailyReportNotificationVB(private val itemClickListener: ItemClickListener) : ItemViewBinder<MessageItemModel, DailyReportViewHolder>() {
    override fun onBindViewHolder(holderDailyReport: DailyReportViewHolder, item: MessageItemModel) {
        holderDailyReport.setData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DailyReportViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Not attached here, since the RecyclerView adds the view itself.
        val view = inflater.inflate(R.layout.message_daily_report_item, parent, false)
        return DailyReportViewHolder(itemClickListener, view)
    }

}
