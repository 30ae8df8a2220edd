/*
 * Turns each knowledge-base action from the view into an HTTP request and routes the outcome back
 * to the view. Every public method builds one request model and passes it through getData, along
 * with the expected response class and an anonymous callback; getData wraps them in a
 * GenericGsonRequest and hands that to Melon.add. The only shared state is iKnowledgeView. Each
 * callback that reports to it checks isActivityDestory first, so a closed screen gets no calls. A
 * response counts as success only when errno is 0; otherwise its error text goes to the matching
 * fail method.
 */
package com.calterio.im.sdk.knowledge.presenter

import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.calterio.core.login.GenericGsonRequest
import com.calterio.im.sdk.knowledge.IKnowledgeView
import com.calterio.im.sdk.knowledge.request.KnowledgeAddTermRequest
import com.calterio.im.sdk.knowledge.request.KnowledgeDelTermRequest
import com.calterio.im.sdk.knowledge.request.KnowledgeGetListRequest
import com.calterio.im.sdk.knowledge.request.KnowledgeIncreaseFrequencyRequest
import com.calterio.im.sdk.knowledge.request.KnowledgeSearchRequest
import com.calterio.im.sdk.knowledge.response.KnowledgeResponse
import com.calterio.melon.Melon
import com.calterio.melon.http.MBaseRequestModel
import com.calterio.melon.http.MBusinessError
import com.calterio.melon.http.MHttpCallBack

class KnowledgePresenter : IKnowlegePresenter {
    /**
     * Set once by the constructor. The callbacks read it when a response or error arrives, after
     * the method that sent the request has returned.
     */
    val iKnowledgeView: IKnowledgeView

    constructor(iKnowledgeView: IKnowledgeView) {
        this.iKnowledgeView = iKnowledgeView
    }

    /**
     * Request is the model that supplies the method, URL and parameters. Response is the type that
     * c names and that back is typed for, so the class and the callback must agree on one response
     * type.
     */
    private fun <Request : MBaseRequestModel, Response> getData(model: Request, c: Class<Response>, back: MHttpCallBack<Response>) {
        Melon.add(GenericGsonRequest(c, model, back))
    }

    /**
     * Only knowledgeId goes into the request. title is kept by the callback's closure and passed
     * to showAddTermSuccess.
     */
    override fun addTerm(knowledgeId:Long,title:String?) {
        getData(KnowledgeAddTermRequest(knowledgeId), KnowledgeResponse.AddTerm::class.java, object : MHttpCallBack<KnowledgeResponse.AddTerm> {
            override fun onErrorResponse(error: VolleyError) {
                error.printStackTrace()
                if (!iKnowledgeView.isActivityDestory()) {
                    // The first argument to showAddTermFail is true for a missing connection, with
                    // an empty message, and false for a business error, with getRm as the message.
                    // Any other VolleyError is only printed.
                    if(error is MBusinessError){
                        iKnowledgeView.showAddTermFail(false,error.getRm(),knowledgeId)
                    }else if(error is NoConnectionError){
                        iKnowledgeView.showAddTermFail(true,"",knowledgeId)
                    }
                }
            }

            override fun onResponse(response: KnowledgeResponse.AddTerm, flag: Boolean) {
                if (!iKnowledgeView.isActivityDestory()) {
                    response.let {
                        // errno 0 means success. Any other value, for example 1, sends it.error to
                        // the fail method along with the knowledgeId this call was made for.
                        if(it.errno == 0){
                            iKnowledgeView.showAddTermSuccess(knowledgeId,title)
                        }else{
                            iKnowledgeView.showAddTermFail(false,it.error,knowledgeId)
                        }
                    }
                }
            }

        })

    }

    override fun delTerm(knowledgeId:Long) {
        getData(KnowledgeDelTermRequest(knowledgeId), KnowledgeResponse.DelTerm::class.java, object : MHttpCallBack<KnowledgeResponse.DelTerm> {
            override fun onErrorResponse(error: VolleyError) {
                // Unlike addTerm, the stack trace here is printed only while the view is still
                // alive.
                if (!iKnowledgeView.isActivityDestory()) {
                    error.printStackTrace()
                    if(error is MBusinessError){
                        iKnowledgeView.showDelTermFail(false,error.getRm(),knowledgeId)
                    }else if(error is NoConnectionError){
                        iKnowledgeView.showDelTermFail(true,"",knowledgeId)
                    }

                }
            }

            override fun onResponse(response: KnowledgeResponse.DelTerm, flag: Boolean) {
                if (!iKnowledgeView.isActivityDestory()) {
                    response.let {
                        if(it.errno == 0){
                            iKnowledgeView.showDelTermSuccess(knowledgeId)
                        }else{
                            iKnowledgeView.showDelTermFail(false,it.error,knowledgeId)
                        }
                    }
                }
            }

        })
    }

    override fun getList() {
        getData(KnowledgeGetListRequest(), KnowledgeResponse.GetList::class.java, object : MHttpCallBack<KnowledgeResponse.GetList> {
            override fun onErrorResponse(error: VolleyError) {
                if (!iKnowledgeView.isActivityDestory()) {
                    // NoConnectionError is tested before MBusinessError. Any other error reaches
                    // neither fail path and, in this method, is not printed either.
                    if (error is NoConnectionError) {
                        iKnowledgeView.showListFail(true, "")
                    } else if(error is MBusinessError){
                        iKnowledgeView.showListFail(false, error.getRm())
                    }
                }
            }

            override fun onResponse(response: KnowledgeResponse.GetList, flag: Boolean) {
                if (!iKnowledgeView.isActivityDestory()) {
                    response.let {
                        if(it.errno == 0){
                            // The whole GetList response object is handed to the view, not just
                            // its list.
                            iKnowledgeView.showListSuccess(it)
                        }else{
                            iKnowledgeView.showListFail(false,it.error)
                        }
                    }

                }
            }

        })

    }

    /**
     * Neither callback touches the view. Errors are only printed and a successful reply is
     * ignored, so the caller never learns the outcome.
     */
    override fun increaseFrequency(id: Long) {
        getData(KnowledgeIncreaseFrequencyRequest(id), KnowledgeResponse.IncreaseFrequency::class.java, object : MHttpCallBack<KnowledgeResponse.IncreaseFrequency> {
            override fun onErrorResponse(error: VolleyError) {
                error.printStackTrace()
            }

            override fun onResponse(response: KnowledgeResponse.IncreaseFrequency, flag: Boolean) {

            }

        })
    }

    override fun search(keyword:String) {
        getData(KnowledgeSearchRequest(keyword), KnowledgeResponse.Search::class.java, object : MHttpCallBack<KnowledgeResponse.Search> {
            override fun onErrorResponse(error: VolleyError) {
                error.printStackTrace()
                if (!iKnowledgeView.isActivityDestory()) {
                    // Request errors during a search are reported through showListFail, while a
                    // non-zero errno in onResponse goes to showSearchFail.
                    if (error is NoConnectionError) {
                        iKnowledgeView.showListFail(true, "")
                    } else if(error is MBusinessError){
                        iKnowledgeView.showListFail(false, error.getRm())
                    }
                }
            }

            override fun onResponse(response: KnowledgeResponse.Search, flag: Boolean) {
                if (!iKnowledgeView.isActivityDestory()) {
                    response.let {
                        if(it.errno == 0){
                            iKnowledgeView.showSearchSuccess(it)
                        }else{
                            iKnowledgeView.showSearchFail(false,it.error)
                        }
                    }

                }
            }

        })
    }

}
