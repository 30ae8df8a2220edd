/*
 * Supplies light, regular and bold font resources in three forms: as Typefaces, as
 * CustomFontTypefaceSpan objects built with an empty family name, or applied directly to a
 * TextView. Every lookup goes through getTypefaceById, which returns Typeface.DEFAULT when the
 * font resource cannot be found. The TextView helpers do nothing when given null.
 */
package com.calterio.ui.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calterio.ui.sdk.R;

public class MfwTypefaceUtils {

    public static Typeface getLightTypeface(Context context) {
        return getTypefaceById(context, R.font.pingfang_light);
    }

    public static CustomFontTypefaceSpan getLightSpan(Context context) {
        return new CustomFontTypefaceSpan("", getLightTypeface(context));
    }

    public static void light(TextView textView) {
        if (null == textView) {
            return;
        }
        textView.setTypeface(getLightTypeface(textView.getContext()));
    }


    public static Typeface getNormalTypeface(Context context) {
        return getTypefaceById(context, R.font.pingfang_regular);
    }

    public static CustomFontTypefaceSpan getNormalSpan(Context context) {
        return new CustomFontTypefaceSpan("", getNormalTypeface(context));
    }

    public static void normal(TextView textView) {
        if (null == textView) {
            return;
        }
        textView.setTypeface(getNormalTypeface(textView.getContext()));
    }

    public static Typeface getBoldTypeface(Context context) {
        return getTypefaceById(context, R.font.pingfang_bold);
    }

    public static CustomFontTypefaceSpan getBoldSpan(Context context) {
        return new CustomFontTypefaceSpan("", getBoldTypeface(context));
    }

    public static void bold(TextView textView) {
        if (null == textView) {
            return;
        }
        textView.setTypeface(getBoldTypeface(textView.getContext()));
    }


    /**
     * Only Resources.NotFoundException is caught; any other exception from getFont reaches the
     * caller.
     */
    private static Typeface getTypefaceById(Context context, int id){
        try{
            return ResourcesCompat.getFont(context, id);
        }catch (Resources.NotFoundException e){
            return Typeface.DEFAULT;
        }
    }
}
