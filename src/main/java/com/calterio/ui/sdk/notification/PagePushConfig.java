/*
 * Gson mapping for a page push configuration: a list of scenes, each holding a group id, an
 * interval and a list of push parameters. PushConfigTableModel's two-argument constructor turns
 * these into one row per parameter.
 */
package com.calterio.ui.sdk.notification;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PagePushConfig {

    @SerializedName("list")
    private ArrayList<PagePushScene> pagePushList;

    public ArrayList<PagePushScene> getPagePushList() {
        return pagePushList;
    }

    public static class PagePushScene {
        @SerializedName("group_id")
        private String pushGroupId;
        /**
         * Keys missing from the JSON leave fields at their defaults: null for the id and lists,
         * 0.0 for the interval.
         */
        @SerializedName("interval_time")
        private double pushIntervalTime;
        @SerializedName("scene_list")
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
