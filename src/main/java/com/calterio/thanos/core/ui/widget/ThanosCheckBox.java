/*
 * A checkbox with no button glyph that shows an optional drawable, read from the ThanosCheckBox
 * styleable, as its background; MFWCheckBoxStyle supplies defaults that XML attributes override.
 */
package com.calterio.thanos.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.calterio.thanos.core.R;

public class ThanosCheckBox extends AppCompatCheckBox {

    public ThanosCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThanosCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setButtonDrawable(null);
        setClickable(true);
        // defStyleAttr is 0 here, so no theme attribute is consulted and only the explicit XML
        // attributes and R.style.MFWCheckBoxStyle feed the array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThanosCheckBox, 0, R.style.MFWCheckBoxStyle);
        Drawable d = a.getDrawable(R.styleable.ThanosCheckBox_checkedBackground);
        // With no drawable resolved, the background set by the superclass stays in place.
        if (d != null) {
            setBackground(d);
        }
        a.recycle();
    }
}
