/*
 * Scales a tab title between a minimum factor and full size as selection progress arrives, and
 * fades an optional attached indicator view in step with it.
 */
package com.calterio.component.common.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文本缩放的TitleView
 *
 */
public class ScaleTitleView extends AppCompatTextView implements TabSelectionListener {

    /**
     * Smallest scale, reached when fully deselected; progress interpolates linearly between this
     * value and 1.
     */
    private float minScale = 0.75F;
    private View indicator;

    public ScaleTitleView(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleTitleView(Context context,
                          AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSelectProgress(int index,
                                 float progress,
                                 boolean proEquation) {
        // Progress 0 gives 0.75 and progress 1 gives 1; for example, 0.5 gives 0.75 + 0.25 × 0.5 =
        // 0.875.
        setScaleX(minScale + (1 - minScale) * progress);
        setScaleY(minScale + (1 - minScale) * progress);
        if (indicator != null) {
            indicator.setAlpha(progress);
        }
    }

    @Override
    public void onDeselectProgress(int index,
                                   float progress,
                                   boolean proEquation) {
        // Mirrors the select case: progress 0 keeps full size, progress 1 reaches minScale, and
        // the indicator alpha runs from 1 down to 0.
        setScaleX(1 + (minScale - 1) * progress);
        setScaleY(1 + (minScale - 1) * progress);
        if (indicator != null) {
            indicator.setAlpha(1 - progress);
        }
    }

    public View getIndicator() {
        return indicator;
    }

    public void setIndicator(View indicator) {
        this.indicator = indicator;
    }
}
