/*
 * Base for the message-type view parts that sit inside a RecyclerView holder. initView stores the
 * context and attaches click and long-click listeners, and those listeners pass events to the
 * ImBaseVHListener with the parent holder's position. The parent and the callback are set through
 * setters, and events are dropped until both are set.
 */
package com.calterio.im.sdk.chat.message.base

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel

abstract class BaseMessageVH<Model : BaseMessageItemModel, ParentVH : RecyclerView.ViewHolder> : IMessageVH<Model> {
    var mContext: Context? = null
        protected set
    protected var mCallback: ImBaseVHListener? = null
    protected var isSend = false
    protected var mParentVH: ParentVH? = null
    /**
     * Does nothing until both the parent holder and the callback are set; a layout position of 5
     * reaches the callback as 4.
     */
    val cickListener = View.OnClickListener { v ->
        if (mParentVH != null && mCallback != null) {
            mCallback!!.onClick(v, mParentVH!!.getLayoutPosition() - 1)
        }
    }
    val longClickListener = View.OnLongClickListener { v ->
        if (mParentVH != null && mCallback != null) {
            mCallback!!.onLongClick(v, mParentVH!!.getLayoutPosition() - 1)
        }
        // Always returns true, which consumes the long press even when nothing was forwarded, and
        // ignores the callback's own result.
        true
    }

    abstract fun getLayoutResId(): Int
    override fun bindData(data: Model, position: Int, configModel: ChatConfigModel?) {}
    override fun initView(view: View) {
        // mContext stays null until initView runs.
        mContext = view.context
        view.setOnLongClickListener(longClickListener)
        view.setOnClickListener(cickListener)
    }

    fun setIsSend(isSend: Boolean) {
        this.isSend = isSend
    }

    fun setVHClickListener(listener: ImBaseVHListener?) {
        mCallback = listener
    }

    fun setmParentVH(listener: ParentVH) {
        mParentVH = listener
    }
}
