/*
 * Price and discount are kept as text exactly as given; nothing here parses or checks them, and
 * both are null until set.
 */
package com.calterio.im.master.chat.model.message;

import com.calterio.im.master.chat.model.message.base.BaseShareMessageModel;

/**
 * A shared product (type 13): price and discount beside the share fields.
 */
public class ProductMessageModel extends BaseShareMessageModel {
    private String price;
    private String discount;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
