/*
 * A RecyclerView holder that hosts a message-specific BaseMessageVH inside a shared container.
 * Building the holder looks up the container, inflates the inner part's layout into it, and lets
 * the inner part wire up that view. Binding is passed to the inner part unchanged.
 */
package com.calterio.im.sdk.chat.message.base

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import com.calterio.im.sdk.R

class ImCenterMessageVH<Model : BaseMessageItemModel>(contentView: View, commonVHListener: ImBaseVHListener, messageVH: BaseMessageVH<Model, ImCenterMessageVH<Model>>) : RecyclerView.ViewHolder(contentView), IMessageVH<Model> {
    protected var mContainer: FrameLayout? = null
    protected var mCommonVHListener: ImBaseVHListener
    private val mMessageVH: BaseMessageVH<Model, ImCenterMessageVH<Model>>
    override fun bindData(message: Model, position: Int, configModel: ChatConfigModel?) {
        mMessageVH.bindData(message, position, configModel)
    }

    override fun initView(view: View) {
        mContainer = view.findViewById(R.id.message_container)
        // Inflate the message-specific layout into the shared container
        val messageView = LayoutInflater.from(view.context).inflate(mMessageVH.getLayoutResId(), mContainer, false)
        mContainer?.addView(messageView)
        // The inner part gets the inflated message view rather than the root, so its click
        // listeners go on that view.
        mMessageVH.initView(messageView)
    }

    init {
        mCommonVHListener = commonVHListener
        mMessageVH = messageVH
        // Both fields must be assigned first, because initView reads mMessageVH.
        initView(contentView)
    }
}
