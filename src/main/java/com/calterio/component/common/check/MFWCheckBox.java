/*
 * A checkbox with no button drawable, so only its background shows its look. If checkedBackground
 * resolves to a drawable, that drawable replaces the background. Attributes are read with
 * MFWCheckBoxStyle as the default style resource, so that style can supply checkedBackground when
 * the layout leaves it out.
 */
package com.calterio.component.common.check;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calterio.component.common.R;

/**
 * 可以在布局文件中通过{@code app:checkedBackground} 指定选中时的背景。
 */
public class MFWCheckBox extends AppCompatCheckBox {

    public MFWCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MFWCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setButtonDrawable(null);
        setClickable(true);

        AttributeSet compatAttr = attrs;
        TypedArray typedArray = context.obtainStyledAttributes(compatAttr, R.styleable.MFWCheckBox, 0, R.style.MFWCheckBoxStyle);
        Drawable drawable = typedArray.getDrawable(R.styleable.MFWCheckBox_checkedBackground);
        if (drawable != null) {
            setBackground(drawable);
        }
        typedArray.recycle();
    }
}
