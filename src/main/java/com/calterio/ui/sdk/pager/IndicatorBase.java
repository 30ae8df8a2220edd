/*
 * Abstract View that pager containers drive: update receives the scroll offset and page index
 * during a scroll, setSelection marks the settled page, and setCount gives the number of pages.
 * Each subclass decides how these calls change what it draws.
 */
package com.calterio.ui.sdk.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class IndicatorBase extends View {

    public IndicatorBase(Context context) {
        super(context);
    }

    public IndicatorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void update(float v, int position);

    public abstract void setSelection(int selection);

    public abstract void setCount(int count);

}
