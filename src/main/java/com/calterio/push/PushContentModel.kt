/*
 * Serializable push payload that Gson fills from JSON, mapping snake_case keys such as msg_id and
 * collapse_id onto camelCase fields. Fields without @SerializedName are matched by their own
 * names. Every field has a default, so keys missing from the payload leave those values in place.
 * The fields hold routing data such as url, item ids, source and default tab ids. toString reports
 * only a few of them.
 */
package com.calterio.push

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Each field is a String, Int or Boolean, so the whole object can go through Java serialization.
 */
class PushContentModel : Serializable {

    /*mfwchannel*/
    var mfwChannel = ""
    /*msgId*/
    @SerializedName("msg_id")
    var msgId: String? = null
    /*mid*/
    @SerializedName("mid")
    var mid: String? = null
    /*title*/
    @SerializedName("title")
    var title: String? = null
    /*url*/
    @SerializedName("url")
    var url: String? = null
    /*description*/
    @SerializedName("description")
    var description: String? = null
    /*sound*/
    @SerializedName("sound")
    var sound: String? = null
    /*item_id*/
    @SerializedName("item_id")
    var itemId: String? = null
    /*item_type*/
    @SerializedName("item_type")
    var itemType: String? = null
    /*id*/
    @SerializedName("id")
    var id: Int = 0
    /*collapseId*/
    @SerializedName("collapse_id")
    var collapseId: Int = 0

    /**
     * Raw source_data text, kept as a string and not parsed here.
     */
    @SerializedName("source_data")
    var sourceData: String? = null

    @SerializedName("source")
    var source: String? = null

    /*default_top_tab_id*/
    @SerializedName("default_top_tab_id")
    var defaultTopTabId: String? = null
    /*discovery_default_tab_id*/
    @SerializedName("discovery_default_tab_id")
    var discoveryDefaultTabId: String? = null
    /*default_top_mdd_id*/
    @SerializedName("default_top_mdd_id")
    var defaultTopMddId: String? = null

    var isPassThrough: Boolean = false

    /**
     * Joins title, url, description, mid, sound, id and collapseId, and leaves out the other
     * fields. A null field prints as null, and id is quoted even though it is an Int. For example,
     * with title T and the other fields unset, the output is PushContentModel{title='T',
     * url='null', description='null', mid='null', sound='null', id='0', collapseId=0}.
     */
    override fun toString(): String {
        return "PushContentModel{" +
                "title='" + title + '\''.toString() +
                ", url='" + url + '\''.toString() +
                ", description='" + description + '\''.toString() +
                ", mid='" + mid + '\''.toString() +
                ", sound='" + sound + '\''.toString() +
                ", id='" + id + '\''.toString() +
                ", collapseId=" + collapseId +
                '}'.toString()
    }
}
