/*
 * A single-line TextView that scrolls its text as a marquee without needing real focus. It reports
 * itself as always focused and ignores focus changes, so the marquee started in the constructor
 * keeps running when focus moves elsewhere.
 */
package com.calterio.feedback.lib.text;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 默认自动跑马灯的 TextView
 */
public class AutoMarqueeTextView extends AppCompatTextView {

    public AutoMarqueeTextView(Context context) {
        this(context, null);
    }

    public AutoMarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoMarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        // -1 makes the marquee repeat without limit instead of stopping after a fixed number of
        // passes.
        setMarqueeRepeatLimit(-1);
        setFocusable(true);
        setSelected(true);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // focus changes are ignored so the marquee keeps running
    }

    @Override
    public boolean isFocused() {
        // TextView only runs a marquee while focused or selected; always answering true keeps it
        // scrolling.
        return true;
    }
}
