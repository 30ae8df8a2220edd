package com.calterio.im.master.chat.model.response

import java.io.Serializable

/**
 * Both fields are nullable, so callers must handle a missing text or colour.
 */
data class StatusInfo(var status_context: String?, // 状态文案
                      var status_color: String? // 状态文案字体颜色
) : Serializable
