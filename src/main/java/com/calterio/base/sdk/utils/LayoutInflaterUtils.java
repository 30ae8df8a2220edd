/*
 * Inflates layout resources through the context's LayoutInflater service, trying up to two times
 * and running System.gc between attempts when inflation throws OutOfMemoryError.
 */
package com.calterio.base.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutInflaterUtils {
    private static LayoutInflater getLayoutInflater(final Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public static View inflate(Context context, int resource, ViewGroup root) {
        View view = null;
        // After two failures the loop ends and null is returned, so callers must handle a null
        // view. A non-null root receives the inflated layout and is what gets returned.
        for (int i = 0; i < 2; i++) {
            try {
                return getLayoutInflater(context).inflate(resource, root);
            } catch (OutOfMemoryError oom) {
                System.gc();
            }
        }

        return view;
    }

    public static View inflate(int resource, Context context) {
        View view = null;
        for (int i = 0; i < 2; i++) {
            try {
                // With a null root the layout's own root LayoutParams are not applied and the new
                // view comes back unattached.
                return getLayoutInflater(context).inflate(resource, null);
            } catch (OutOfMemoryError oom) {
                System.gc();
            }
        }

        return view;
    }
}
