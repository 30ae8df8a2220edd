/*
 * Holds a mutable list of MessageType entries in one object.
 */
package com.calterio.merchant.data.message

import java.util.ArrayList

data class MessageTypeModelRes (
    val list:ArrayList<MessageType>
)
