/*
 * A generic response envelope with an error number, optional error text and an optional typed
 * payload.
 */
package com.calterio.im.sdk.knowledge.response

/**
 * Subclasses fix DataModel; data stays null unless filled in.
 */
open class KnowledgeBaseResponse<DataModel> {
    var errno: Int = 0
    var error: String? = null
    var data: DataModel? = null
}
