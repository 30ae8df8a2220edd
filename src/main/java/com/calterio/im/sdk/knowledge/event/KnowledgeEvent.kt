/*
 * Carries a knowledge selection: its source, keyword, id and title.
 */
package com.calterio.im.sdk.knowledge.event

class KnowledgeEvent(var isFromSearch: Boolean, var keyword: String, var knowledgeId: Long, var title: String?) {
}
