/*
 * Shows a centred coupon message as a grid. initView attaches one CouponGridAdapter to the grid,
 * and each bindData hands the message's coupon list to that same adapter.
 */
package com.calterio.im.sdk.chat.message.viewholder

import android.view.View
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.CouponMessageModel
import com.calterio.im.sdk.R
import com.calterio.im.sdk.adapter.CouponGridAdapter
import com.calterio.im.sdk.chat.message.base.BaseMessageVH
import com.calterio.im.sdk.chat.message.base.ImCenterMessageVH
import com.calterio.ui.sdk.gridview.MfwGridView

class ImCouponMessageVH : BaseMessageVH<CouponMessageModel, ImCenterMessageVH<CouponMessageModel>>() {

    private var mCouponsGV: MfwGridView? = null
    var couponAdapter: CouponGridAdapter? = null
    override fun getLayoutResId(): Int {
        return R.layout.im_msg_coupon
    }

    override fun initView(view: View) {
        super.initView(view)
        mCouponsGV = view.findViewById(R.id.coupon_grid)
        // The adapter is built once per inflated view from the base holder's mContext and is
        // reused by every later bind.
        couponAdapter = CouponGridAdapter(mContext);
        mCouponsGV?.adapter = couponAdapter
    }

    override fun bindData(message: CouponMessageModel, position: Int, model: ChatConfigModel?) {
        super.bindData(message, position, model)

        // The previous coupons are replaced, not appended, so a rebind shows only this message's
        // list.
        couponAdapter?.cleanAndRefreshData(message.coupon)
    }

}
