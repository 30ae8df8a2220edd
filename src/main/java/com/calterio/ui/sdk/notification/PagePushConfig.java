package com.calterio.ui.sdk.notification;

import java.util.ArrayList;

import o3.c_2;

/**
 * Parsed page push configuration: a list of push groups, each with its interval and its scenes.
 */
public class PagePushConfig {

    /**
     * The annotation maps this field to the "list" key of the incoming data.
     */
    @c_2("list")
    private ArrayList<PagePushScene> pagePushList;

    public ArrayList<PagePushScene> getPagePushList() {
        return pagePushList;
    }

    /**
     * One push group. Every scene in pushSceneList shares this group id and interval.
     */
    public static class PagePushScene {
        @c_2("group_id")
        private String pushGroupId;
        @c_2("interval_time")
        private double pushIntervalTime;
        @c_2("scene_list")
        private ArrayList<PagePushParam> pushSceneList;

        public String getPushGroupId() {
            return pushGroupId;
        }

        public ArrayList<PagePushParam> getPushSceneList() {
            return pushSceneList;
        }

        public double getPushIntervalTime() {
            return pushIntervalTime;
        }
    }
}
