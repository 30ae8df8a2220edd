package com.calterio.im.sdk.chat.manager.impl

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calterio.im.master.chat.model.response.UserInfoResponseModel
import com.calterio.im.sdk.adapter.IMMenuAdapter
import com.calterio.im.sdk.chat.manager.IImMenuManager
import com.calterio.im.sdk.listener.OnMenuClickListener

/**
 * The row of menu entries above the input (the conversation's menu from "connect"), a horizontal list whose taps go
 * to the callback.
 */
class ImMenuManager(view: View) : BaseImManager(view), IImMenuManager {

    interface Callback : OnMenuClickListener {
        fun getContext(): Context
    }

    private var mCallback: Callback? = null
    private val mMenus = ArrayList<UserInfoResponseModel.Menu>()
    private val mList = view as RecyclerView

    override fun manage() {
        mList.layoutManager = LinearLayoutManager(mList.context, LinearLayoutManager.HORIZONTAL, false)
        mList.adapter = IMMenuAdapter(mList.context, mMenus) { menu -> mCallback?.onMenuClick(menu) }
    }

    override fun setMenuList(menus: List<UserInfoResponseModel.Menu>?) {
        mMenus.clear()
        menus?.let { mMenus.addAll(it) }
        notifyDataSetChanged()
    }

    override fun setVisiable(visibility: Int) {
        mList.visibility = visibility
    }

    override fun setCallback(callback: Callback) {
        mCallback = callback
    }

    override fun notifyDataSetChanged() {
        mList.adapter?.notifyDataSetChanged()
    }
}
