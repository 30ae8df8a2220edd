/*
 * Response holder whose optional user carries an id, c_uid and status_key.
 */
package com.calterio.im.master.chat.model.response

class FollowResponseModel {
    var user: User? = null

    class User {
        var id: Int = 0
        var c_uid: String? = null
        var status_key: String? = null
    }
}
