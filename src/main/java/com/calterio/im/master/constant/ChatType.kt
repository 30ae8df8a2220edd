package com.calterio.im.master.constant

/**
 * Connection types (ptype) that a chat handles apart. Feedback (6) is the one whose pushes RegisterManager.needPush
 * lets through when logged out; private letters (80) are the one whose push it holds back while their own page type
 * is on top.
 */
class ChatType {
    companion object {
        const val CONNECT_TYPE_FEEDBACK = 6
        const val CONNECT_TYPE_PRIVATE = 80

        fun isFeedBackConnectType(connType: Int?): Boolean {
            return connType == CONNECT_TYPE_FEEDBACK
        }

        fun isPrivateConnectType(connType: Int?): Boolean {
            return connType == CONNECT_TYPE_PRIVATE
        }
    }
}
