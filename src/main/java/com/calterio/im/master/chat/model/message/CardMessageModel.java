package com.calterio.im.master.chat.model.message;

import com.calterio.im.master.chat.model.message.base.BaseShareMessageModel;

/**
 * A link card (type 4; a shared web page): title, description, picture and link.
 */
public class CardMessageModel extends BaseShareMessageModel {
}
