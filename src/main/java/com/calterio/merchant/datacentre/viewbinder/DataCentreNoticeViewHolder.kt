/*
 * Shows one notice as a single-line scrolling marquee and lets the user close it. setData must run
 * before the close button is tapped, because the click handler reads the lateinit notice for its
 * position. A tap sets the shared DATA_CENTRE_NOTICE_READ flag first, so no tap removes a row
 * while that flag stays true.
 */
package com.calterio.merchant.datacentre.viewbinder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.calterio.merchant.R
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.common.AppCommon
import com.calterio.merchant.data.datacentre.viewmodel.NoticeVM
import com.calterio.ui.sdk.richtext.RichText
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.MultiTypeAdapter

// the views of data_centre_notice_layout, by id
private val DataCentreNoticeViewHolder.noticeDelete: View get() = containerView.findViewById(R.id.noticeDelete)
private val DataCentreNoticeViewHolder.noticeContent: TextView get() = containerView.findViewById(R.id.noticeContent)

class DataCentreNoticeViewHolder(
    val adapter: MultiTypeAdapter,
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    // Set on every bind; the click handler reads it, so a tap before any bind would throw.
    private lateinit var notice: NoticeVM

    init {
        noticeDelete.setOnClickListener {
            if (!AppCommon.DATA_CENTRE_NOTICE_READ) {
                AppCommon.DATA_CENTRE_NOTICE_READ = true
                // Uses the index stored in the notice, not the holder's adapter position, so both
                // the removal and the notification depend on that index matching the row's place
                // in adapter.items.
                adapter.items.removeAt(notice.position)
                adapter.notifyItemRemoved(notice.position)
            }
        }
    }

    fun setData(notice: NoticeVM) {
        this.notice = notice

        noticeContent.text = RichText
            .context(containerView?.context)
            .text(notice.header.content).parseText()

        // The marquee only scrolls when the text is single-line and the view is selected, so these
        // are set together on each bind.
        noticeContent.apply {
            ellipsize = TextUtils.TruncateAt.MARQUEE//跑马灯
            isSingleLine = true
            isSelected = true//这个参数应该是跑马灯效果是否开启的判断方法
            isFocusable = true
            isFocusableInTouchMode = true
        }
    }
}
