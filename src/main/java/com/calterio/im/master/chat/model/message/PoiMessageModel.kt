/*
 * Share message that adds an Int poi_type, which defaults to 0 when unset.
 */
package com.calterio.im.master.chat.model.message

import com.calterio.im.master.chat.model.message.base.BaseShareMessageModel

class PoiMessageModel : BaseShareMessageModel(){
    var poi_type: Int = 0
}
