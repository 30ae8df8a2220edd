/*
 * Forwards tracking events from Flutter to the event SDK.
 */
package com.calterio.merchant.flutter.channel

import com.calterio.core.eventsdk.EventItemModel
import com.calterio.core.eventsdk.MfwEventFacade
import com.calterio.merchant.MainApplication
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView

/**
 * describe:埋点事件
 */

class EventClickChannel(flutterView: FlutterView) : MethodChannel.MethodCallHandler {

    init {
        val channel = MethodChannel(flutterView, "merchant.mafengwo.com/event_click")
        channel.setMethodCallHandler(this)
    }

    /**
     * Only the "event" method is acted on, and no reply is sent through result in any case.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result?) {
        if ("event" == call.method) {
            val event = call.argument<String>("event")
            val attributes = call.argument<Map<String, String?>>("attributes")
            var eventBys: ArrayList<EventItemModel>? = null
            // Null attributes send a null list. {"page": "home"} becomes one
            // EventItemModel("page", "home"), and null values are kept.
            if (null != attributes) {
                eventBys = ArrayList(attributes.size)
                attributes.forEach { (key, value) ->
                    eventBys.add(EventItemModel(key, value))
                }
            }
            // The trigger comes from the current activity and is null when none is set.
            MfwEventFacade.sendEvent(event, eventBys, MainApplication.getInstance().currentActivity?.trigger)
        }
    }

}
