/*
 * Reports the launch_begin event with the launch time, the launch type and the seconds since the
 * time last stored by EventPref.setLaunchGap, which the launch event writes when it is sent.
 */
package com.calterio.core.eventsdk;

import android.content.Context;

import java.util.Locale;

class GeneralLaunchBeginEvent implements EventCommonFields {

	private static final String LAUNCH_TYPE = "launch_type";
	private static final String LAST_EXIT_TYPE = "last_exit_type";
	private static final String LAUNCH_GAP = "launch_gap";


	/**
	 * Returns elapsed seconds with three decimals, so a stored time 2500 ms ago gives "2.500". It
	 * returns the string "null" when no positive time is stored or the clock is not past it.
	 */
	private static String getGap(Context context) {

		long lastTime = EventPref.getLaunchGap(context);
		if (lastTime > 0) {
			long gap = System.currentTimeMillis() - lastTime;
			if (gap > 0) {
				// The decimal separator is always a dot.
				return String.format(Locale.US, "%.3f", (double) gap / 1000);
			}
		}
		return "null";
	}


	static void send(Context context, String launchType, long launchTime) {
		EventModel eventModel = new EventModel(GeneralEventCodeDeclaration.EVENT_CODE_LAUNCH_BEGIN);
		eventModel.addPrivateParams("launch_time", String.valueOf(launchTime));

		// The launch type (cold or hot) is sent under launch_type. LAST_EXIT_TYPE is never written.
		eventModel.addPrivateParams(LAUNCH_TYPE, launchType);

		// The gap is read before any launch event of this start updates the stored time, so it
		// measures from the previous launch.
		eventModel.addPrivateParams(LAUNCH_GAP, getGap(context));

		MfwClickAgent.sendGeneralEvent(eventModel);
	}

}
