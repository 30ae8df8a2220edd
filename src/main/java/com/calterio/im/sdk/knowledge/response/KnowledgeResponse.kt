/*
 * Concrete response types for the knowledge calls, all sharing the generic envelope. Only GetList
 * and Search fix a structured payload type. AddTerm, DelTerm, AddMatch and IncreaseFrequency type
 * data as Any, so no field structure is declared for them.
 */
package com.calterio.im.sdk.knowledge.response

import com.calterio.im.sdk.knowledge.model.KnowledgeGetListModel
import com.calterio.im.sdk.knowledge.model.KnowledgeSearchModel

class KnowledgeResponse {
    class GetList : KnowledgeBaseResponse<KnowledgeGetListModel>()
    class Search: KnowledgeBaseResponse<KnowledgeSearchModel>()
    class AddTerm: KnowledgeBaseResponse<Any>()
    class DelTerm: KnowledgeBaseResponse<Any>()
    class AddMatch: KnowledgeBaseResponse<Any>()
    class IncreaseFrequency: KnowledgeBaseResponse<Any>()
}
