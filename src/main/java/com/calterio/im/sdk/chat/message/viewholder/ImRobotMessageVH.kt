/*
 * Shows a robot reply as a text bubble, with an optional non-scrolling list of suggestions below
 * it. initView picks the send or receive bubble background once from isSend and finds the two
 * views. bindData then fills them for each message. A tap on a suggestion goes from
 * RobotSuggestAdapter to the listener built here, which passes it on only when mCallback is an
 * ImRobotVHListener.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.view.View
import android.widget.TextView
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.DataModel
import com.calterio.im.master.chat.model.message.RobotMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.adapter.RobotSuggestAdapter
import com.calterio.im.sdk.listener.OnSuggestClickListener
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImLeftRightMessageVH
import com.calterio.ui.sdk.base.MfwBaseAdapter
import com.calterio.ui.sdk.listview.NoScrollListView

class ImRobotMessageVH : BaseMessageVH<RobotMessageModel, ImLeftRightMessageVH<RobotMessageModel>>() {

    private var mMessageTV: TextView? = null
    private var mSuggestListLV: NoScrollListView? = null

    override fun getLayoutResId(): Int {
        return R.layout.im_msg_robot
    }

    override fun initView(view: View) {
        super.initView(view)
        view.setBackgroundResource(if (isSend) R.drawable.im_text_bg_send else R.drawable.im_text_bg_receive)
        mMessageTV = view.findViewById(R.id.message_tv)
        mSuggestListLV = view.findViewById(R.id.robot_list)
    }

    override fun bindData(message: RobotMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)
        if (message.list.isNotEmpty()) {
            mMessageTV?.text = message.text
            mSuggestListLV?.setVisibility(View.VISIBLE)
            val parent = mParentVH
            parent?.let {
                // A new adapter is built on every bind and given the parent holder's
                // adapterPosition minus one, so a parent at position 5 passes 4. The anonymous
                // listener reads mCallback at click time, not at bind time.
                val adapter: MfwBaseAdapter<DataModel> = RobotSuggestAdapter(mContext, it.adapterPosition - 1, object : OnSuggestClickListener {
                    override fun onSuggestClick(dataModel: DataModel) {
                        (mCallback as? ImRobotVHListener)?.onRobotSuggestClick(dataModel)
                    }
                })
                mSuggestListLV?.adapter = adapter
                // cleanAndRefreshData is called after the adapter is attached, so the list shows
                // exactly this message's items.
                adapter.cleanAndRefreshData(message.list)
            }
        } else {
            mMessageTV?.text = message.text
            // GONE rather than INVISIBLE, so the empty list takes no space and shows no rows left
            // over from an earlier bind on this view.
            mSuggestListLV?.setVisibility(View.GONE)
        }
    }


}
