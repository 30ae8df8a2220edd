/*
 * Carries one QueryProductResponseModel.Products instance. It is set at construction with no
 * setter and is returned as stored by getProductModel.
 */
package com.calterio.im.sdk.event;

import com.calterio.im.sdk.product.response.QueryProductResponseModel;

public class IMSendProductEvent {

    private QueryProductResponseModel.Products productModel;

    public IMSendProductEvent(QueryProductResponseModel.Products productModel) {
        this.productModel = productModel;
    }

    public QueryProductResponseModel.Products getProductModel() {
        return productModel;
    }
}
