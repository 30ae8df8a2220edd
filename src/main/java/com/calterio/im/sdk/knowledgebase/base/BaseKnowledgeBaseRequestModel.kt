/*
 * An abstract request base for knowledge-base calls. Its payload nests a single keyword inside a
 * knowledge object, and subclasses only name the request event.
 */
package com.calterio.im.sdk.knowledgebase.base

import com.calterio.im.common.net.BaseImRequestModel

/**
 * 知识库请求Base
 */
abstract class BaseKnowledgeBaseRequestModel(data: KnowledgeBaseModel) : BaseImRequestModel<BaseKnowledgeBaseRequestModel.KnowledgeBaseModel>(data) {
    class KnowledgeBaseModel {
        /**
         * Created eagerly, so callers can set knowledge.keyword directly without a null check.
         */
        var knowledge = Knowledge()
    }

    class Knowledge {
        var keyword: String? = null
    }

}
