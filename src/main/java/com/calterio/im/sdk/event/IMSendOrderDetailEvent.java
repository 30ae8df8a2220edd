/*
 * Carries one detail string, set at construction and returned by getOrderDetail.
 */
package com.calterio.im.sdk.event;

public class IMSendOrderDetailEvent {

    private String detail;

    public IMSendOrderDetailEvent(String detail) {
        this.detail = detail;
    }

    public String getOrderDetail() {
        return detail;
    }
}
