/*
 * Reports the launch event. It stamps the current time as the reference for the next launch gap
 * and computes duration from the passed launch time. It also adds install-day and per-launch event
 * counters, then sends the event with the top page and referrer context through
 * MfwClickAgent.setEvent.
 */
package com.calterio.core.eventsdk;

import android.content.Context;

import com.calterio.core.eventsdk.utils.ReferTool;

class GeneralLaunchEvent implements EventCommonFields {
	
	private static final String DAY_INSTALL = "day_install";
	private static final String LAUNCH_EVENT_COUNT_SUCCESS = "event_success_count";
	private static final String LAUNCH_EVENT_COUNT_FAULURE = "event_failure_count";
	static void send(Context context,long launchTime) {

		// Written before sending so that the next launch_begin event measures its gap from this
		// moment.
		EventPref.setLaunchGap(context, System.currentTimeMillis());
		// launchTime must be in System.currentTimeMillis units. For example, a launchTime 1200 ms
		// before now gives a duration of "1200".
		long duration = System.currentTimeMillis() - launchTime;
		EventModel eventModel = new EventModel(GeneralEventCodeDeclaration.EVENT_CODE_LAUNCH);
		eventModel.addPrivateParams("launch_time", String.valueOf(launchTime));
		eventModel.addPrivateParams("duration", String.valueOf(duration));
		eventModel.addPrivateParams(DAY_INSTALL, EventCommon.DeviceInfo.getDayInstall());

		eventModel.addPrivateParams(LAUNCH_EVENT_COUNT_SUCCESS, EventCommon.EventSuccessCountByLaunch);
		eventModel.addPrivateParams(LAUNCH_EVENT_COUNT_FAULURE, EventCommon.EventFailureCountByLaunch);

        MfwClickAgent.setEvent(eventModel, EventCommon.topPageUri,
                EventCommon.topPageName,
                ReferTool.getInstance().getRefer(),
                ReferTool.getInstance().getReferName(),
                EventCommon.topPageParentUri,
                EventCommon.topPageParentName);
	}

}
