/*
 * Wraps a link so that a click listener can claim the click before URLSpan's default handling, an
 * optional long-click listener receives the URL, and the link is always drawn underlined.
 */
package com.calterio.ui.sdk.richtext;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.calterio.ui.sdk.richtext.callback.LongClickable;
import com.calterio.ui.sdk.richtext.callback.OnURLClickListener;
import com.calterio.ui.sdk.richtext.callback.OnUrlLongClickListener;

public class LongClickURLSpan extends URLSpan implements LongClickable {

    private OnURLClickListener onURLClickListener;
    private OnUrlLongClickListener onUrlLongClickListener;

    public LongClickURLSpan(String url, OnURLClickListener onURLClickListener) {
        this(url, onURLClickListener, null);
    }

    public LongClickURLSpan(String url, OnURLClickListener onURLClickListener,
            OnUrlLongClickListener onUrlLongClickListener) {
        super(url);
        this.onURLClickListener = onURLClickListener;
        this.onUrlLongClickListener = onUrlLongClickListener;
    }


    @Override
    public void onClick(View widget) {
        // If the listener returns true, the click is consumed; with no listener, or a false
        // result, URLSpan's own onClick runs.
        if (onURLClickListener != null && onURLClickListener.urlClicked(getURL())) {
            return;
        }

        super.onClick(widget);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when no long-click listener is set, so the long press stays unhandled.
        return onUrlLongClickListener != null && onUrlLongClickListener.urlLongClick(getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }
}
