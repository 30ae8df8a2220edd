package com.calterio.im.sdk.knowledge.model

import java.util.ArrayList

import com.google.gson.annotations.SerializedName as c_2

class KnowledgeGetListModel {
    var list: GroupModel? = null
    /**
     * Fields with a c_2 annotation take their JSON key from it, and the others are matched by
     * their own name.
     */
    class GroupModel {
        @c_2("quick_term")
        var quickTerm: ChildModel? = null
        @c_2("knowledge_list")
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
            @c_2("knowledge_id")
            var knowledgeId: Long = 0
            var isQuickTerm = false
            var title: String? = null
        }
    }

}
