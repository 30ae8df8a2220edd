/*
 * A FrameLayout that sets every child GONE before it is made INVISIBLE or GONE itself. Making it
 * VISIBLE again restores no child, so no child shows until one is set visible again.
 */
package com.calterio.keyboard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SwitchFrameLayout extends FrameLayout {

    public SwitchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SwitchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != View.VISIBLE) {
            hideChildren();
        }
        super.setVisibility(visibility);
    }

    public void hideChildren() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }
}
