/*
 * Holds the event code strings that the functions in EventController send through the event
 * facade.
 */
package com.calterio.merchant.events

import com.calterio.core.eventsdk.GeneralEventCodeDeclaration

object APPEventCodeDeclaration : GeneralEventCodeDeclaration() {

    const val MFWClick_Merchant_EventCode_main_tab_switch = "main_tab_switch"
    const val MFWClick_Merchant_EventCode_shop_switch = "shop_switch"

    val MFWClick_TravelGuide_EventCode_h5_event = "h5_event"
}
