package com.calterio.im.master.chat.model.request.data

/**
 * Body of "focus.add" / "focus.cancel": the customer and shop followed, as the business side on the app.
 */
class FollowRequestDataModel {
    var user = User()
    var role = Role()

    class User {
        var c_uid: String? = null
        var ota_id: String? = null
    }

    class Role {
        /**
         * Both flags default to 0, so the caller must set _b for the business side.
         */
        var _b: Int = 0
        var _pc: Int = 0
    }
}
