/*
 * Holds a customer-info result: one UserProfile with a nickname, IP details, a single source
 * entry, a list of track entries and a list of strings.
 */
package com.calterio.im.sdk.customerinfo.response

class CustomerInfoResponseModel{
    var userProfile: UserProfile = UserProfile()

    class CDate{
        var date : String? = null
        var time : String? = null
    }
    class UserInfo{
        var c_ip : String? = null
        var ip_location : String? = null
    }
    class UserSource{
        var bottom_title : String? = null
        var id : String? = null
        var subtitle : String? = null
        var title : String? = null
        var url : String? = null
    }
    class UserProfile{
        var user_nickname : String? = null
        var user_info : UserInfo = UserInfo()
        var user_source : UserSource = UserSource()
        /**
         * Both lists start empty rather than null, so readers can iterate them without null
         * checks.
         */
        var track_list : List<TrackInfo> = ArrayList()
        var intel_mdd : List<String> = ArrayList()
    }
    class TrackInfo{
        var bottom_title: String? = null
        var id : String? = null
        var subtitle : String? = null
        var title : String? = null
        var url : String? = null
        /**
         * Each track entry carries its own date and time pair; otherwise TrackInfo has the same
         * fields as UserSource.
         */
        var date : CDate = CDate()
    }
}
