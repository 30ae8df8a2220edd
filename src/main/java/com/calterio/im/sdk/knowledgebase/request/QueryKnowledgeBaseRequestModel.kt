/*
 * A knowledge-base request sent under the "knowledge.gfrequency" event. It takes its keyword
 * payload layout entirely from the base class.
 */
package com.calterio.im.sdk.knowledgebase.request

import com.calterio.im.sdk.knowledgebase.base.BaseKnowledgeBaseRequestModel

class QueryKnowledgeBaseRequestModel(data: BaseKnowledgeBaseRequestModel.KnowledgeBaseModel) : BaseKnowledgeBaseRequestModel(data) {
    override fun getRequestEvent(): String {
        return "knowledge.gfrequency"
    }
}
