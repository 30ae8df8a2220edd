/*
 * Shared palette for the mark views: five mark colors, their translucent background tints and a
 * label for each, all in one order so a single index picks matching entries from colors, colorsBG
 * and colorsName.
 */
package com.calterio.im.sdk.view.mark;

import android.graphics.Color;

public interface BaseMarkView {

    int RED = Color.parseColor("#FF907F");
    int YELLOW = Color.parseColor("#FFD769");
    int GREEN = Color.parseColor("#9AEC8D");
    int BLUE = Color.parseColor("#92BBFC");
    int PURPLE = Color.parseColor("#C398F3");

    /**
     * Each tint is the matching color above with alpha 0x33 added in front.
     */
    int RED_BG = Color.parseColor("#33FF907F");
    int YELLOW_BG = Color.parseColor("#33FFD769");
    int GREEN_BG = Color.parseColor("#339AEC8D");
    int BLUE_BG = Color.parseColor("#3392BBFC");
    int PURPLE_BG = Color.parseColor("#33C398F3");

    int[] colors = new int[]{
            RED, YELLOW, GREEN, BLUE, PURPLE
    };

    int[] colorsBG = new int[]{
            RED_BG, YELLOW_BG, GREEN_BG, BLUE_BG, PURPLE_BG
    };

    String[] colorsName = new String[]{
            "红色",
            "黄色",
            "绿色",
            "蓝色",
            "紫色"
    };



}
