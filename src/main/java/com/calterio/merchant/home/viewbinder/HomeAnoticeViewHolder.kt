/*
 * Shows an announcement's text and removes the row when the delete icon is tapped. The tap is
 * guarded by the global flag AppCommon.APP_ANOTICE_READ, so at most one dismissal goes through.
 */
package com.calterio.merchant.home.viewbinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calterio.merchant.R
import com.calterio.merchant.common.AppCommon
import com.calterio.merchant.data.home.Announcement
import me.drakeet.multitype.MultiTypeAdapter

class HomeAnoticeViewHolder(val adapter: MultiTypeAdapter, val containerView: View) : RecyclerView.ViewHolder(containerView) {

    /**
     * Set by setData on every bind, so the delete handler always works on the announcement
     * currently shown.
     */
    private lateinit var announcement: Announcement

    init {
        containerView.findViewById<ImageView>(R.id.noticeDelete).setOnClickListener {
            // The flag is shared across the app, so once any announcement is dismissed, later
            // delete taps on any holder do nothing.
            if (!AppCommon.APP_ANOTICE_READ) {
                AppCommon.APP_ANOTICE_READ = true
                // The position comes from equality lookup in the adapter's list, and the list
                // change and the notify call use that same index.
                val indexOf = adapter.items.indexOf(announcement)
                adapter.items.removeAt(indexOf)
                adapter.notifyItemRemoved(indexOf)
            }
        }
    }

    fun setData(announcement: Announcement) {
        this.announcement = announcement
        containerView.findViewById<TextView>(R.id.noticeContent).text = announcement.content
    }
}
