/*
 * Serializable base that gives each config model its nullable thread_key and thread_type.
 */
package com.calterio.im.master.chat.model.config

import java.io.Serializable

open class BaseConfigModel : Serializable {
    var thread_key: String? = null

    var thread_type: String? = null
}
