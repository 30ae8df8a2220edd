/*
 * Holds a nullable list of users, null until something assigns it.
 */
package com.calterio.im.sdk.waiting.response

import com.calterio.im.master.chat.model.response.User

class WaitingListReponseModel() {
    var user: List<User>? = null
}
