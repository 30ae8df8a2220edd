/*
 * Knowledge-base actions of a presenter: add and delete terms, list, search, raise frequency.
 */
package com.calterio.im.sdk.knowledge.presenter

interface IKnowlegePresenter {
    fun addTerm(knowledgeId:Long,title:String?)
    fun delTerm(knowledgeId:Long)
    fun getList()
    fun increaseFrequency(id:Long)
    fun search(keyword:String)
}
