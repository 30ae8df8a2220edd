/*
 * Extends the base message holder with a grid of title and amount cells, one per DataPanel in the
 * item's extension subContent. setData fills the shared title, time and unread views through the
 * base class first, then clears the grid and inflates a fresh cell for each entry.
 */
package com.calterio.merchant.message.viewbinder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import com.calterio.merchant.R
import com.calterio.merchant.data.message.DataPanel
import com.calterio.merchant.data.message.MessageItemModel
import com.calterio.merchant.message.ItemClickListener

class DailyReportViewHolder(
    override var itemClickListener: ItemClickListener,
    override val containerView: View
) :
    MessageBaseViewHolder(itemClickListener,containerView) {

    override fun setData(messageItemModel: MessageItemModel) {
        super.setData(messageItemModel)
        // Null when there is no extension or no subContent, and the grid is then left empty.
        val constents:List<DataPanel>? = messageItemModel.extension?.subContent


        val dailyReportLayout =containerView.findViewById<GridLayout>(R.id.dailyReporLayout)
        // Holders are recycled, so the previous item's cells must go before new ones are added.
        dailyReportLayout.removeAllViews()

        if (constents!=null) {
            for (data in constents) {
                val itemView = LayoutInflater.from(itemView.context).inflate(R.layout.message_dailty_report_item,itemView as ViewGroup,false)

                // Auto-placed cells with weight 1 in both directions share the grid's width and
                // height evenly.
                val et = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1, 1f))
                et.setGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL);
                dailyReportLayout.addView(itemView, et)
                val  title = itemView.findViewById<TextView>(R.id.dailyReportIitemTitle)
                val  content = itemView.findViewById<TextView>(R.id.dailyReportIitemContent)
                title.setText(data.title)
                content.setText(data.amount)
            }
        }

    }

}
