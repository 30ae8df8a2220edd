/*
 * String keys shared by common event parameters such as page stay duration, launch time and the
 * position ids.
 */
package com.calterio.core.eventsdk;

public interface EventCommonFields {
    String DURATION = "duration"; // 页面停留时间
    String MFW_CHID = "mfw_chid";
    String LAUNCH_TIME = "launch_time";
    String POS_ID = "tpos_id";
    String PRM_ID = "tprm_id";
}
