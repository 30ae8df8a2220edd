/*
 * Shows a centered vertical column with an image, a tip text and a refresh text, all inflated from
 * a layout, for lists that have nothing to show. The tip can come from the emptyTip XML attribute
 * and is hidden when it is empty. setImageType builds a drawable name from an EmptyType prefix
 * plus an "m" or "f" suffix, and decides whether the refresh text is shown.
 * setRefreshBtnClickListener and setRefreshBtnText also make the refresh text visible.
 */
package com.calterio.ui.sdk.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.ui.sdk.R;

public class DefaultEmptyView extends LinearLayout {
    /**
     * Equals the -1 that setImageType(type, emptyImg) checks to fall back to a drawable built from
     * the type's name.
     */
    public static final int DEFAULT_NO_DATA_IMG = -1;
    public static final String NET_ERROR_TIP = "网络出走了，调整姿势再试试";
    /**
     * With this empty default the tip view is hidden unless the XML attribute supplies text.
     */
    private String mTip = "";
    private Context mContext;
    private TextView mEmptyTipTextView;
    private ImageView mEmptyImgView;
    private TextView mRefreshTv;
    /**
     * Image applied at the end of init; setImage overwrites it with each new resource id.
     */
    private int img = R.drawable.v8_img_default_net_f;
    private static String[] tips = new String[]{"愿你在每一条川流不息的道路上，都能捕捉到沿途的风景。",
            "愿你每一段坚守,都能不负岁月。",
            "愿你在每一个薄暮晨光的早上，都能被阳光亲吻。",
            "愿你在每一个夜深人静的晚上，都有一片好思绪。",
            "愿你在一片一望无际的田野上，清风里都掺着淡淡的麦香。",
            "愿你在每一片开阔浩瀚的海面上，都有碧海蓝天收入眼底。"};


    public DefaultEmptyView(Context context) {
        super(context);
        init(context, null);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public static String getEmptyDateTip() {
        // Math.random() is in [0,1), so the index falls in 0..5 and matches the six entries; for
        // example 0.99 gives 5, the last tip, which follows the fixed first line and a newline.
        int index = (int) (Math.random() * 6);
        return "这里暂时没有内容，\n" + tips[index];
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DefaultEmptyView);
            // When the attribute is absent, mTip keeps its empty default.
            if (ta.hasValue(R.styleable.DefaultEmptyView_emptyTip)) {
                mTip = ta.getString(R.styleable.DefaultEmptyView_emptyTip);
            }
            // The TypedArray is released once the tip is read.
            ta.recycle();
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflation must come before the findViewById calls, and every setter below dereferences
        // those views, so they only work after init.
        inflate(context, R.layout.view_default_empty, this);
        mEmptyImgView = findViewById(R.id.emptyImg);
        mEmptyTipTextView = findViewById(R.id.emptyTip);
        mRefreshTv = findViewById(R.id.refresh_tv);
        setEmptyTip(mTip);
        setImage(img);
    }

    public void setEmptyTip(String tip) {
        // Both null and "" hide the view with GONE, so it takes no space and the image stays
        // centered.
        if (TextUtils.isEmpty(tip)) {
            mEmptyTipTextView.setVisibility(View.GONE);
        } else {
            mEmptyTipTextView.setText(tip);
            mEmptyTipTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setImage(int imgResId) {
        img = imgResId;
        mEmptyImgView.setImageResource(imgResId);
    }

    public void setImageType(EmptyType type) {
        // -1 means no explicit image, so the drawable name is built from the type.
        setImageType(type, -1);
    }

    /**
     * Setting a listener also reveals the refresh text, even if a type without refresh hid it
     * earlier.
     */
    public void setRefreshBtnClickListener(OnClickListener listener) {
        mRefreshTv.setOnClickListener(listener);
        mRefreshTv.setVisibility(VISIBLE);
    }

    public void setRefreshBtnText(String text) {
        mRefreshTv.setText(text);
        mRefreshTv.setVisibility(VISIBLE);
    }

    public void setImageType(EmptyType type, int emptyImg) {
        if (type == null) {
            return;
        }
        // NO_DATA always keeps "m"; every other type picks "f" or "m" with equal chance, e.g.
        // NET_ERR with a random 0.3 builds "v8_img_default_net_f".
        String postfix = "m";
        if (type != EmptyType.NO_DATA) {
            double d = Math.random();
            if (d < 0.5) {
                postfix = "f";
            }
        }
        if (emptyImg != -1) {
            setImage(emptyImg);
        } else {
            // getIdentifier looks the drawable up by name at runtime and returns 0 when no such
            // resource exists.
            setImage(getResources().getIdentifier(EmptyType.getImagePrefix(type) + postfix, "drawable", getContext().getPackageName()));
        }
        // This overrides visibility set earlier by the refresh setters: of the five types, only
        // NET_ERR_WITH_BUTTON shows the refresh text.
        if (EmptyType.canRefresh(type)) {
            mRefreshTv.setVisibility(VISIBLE);
        } else {
            mRefreshTv.setVisibility(GONE);
        }
    }

    /**
     * Each constant pairs a drawable name prefix with whether the refresh text is shown; NET_ERR
     * and NET_ERR_WITH_BUTTON share a prefix and differ only in the button.
     */
    public enum EmptyType {
        NO_DATA("v8_img_default_content_", false),
        NET_ERR("v8_img_default_net_", false),
        NET_ERR_WITH_BUTTON("v8_img_default_net_", true),
        SEARCH_NO_DATA("v8_img_default_search_", false),
        UGC_NO_DATA("v8_img_default_content_color_", false);
        private boolean canRefresh;
        private String imagePrefix;

        EmptyType(String imagePrefix, boolean canRefresh) {
            this.imagePrefix = imagePrefix;
            this.canRefresh = canRefresh;
        }

        static boolean canRefresh(EmptyType emptyType) {
            return emptyType.canRefresh;
        }

        static String getImagePrefix(EmptyType emptyType) {
            return emptyType.imagePrefix;
        }
    }

}
