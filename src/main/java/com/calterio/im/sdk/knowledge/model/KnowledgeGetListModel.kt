package com.calterio.im.sdk.knowledge.model

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

class KnowledgeGetListModel {
    var list: GroupModel? = null
    /**
     * Fields with a SerializedName annotation take their JSON key from it, and the others are matched by
     * their own name.
     */
    class GroupModel {
        @SerializedName("quick_term")
        var quickTerm: ChildModel? = null
        @SerializedName("knowledge_list")
        var knowledgeList: ArrayList<ChildModel>? = null
        class ChildModel {
            /**
             * Child entries of a group are stored as Child, while the group itself and the quick
             * term are ChildModel.
             */
            var id: Long = 0
            var isQuickTerm: Boolean = false
            var title: String? = null
            var childs: ArrayList<Child>? = null
        }

        class Child {
            var id: Long = 0
            @SerializedName("knowledge_id")
            var knowledgeId: Long = 0
            var isQuickTerm = false
            var title: String? = null
        }
    }

}
