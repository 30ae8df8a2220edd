/*
 * Adds no fields and carries only the inherited thread_key and thread_type.
 */
package com.calterio.im.master.chat.model.config

class MessageConfig : BaseConfigModel()
