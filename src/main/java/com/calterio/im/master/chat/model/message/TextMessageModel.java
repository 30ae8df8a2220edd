/*
 * Only the text body lives here; every other message field is inherited from BaseMessageItemModel.
 */
package com.calterio.im.master.chat.model.message;

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel;

/**
 * A text message (type 1).
 */
public class TextMessageModel extends BaseMessageItemModel {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
