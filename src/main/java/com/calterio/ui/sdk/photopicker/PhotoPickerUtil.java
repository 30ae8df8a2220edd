/*
 * Stores and reads the chosen picture position as an int under one ConfigUtility key. Reads return
 * 0 when nothing is stored.
 */
package com.calterio.ui.sdk.photopicker;

import android.content.Context;

import com.calterio.base.sdk.utils.ConfigUtility;

/**
 * 图片选择Util类
 */
public class PhotoPickerUtil {

    private static final String CHOOSE_PIC_POS = "note_choose_pic_pos";

    public static int getChoosePickPos(Context context){
        return ConfigUtility.INSTANCE.getInt(context, CHOOSE_PIC_POS, 0);
    }

    public static void setChoosePickPos(Context context, int pos){
        ConfigUtility.INSTANCE.putInt(context, CHOOSE_PIC_POS, pos);
    }

}
