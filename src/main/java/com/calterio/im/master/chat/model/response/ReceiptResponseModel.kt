package com.calterio.im.master.chat.model.response

class ReceiptResponseModel {
    var receipt: Receipt = Receipt()

    /**
     * Empty body: any fields in the reply receipt are not kept.
     */
    class Receipt
}
