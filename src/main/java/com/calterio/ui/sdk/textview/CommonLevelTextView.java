/*
 * Shows a one-line level badge: a LevelListDrawable background switched by a numeric level, plus
 * either a custom label or a prefix followed by the level. init reads the XML attributes (level,
 * size, color, prefix) and then calls applyLevel. The public setters first set or clear the custom
 * text field, then call applyLevel. applyLevel stores the level, updates the background and text
 * color, and lets showText choose the label. Levels of zero or below are ignored by applyLevel, so
 * nothing on screen changes for them.
 */
package com.calterio.ui.sdk.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.LevelListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

public class CommonLevelTextView extends AppCompatTextView {

    private int level;
    private LevelListDrawable background;
    private int textColor;
    private String prefix;
    private String text;

    public CommonLevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonLevelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void applyLevel(int lv) {
        if (lv > 0) {
            level = lv;
            background.setLevel(lv);
            setBackground(background);
            // A nonzero textColor attribute wins, so a color value of 0 counts as unset. Otherwise
            // level 40 or above picks c_ffdb26 and lower levels pick c_474747; for example level
            // 45 gives c_ffdb26 and level 12 gives c_474747.
            int color = textColor != 0 ? textColor : getResources().getColor(lv >= 40 ? R.color.c_ffdb26 : R.color.c_474747);
            setTextColor(color);
            showText();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setIncludeFontPadding(false);
        MfwTypefaceUtils.normal(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonLevelTextView);
        // The default of -1 marks a missing attribute, and applyLevel at the end of init skips it,
        // so no background or text is applied.
        level = typedArray.getInteger(R.styleable.CommonLevelTextView_level, -1);
        // The default of 9dp is converted to pixels because the size is later applied in
        // COMPLEX_UNIT_PX.
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
        float textSize = typedArray.getDimension(R.styleable.CommonLevelTextView_textSize, defaultTextSize);
        textColor = typedArray.getColor(R.styleable.CommonLevelTextView_textColor, 0);
        prefix = typedArray.getString(R.styleable.CommonLevelTextView_levelPrefix);
        typedArray.recycle();
        if (TextUtils.isEmpty(prefix)) {
            prefix = "Lv";
        }
        // The cast requires this resource to be a level-list. The same instance is reused by every
        // later applyLevel call.
        background = (LevelListDrawable) getResources().getDrawable(R.drawable.bg_common_level_textview);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        applyLevel(level);
        setLines(1);
    }

    /**
     * Integer.MAX_VALUE is the sentinel for null or unparsable input, and setLevel(String) rejects
     * it. "12" gives 12, while "abc" gives MAX_VALUE, which leaves the view unchanged.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * A non-empty custom label wins. Otherwise the label is prefix plus level, for example "Lv" +
     * 12 gives "Lv12". If neither applies, the current text is left as is.
     */
    private void showText() {
        if (!TextUtils.isEmpty(text)) {
            super.setText(text);
        } else if (level > 0) {
            super.setText(prefix + level);
        }
    }

    public void setLevel(String level) {
        int lv = parseInt(level);
        if (lv < Integer.MAX_VALUE) {
            // Clearing the custom label makes showText fall back to the prefix-plus-level form.
            text = "";
            applyLevel(lv);
        }
    }

    public void setLevel(int level) {
        text = "";
        applyLevel(level);
    }

    /**
     * Passes a fixed label with level 45. Since 45 is 40 or above, the c_ffdb26 color is used
     * unless a textColor attribute was set.
     */
    public void setOfficialStyle() {
        setText("官方", 45);
    }

    /**
     * 设置自定义描述文字（如“官方”），并按等级应用样式
     */
    public void setText(String text, int lv) {
        // The label stays stored until a setLevel call clears it. If lv is zero or below, the
        // label is stored but not shown until a later positive level is applied.
        this.text = text;
        applyLevel(lv);
    }


}
