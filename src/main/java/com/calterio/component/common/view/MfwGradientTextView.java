/*
 * Paints this TextView's text with a linear gradient built from a colour array resource and a
 * direction, both read from XML attributes. init stores the colours and direction. onSizeChanged
 * runs once the size is known; it turns them into a LinearGradient across the view and sets it as
 * the shader of the text paint. Without a colour list the text keeps its normal colour.
 */
package com.calterio.component.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calterio.component.common.R;

/**
 * 使用线性渐变的TextView，渐变设置在文本画笔上
 */
public class MfwGradientTextView extends AppCompatTextView {

    private int[] gradientColors;
    private DIRECTION direction;
    private int angle = 0;

    public MfwGradientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MfwGradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns start x, start y, end x and end y for the gradient line, and the first colour sits
     * at the start. For LEFT on a 200 px wide view the line runs from (200, 0) to (0, 0), so the
     * first colour is on the right edge. With no direction, all four values are 0.
     */
    private int[] getGradientCoords(int width, int height) {
        if (direction != null) {
            switch (direction) {
                case LEFT:
                    return new int[]{width, 0, 0, 0};
                case TOP:
                    return new int[]{0, height, 0, 0};
                case RIGHT:
                    return new int[]{0, 0, width, 0};
                case BOTTOM:
                    return new int[]{0, 0, 0, height};
            }
        }
        return new int[]{0, 0, 0, 0};
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MfwGradientTv);
        try {
            // A resource id of 0 means the attribute is absent, so gradientColors stays null and
            // onSizeChanged sets no shader.
            int colorsId = ta.getResourceId(R.styleable.MfwGradientTv_mfwgt_color_list, 0);
            if (colorsId != 0) {
                gradientColors = getResources().getIntArray(colorsId);
            }
            if (ta.hasValue(R.styleable.MfwGradientTv_mfwgt_gradient_direction)) {
                int index = ta.getInt(R.styleable.MfwGradientTv_mfwgt_gradient_direction, 0);
                // The attribute value is used as an ordinal of DIRECTION: 0 is LEFT, 1 TOP, 2
                // RIGHT, 3 BOTTOM.
                direction = DIRECTION.values()[index];
            }
            if (ta.hasValue(R.styleable.MfwGradientTv_mfwgt_gradient_angle)) {
                angle = ta.getInt(R.styleable.MfwGradientTv_mfwgt_gradient_angle, 0);
            }
        } catch (Exception e) {

        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (gradientColors != null) {
            // The coordinates depend on the new width and height, so the gradient is rebuilt on
            // every size change.
            int children[] = getGradientCoords(w, h);
            LinearGradient linearGradient = new LinearGradient(children[0], children[1],
                    children[2], children[3],
                    gradientColors, null, Shader.TileMode.CLAMP);
            getPaint().setShader(linearGradient);
        }
    }

    public enum DIRECTION {
        LEFT(0), TOP(90), RIGHT(180), BOTTOM(270);
        int angle;

        DIRECTION(int i) {
            angle = i;
        }
    }
}
