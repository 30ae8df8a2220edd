/*
 * Callbacks for expanding a knowledge group and for choosing a child entry.
 */
package com.calterio.im.sdk.knowledge.listener

interface IKnowledgeListListener {
    fun onGroupExpand(isExpand: Boolean, groupPosition: Int)
    fun onChildClick(knowledgeId: Long, title: String?)
}
