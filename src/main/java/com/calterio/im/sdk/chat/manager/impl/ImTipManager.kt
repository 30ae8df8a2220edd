package com.calterio.im.sdk.chat.manager.impl

import android.view.View
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.manager.IImTipManager

/**
 * The tip bar under the title: a tap on it or on its close icon goes to the callback.
 */
class ImTipManager(view: View) : BaseImManager(view), IImTipManager {

    interface Callback {
        fun onTipClick()
        fun onCloseIVClick()
    }

    private var mCallback: Callback? = null

    override fun manage() {
        mContentView.setOnClickListener { mCallback?.onTipClick() }
        findViewById(R.id.im_tip_close).setOnClickListener { mCallback?.onCloseIVClick() }
    }

    override fun setCallback(callback: Callback) {
        mCallback = callback
    }

    override fun setTipVisiable(visibility: Int) {
        mContentView.visibility = visibility
    }
}
