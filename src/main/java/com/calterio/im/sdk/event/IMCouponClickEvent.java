/*
 * Carries a single CouponMessageModel.Coupon. It is set in the constructor, has no setter, and is
 * read through getCoupon.
 */
package com.calterio.im.sdk.event;

import com.calterio.im.master.chat.model.message.CouponMessageModel;

public class IMCouponClickEvent {
    private CouponMessageModel.Coupon coupon;

    public IMCouponClickEvent(CouponMessageModel.Coupon coupon) {
        this.coupon = coupon;
    }

    public CouponMessageModel.Coupon getCoupon() {
        return coupon;
    }
}
