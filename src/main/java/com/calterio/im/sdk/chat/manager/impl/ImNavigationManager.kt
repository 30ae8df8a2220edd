package com.calterio.im.sdk.chat.manager.impl

import android.view.View
import android.widget.TextView
import com.calterio.im.sdk.R
import com.calterio.im.sdk.chat.manager.IImNavigationManager

/**
 * The chat's title bar: back, the conversation's title with its level tag, and on the right the score entry (text)
 * and the customer panel (icon).
 */
class ImNavigationManager(view: View) : BaseImManager(view), IImNavigationManager {

    interface Callback {
        fun onLeftBtnClick()
        fun onRightBtnClick()
        fun onRightTextClick()
    }

    private var mCallback: Callback? = null
    private var mChatType = 0
    private val mTitleTV = findViewById(R.id.nav_title) as TextView
    private val mLevelTV = findViewById(R.id.nav_level) as TextView
    private val mRightTV = findViewById(R.id.nav_right_text) as TextView
    private val mRightIV = findViewById(R.id.nav_right_icon)

    override fun manage() {
        findViewById(R.id.nav_back).setOnClickListener { mCallback?.onLeftBtnClick() }
        mRightIV.setOnClickListener { mCallback?.onRightBtnClick() }
        mRightTV.setOnClickListener { mCallback?.onRightTextClick() }
    }

    override fun setChatType(type: Int) {
        mChatType = type
    }

    override fun setTitle(title: String) {
        mTitleTV.text = title
    }

    override fun setRightText(rightText: String) {
        mRightTV.text = rightText
    }

    /** The tag beside the title, such as "官方"; linetype is the tag's style, which has one look here. */
    override fun setLevel(level: String?, linetype: Int) {
        mLevelTV.text = level
    }

    override fun setLevelVisiable(visibility: Int) {
        mLevelTV.visibility = visibility
    }

    override fun setRightTextVisiable(visibility: Int) {
        mRightTV.visibility = visibility
    }

    override fun setRightIVVisiable(visibility: Int) {
        mRightIV.visibility = visibility
    }

    override fun setCallback(callback: Callback) {
        mCallback = callback
    }
}
