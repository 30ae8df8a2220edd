/*
 * Top-level helpers that build a list of EventItemModel key/value pairs for each analytics event
 * and pass it to MfwEventFacade.sendEvent with an event code and a click trigger. The H5, tab
 * switch and shop switch helpers go through sendEvent and take their codes from
 * APPEventCodeDeclaration. The two default browser helpers call the facade directly with literal
 * codes and accept a null trigger model.
 */
package com.calterio.merchant.events

import android.content.Context
import com.google.gson.JsonObject
import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.core.eventsdk.EventItemModel
import com.calterio.core.eventsdk.MfwEventFacade

/** 写入 H5 打点数据 **/
fun sendH5Event(context: Context, data: JsonObject, trigger: ClickTriggerModel) {
    // The whole JSON payload is serialized with toString and sent as one value under
    // "h5_event_data", not split into one item per field.
    val events = arrayListOf<EventItemModel>()
    events.add(EventItemModel("h5_event_data", data.toString()))
    sendEvent(
        context,
        APPEventCodeDeclaration.MFWClick_TravelGuide_EventCode_h5_event,
        events,
        trigger
    )
}

fun sendDefaultBrowserLoadEvent(model: ClickTriggerModel?, baseUrl: String?) {
    val arrayList = ArrayList<EventItemModel>()
    // baseUrl may be null, so the item can carry a null value.
    arrayList.add(EventItemModel("base_url", baseUrl))
    MfwEventFacade.sendEvent("default_browser_load", arrayList, model)
}

fun sendDefaultBrowserClickEvent(
    model: ClickTriggerModel?,
    baseUrl: String?,
    currentUrl: String?,
    currentTitle: String?,
    toUrl: String?
) {
    val arrayList = ArrayList<EventItemModel>()
    // All four URL and title values are nullable and are added in this fixed order.
    arrayList.add(EventItemModel("base_url", baseUrl))
    arrayList.add(EventItemModel("current_url", currentUrl))
    arrayList.add(EventItemModel("current_title", currentTitle))
    arrayList.add(EventItemModel("to_url", toUrl))
    MfwEventFacade.sendEvent("default_browser_click", arrayList, model)
}

fun sendMainTabSwithEvent(context: Context?, trigger: ClickTriggerModel, tabName: String) {
    val events = arrayListOf<EventItemModel>()
    events.add(EventItemModel("tab_name", tabName))
    sendEvent(
        context,
        APPEventCodeDeclaration.MFWClick_Merchant_EventCode_main_tab_switch,
        events,
        trigger
    )
}

fun sendShopSwithEvent(
    context: Context?,
    trigger: ClickTriggerModel,
    shopName: String,
    shopID: String
) {
    val events = arrayListOf<EventItemModel>()
    // The id is added before the name, so the items go out in that order.
    events.add(EventItemModel("shop_id", shopID))
    events.add(EventItemModel("shop_name", shopName))
    sendEvent(
        context,
        APPEventCodeDeclaration.MFWClick_Merchant_EventCode_shop_switch,
        events,
        trigger
    )
}

fun sendEvent(
    context: Context?,
    eventCode: String,
    events: ArrayList<EventItemModel>,
    clickTriggerModel: ClickTriggerModel
) {
    // The context argument is not passed to the facade; only the code, the items and the trigger
    // are sent.
    MfwEventFacade.sendEvent(eventCode, events, clickTriggerModel)
}
