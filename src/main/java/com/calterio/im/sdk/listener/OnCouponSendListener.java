/*
 * Single-method callback interface with no arguments, invoked when a coupon is sent.
 */
package com.calterio.im.sdk.listener;

public interface OnCouponSendListener {
    void onCouponSend();
}
