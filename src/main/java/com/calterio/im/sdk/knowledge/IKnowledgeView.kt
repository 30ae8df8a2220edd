/*
 * Callback contract for the knowledge screen: for listing, adding a term, searching and deleting a
 * term, there is one success method and one failure method. Each failure reports whether a network
 * error caused it, along with the message.
 */
package com.calterio.im.sdk.knowledge

import com.calterio.im.sdk.knowledge.response.KnowledgeResponse

interface IKnowledgeView {

    fun showListSuccess(data: KnowledgeResponse.GetList)

    fun showListFail(isNetError: Boolean, errMsg: String?)

    fun showAddTermSuccess(termId: Long, termName: String?)

    fun showAddTermFail(isNetError: Boolean, errMsg: String?, knowledgeId: Long)

    fun showSearchSuccess(data: KnowledgeResponse.Search)

    fun showSearchFail(isNetError: Boolean, errMsg: String?)

    fun showDelTermSuccess(knowledgeId: Long)

    fun showDelTermFail(isNetError: Boolean, errMsg: String?, quickTermId: Long)

    /**
     * Lets callers check whether the activity is being destroyed before they deliver any other
     * callback.
     */
    fun isActivityDestory(): Boolean
}
