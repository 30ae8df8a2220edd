/*
 * Builds and queues the data-centre network calls. Each public getter captures its full generic
 * response type with a TypeToken, wraps its inputs in the matching request model, and passes both,
 * along with the caller's callback, to createRequest. createRequest turns them into a
 * GenericGsonRequest, tags it with this singleton and adds it to the Melon queue. Because every
 * getter goes through that path, all requests issued here share one tag, and cancelAll uses that
 * tag to drop them together. Results reach callers only through the MHttpCallBack they supply.
 */
package com.calterio.merchant.datacentre

import com.android.volley.Request
import com.google.gson.reflect.TypeToken
import com.calterio.core.login.BaseUniRequestModel
import com.calterio.core.login.GenericGsonRequest
import com.calterio.melon.Melon
import com.calterio.melon.http.MHttpCallBack
import com.calterio.melon.model.BaseModel
import com.calterio.merchant.data.datacentre.DataCentreFlowModelReq
import com.calterio.merchant.data.datacentre.DataCentreFlowModelRes
import com.calterio.merchant.data.datacentre.DataCentreHomeModelReq
import com.calterio.merchant.data.datacentre.DataCentreHomeModelRes
import com.calterio.merchant.data.datacentre.DataCentreProductOverviewModelReq
import com.calterio.merchant.data.datacentre.DataCentreProductOverviewModelRes
import com.calterio.merchant.data.datacentre.DataCentreProductSourceModelReq
import com.calterio.merchant.data.datacentre.DataCentreProductSourceModelRes
import com.calterio.merchant.data.datacentre.DataCentreQuotaModelReq
import com.calterio.merchant.data.datacentre.DataCentreQuotaModelRes
import com.calterio.merchant.data.datacentre.DataCentreQuotaTrendModelReq
import com.calterio.merchant.data.datacentre.DataCentreQuotaTrendModelRes
import com.calterio.merchant.data.datacentre.DataCentreStaffOverviewModelReq
import com.calterio.merchant.data.datacentre.DataCentreStaffOverviewModelRes
import com.calterio.merchant.data.datacentre.DataCentreTradeModelReq
import com.calterio.merchant.data.datacentre.DataCentreTradeModelRes
import com.calterio.merchant.data.datacentre.DataCentreTradeOverviewModelReq
import com.calterio.merchant.data.datacentre.DataCentreTradeOverviewModelRes
import com.calterio.merchant.data.datacentre.DataCentreTradeRateModelReq
import com.calterio.ui.sdk.chart.model.HopperModel
import java.lang.reflect.Type

/**
 * As a Kotlin object, `this` is the same instance on every call, which lets it serve as one shared
 * tag for all requests.
 */
object DataCentreRepository {

    /**
     * The compiler cannot check that `type` matches T, because Type carries no generic
     * information. Each caller must pass the TypeToken type that corresponds to its callback's
     * declared response.
     */
    private fun <T> createRequest(type: Type, model: BaseUniRequestModel, back: MHttpCallBack<T>) {
        val request: Request<*> = GenericGsonRequest(type, model, back)
        // The tag must be set before the request is queued; cancelAll passes this same object, so
        // the tag is the only link between the two.
        request.tag = this
        Melon.add(request)
    }

    fun cancelAll() {
        // Uses the object that createRequest sets as tag, so only requests created through this
        // repository are targeted.
        Melon.cancelAll(this)
    }

    /**
     * 数据中心概览
     */
    fun getHomeData(callBack: MHttpCallBack<BaseModel<DataCentreHomeModelRes>>) {
        // The anonymous TypeToken subclass keeps the generic argument
        // BaseModel<DataCentreHomeModelRes>, which a plain class literal would lose to type
        // erasure. Every getter below repeats this pattern.
        val type = object : TypeToken<BaseModel<DataCentreHomeModelRes>>() {}.type
        createRequest(type, DataCentreHomeModelReq(), callBack)
    }

    /**
     * 成绩单tab页接口
     */
    fun getAchievementsData(requestKey: String, callBack: MHttpCallBack<BaseModel<DataCentreStaffOverviewModelRes>>) {
        val type = object : TypeToken<BaseModel<DataCentreStaffOverviewModelRes>>() {}.type
        // requestKey is the only input and is forwarded unchanged to the request model.
        createRequest(type, DataCentreStaffOverviewModelReq(requestKey), callBack)
    }

    /**
     * Quota概览
     */
    fun getQuotaList(requestKey: String, map: Map<String, String>?, callBack: MHttpCallBack<BaseModel<DataCentreQuotaModelRes>>) {
        val type = object : TypeToken<BaseModel<DataCentreQuotaModelRes>>() {}.type
        // map is nullable and is passed as is; how a null map is handled is decided by
        // DataCentreQuotaModelReq.
        createRequest(type, DataCentreQuotaModelReq(requestKey, map), callBack)
    }

    /**
     * Quotas趋势
     */
    fun getQuotaTrendList(requestKey: String, quotaKey: String, map: Map<String, String>?, callBack: MHttpCallBack<BaseModel<DataCentreQuotaTrendModelRes>>) {
        val type = object : TypeToken<BaseModel<DataCentreQuotaTrendModelRes>>() {}.type
        // quotaKey travels alongside requestKey, so the trend request names both the page key and
        // the specific quota.
        createRequest(type, DataCentreQuotaTrendModelReq(requestKey, quotaKey, map), callBack)
    }

    /**
     * 流量tab页接口
     */
    fun getFlowData(callBack: MHttpCallBack<BaseModel<DataCentreFlowModelRes>>) {
        val type = object : TypeToken<BaseModel<DataCentreFlowModelRes>>() {}.type
        createRequest(type, DataCentreFlowModelReq(), callBack)
    }

    /**
     * 流量下  产品流量来源
     */
    fun getProductFlowSrouceData(
        map: Map<String, String>?,
        callBack: MHttpCallBack<BaseModel<DataCentreProductSourceModelRes>>
    ) {
        val type = object : TypeToken<BaseModel<DataCentreProductSourceModelRes>>() {}.type
        // map is nullable here too and is forwarded unchanged to the request model.
        createRequest(type, DataCentreProductSourceModelReq(map), callBack)
    }

    /**
     * 交易tab页接口
     */
    fun getTradeData(callBack: MHttpCallBack<BaseModel<DataCentreTradeModelRes>> ) {
        val type = object : TypeToken<BaseModel<DataCentreTradeModelRes>>() {}.type
        createRequest(type, DataCentreTradeModelReq(), callBack)
    }

    /**
     * 交易tab页下  占比卡接口
     */
    fun getTradeOverViewData(bussinessLine : String, mHttpCallBack : MHttpCallBack<BaseModel<DataCentreTradeOverviewModelRes>>) {
        val type = object : TypeToken<BaseModel<DataCentreTradeOverviewModelRes>>() {}.type
        createRequest(type, DataCentreTradeOverviewModelReq(bussinessLine), mHttpCallBack)
    }

    /**
     * 交易tab页下  交易转化率
     */
    fun getTradeRateData(map: Map<String, String>?, callBack: MHttpCallBack<BaseModel<HopperModel>>) {
        val type = object : TypeToken<BaseModel<HopperModel>>() {}.type
        // The response body is typed directly as the chart library's HopperModel, not as a
        // DataCentre response class.
        createRequest(type,DataCentreTradeRateModelReq(map),callBack)
    }

    /**
     * 交易tab页下  产品交易概览
     */
    fun getProductOverviewData(
        paramsMap: HashMap<String, String>,
        callBack: MHttpCallBack<BaseModel<DataCentreProductOverviewModelRes>>
    ) {
        val type = object : TypeToken<BaseModel<DataCentreProductOverviewModelRes>>() {}.type
        // Unlike the other filter-taking getters, this one requires a non-null HashMap rather than
        // a nullable Map.
        createRequest(type,DataCentreProductOverviewModelReq(paramsMap),callBack)
    }
}
