/*
 * Single-line, centered, 11dp tag label whose colors come from one of three setType overloads. One
 * uses a fixed white-on-c_ff6600 style, one a preset style chosen by code, and one a
 * caller-supplied color string. Each overload also stores the text in mMarkText. onMeasure uses it
 * to collapse the view to zero width when the offered width cannot show the whole text plus
 * padding. Empty text gives a transparent background and an empty mark.
 */
package com.calterio.ui.sdk.tag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.R;

/**
 * 新版标签 TextView
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);

        init();
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Cached in init so setType(int, String) can resolve color ids.
     */
    private Resources mResources;
    /**
     * Text last passed to setType, normalized so it is never null; it stays "" until setType is
     * called.
     */
    private String mMarkText = "";

    private static final int TOP_RECOMMENDED = 1;
    private static final int BARGAIN = 2;
    private static final int PRIVILEGE = 3;
    private static final int APP_REDUCTION = 4;
    private static final int DISCOUNT = 5;
    private static final int BOOKING_TODAY = 6;
    private static final int BOOKING_TOMORROW = 7;

    /**
     * Background per type code 1..7; double-brace initialization builds an anonymous subclass
     * filled once at class load.
     */
    private static final SparseIntArray DRAWABLES = new SparseIntArray() {{
        put(TOP_RECOMMENDED, R.drawable.mall_home_toprecommend);
        put(BARGAIN, R.drawable.mall_home_bargain);
        put(PRIVILEGE, R.drawable.mall_home_privilege);
        put(APP_REDUCTION, R.drawable.mall_home_appspecialprice);
        put(DISCOUNT, R.drawable.mall_home_salediscount);
        put(BOOKING_TOMORROW, R.drawable.mall_home_booktomorrow);
        put(BOOKING_TODAY, R.drawable.mall_home_booktoday);
    }};

    /**
     * Text color resource per type code, keyed the same way as DRAWABLES.
     */
    private static final SparseIntArray COLORS = new SparseIntArray() {{
        put(TOP_RECOMMENDED, R.color.c_ff9e00);
        put(BARGAIN, R.color.c_ff6600);
        put(PRIVILEGE, R.color.c_ff6600);
        put(APP_REDUCTION, R.color.c_2a73ff);
        put(DISCOUNT, R.color.c_ff6600);
        put(BOOKING_TOMORROW, R.color.c_ff6600);
        put(BOOKING_TODAY, R.color.c_2ec7ad);
    }};

    private void init () {
        mResources = getResources();
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
        // Text size in dp, so it does not follow the user's font scale as sp would.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(DPIUtil._5dp, 0, DPIUtil._5dp, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度不足以完整显示文字时，宽度置为 0
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Example: text measuring 40.3 px rounds up to 41, and with 10 px padding on each side the
        // view needs 61, so a spec size of 60 forces width 0. The mode is not checked, so an
        // UNSPECIFIED spec's size is compared as well.
        boolean adapted = size < (int) Math.ceil(getPaint().measureText(mMarkText)) + getPaddingLeft() + getPaddingRight();
        int modeSpec = adapted ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY) : widthMeasureSpec;
        super.onMeasure(modeSpec, heightMeasureSpec);
    }

    public void setType(String text) {
        mMarkText = text;
        if (TextUtils.isEmpty(text)) {
            mMarkText = "";
            // setText gets the original null or empty value, while mMarkText is normalized to "".
            setText(text);
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setText(text);
            setTextColor(Color.WHITE);
            // Non-empty text always gets white on the c_ff6600 background, whatever was set
            // before.
            setBackgroundResource(R.color.c_ff6600);
        }
    }

    /**
     * 仅限 code 在 [1, 7] 范围内有效
     */
    public void setType(int code, String text) {
        mMarkText = text;
        if (TextUtils.isEmpty(text)) {
            mMarkText = "";
            setText(text);
            setBackgroundColor(Color.TRANSPARENT);
        } else if (code > 0 && code <= 7) {
            setText(text);
            // Example: code 6 gives the c_2ec7ad text color over the mall_home_booktoday drawable.
            setTextColor(mResources.getColor(COLORS.get(code)));
            setBackgroundResource(DRAWABLES.get(code));
        }
    }

    public void setType(String color, String text) {
        mMarkText = text;
        if (TextUtils.isEmpty(text)) {
            mMarkText = "";
            setText(text);
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            if (!TextUtils.isEmpty(color)) {
                try {
                    // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known color name. Anything
                    // else, such as "#12345", throws and falls back to the c_ff6600 background.
                    setBackgroundColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    setBackgroundResource(R.color.c_ff6600);
                }
            } else {
                setBackgroundResource(R.color.c_ff6600);
            }
            setText(text);
            setTextColor(Color.WHITE);
        }
    }
}
