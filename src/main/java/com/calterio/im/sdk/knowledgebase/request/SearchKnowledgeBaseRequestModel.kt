/*
 * A knowledge-base request sent under the "knowledge.search" event. It reuses the base class
 * keyword payload unchanged.
 */
package com.calterio.im.sdk.knowledgebase.request

import com.calterio.im.sdk.knowledgebase.base.BaseKnowledgeBaseRequestModel

class SearchKnowledgeBaseRequestModel(data: BaseKnowledgeBaseRequestModel.KnowledgeBaseModel) : BaseKnowledgeBaseRequestModel(data) {
    override fun getRequestEvent(): String {
        return "knowledge.search"
    }
}
