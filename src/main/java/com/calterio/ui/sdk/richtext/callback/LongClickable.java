/*
 * Long-press hook for a span; returning false lets the ordinary click run too.
 */
package com.calterio.ui.sdk.richtext.callback;

import android.view.View;

/**
 * feature: 图片长按事件回调
 */
public interface LongClickable {
    boolean onLongClick(View v);
}
