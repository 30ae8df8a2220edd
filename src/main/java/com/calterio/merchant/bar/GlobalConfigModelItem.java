/*
 * Gson model holding a map of tab tags; each TabTag reads hide_after_selected and icon3x from
 * JSON.
 */
package com.calterio.merchant.bar;

import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

public class GlobalConfigModelItem {

    private HashMap<String, TabTag> tabTags;

    public HashMap<String, TabTag> getTabTags() {
        return tabTags;
    }

    public static class TabTag {

        @SerializedName("hide_after_selected")
        private int clickToHide;

        @SerializedName("icon3x")
        private String icon;

        /**
         * True only when the JSON value is 1; 0, any other number or a missing field (default 0)
         * give false.
         */
        public boolean clickToHide() {
            return clickToHide == 1;
        }

        public String getIcon() {
            return icon;
        }
    }
}
