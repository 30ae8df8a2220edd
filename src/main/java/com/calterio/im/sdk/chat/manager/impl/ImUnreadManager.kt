package com.calterio.im.sdk.chat.manager.impl

import android.view.View
import android.widget.TextView
import com.calterio.im.master.chat.util.UnreadUtil
import com.calterio.im.sdk.chat.manager.IImUnreadManager

/**
 * The floating count of unread messages in the user's other conversations (UnreadUtil: the business side's count
 * for a business user, else the customer's); hidden at none, a tap goes to the callback.
 */
class ImUnreadManager(view: View) : BaseImManager(view), IImUnreadManager {

    interface Callback {
        fun onUnreadClick()
    }

    private var mCallback: Callback? = null
    private var mChatType = 0
    private var mIsB = true

    override fun manage() {
        mContentView.setOnClickListener { mCallback?.onUnreadClick() }
    }

    override fun setChatType(type: Int) {
        mChatType = type
    }

    override fun setIsB(isB: Boolean) {
        mIsB = isB
    }

    override fun updateUnreadCount() {
        val count = if (mIsB) UnreadUtil.bUnread else UnreadUtil.cUnread
        (mContentView as TextView).text = if (count > 99) "99+" else count.toString()
        mContentView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun setCallback(callback: Callback) {
        mCallback = callback
    }
}
