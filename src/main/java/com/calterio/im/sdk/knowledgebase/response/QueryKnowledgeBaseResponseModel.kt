/*
 * A separate response type for the query call, with the same shape as the shared knowledge-base
 * response.
 */
package com.calterio.im.sdk.knowledgebase.response

import com.calterio.im.sdk.knowledgebase.base.BaseKnowledgeBaseResponseModel

class QueryKnowledgeBaseResponseModel : BaseKnowledgeBaseResponseModel() {
}
