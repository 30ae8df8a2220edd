package com.calterio.im.master.chat.model.request.data.common

import java.io.Serializable

/**
 * is_b is a String here, while the response User model carries is_b as an Int.
 */
class RoleRequestDataModel : Serializable {
    var is_b: String? = null
}
