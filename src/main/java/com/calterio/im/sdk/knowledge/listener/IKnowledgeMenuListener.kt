/*
 * Callback for the quick-term menu action on one knowledge entry.
 */
package com.calterio.im.sdk.knowledge.listener

interface IKnowledgeMenuListener {
    fun onMenuClick(isQuickTerm: Boolean, id: Long, title: String?)
}
