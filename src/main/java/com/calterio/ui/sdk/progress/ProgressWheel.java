package com.calterio.ui.sdk.progress;

import android.content.Context;
import android.util.AttributeSet;

import com.calterio.thanos.core.ui.widget.ThanosProgressWheel;

/**
 * The SDK's name for the spinning progress wheel that screens put in their layouts; the widget
 * itself is ThanosProgressWheel (matProg_* attributes).
 */
public class ProgressWheel extends ThanosProgressWheel {

    /**
     * Only the layout constructor is offered, so the wheel is made from XML.
     */
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
