/*
 * Serializable request data pairing a nullable int type, which defaults to 0, with optional
 * typeinfo text.
 */
package com.calterio.im.master.chat.model.request.data.common

import java.io.Serializable

class PtypeRequestDataModel : Serializable {
    var type: Int? = 0
    var typeinfo: String? = null
}
