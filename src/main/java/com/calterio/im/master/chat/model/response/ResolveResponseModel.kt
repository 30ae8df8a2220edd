/*
 * Response holder whose optional user carries only an id, which defaults to 0, and a c_uid.
 */
package com.calterio.im.master.chat.model.response

class ResolveResponseModel {
    var user: User? = null

    class User {
        var id: Int = 0
        var c_uid: String? = null
    }
}
