/*
 * Models a grouped list response in which each Group carries its status, id, name and a b_list of
 * BList entries, and each BList nests a BUser. Collections and the nested BUser start non-null, so
 * callers can iterate or read them without null checks.
 */
package com.calterio.im.sdk.group.response

open class GroupResponseModel {
    var group: MutableList<Group> = ArrayList()


    class Group {
        var group_status: String? = null
        var b_list: MutableList<BList> = ArrayList()
        var group_id = 0
        var group_name: String? = null
    }

    class BList : Comparable<BList> {
        var b_uid = 0
        var b_name: String? = null
        var b_user: BUser = BUser()

        var is_stop_service = 0

        var connect_count: String? = null

        var online_status = 0

        var unread = 0
        /**
         * Orders only by is_stop_service, ascending: 0 against 1 gives -1, so the entry with 0
         * sorts first. Entries with equal values compare as 0 whatever their other fields.
         */
        override fun compareTo(o: BList): Int {
            return is_stop_service - o.is_stop_service
        }
    }

    class BUser {
        var uid = 0
        var user_name: String? = null
        var user_avatar: String? = null
    }

}
