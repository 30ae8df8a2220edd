/*
 * Builds a placeholder panel for empty or failed screens by inflating an image, a tip line and a
 * refresh label into this vertical, centred LinearLayout. The tip comes from the emptyTip
 * attribute or, when that is empty, from a random line of emptyTips. setEmptyType picks the
 * picture and decides whether the current tip stays. NET_ERR is the only type that shows the
 * animated WebImageView, with a random network-error drawable; every other type hides it and shows
 * the static ImageView. setTip writes tipText and setEmptyType reads it.
 */
package com.calterio.component.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.calterio.base.utils.StringUtils;
import com.calterio.component.common.R;
import com.calterio.web.image.WebImageView;

public class DefaultEmptyView extends LinearLayout {

    private static final String NET_ERR_TIP = "网络出走了，请检查网络状态后重试";

    private ImageView emptyImg;
    private WebImageView emptyApng;
    private AppCompatTextView emptyTipView;
    private TextView refreshView;

    /**
     * Last value passed to setTip, stored even before the views are bound; setEmptyType checks it
     * for emptiness and for NET_ERR_TIP.
     */
    private String tipText;

    public enum EmptyType {
        NO_CONTENT, NET_ERR, NO_SEARCH_RESULT, ORDER_NO_DATA;
    }

    public DefaultEmptyView(Context context) {
        super(context);
        initView(context, null);
    }

    public DefaultEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DefaultEmptyView);
            if (ta.hasValue(R.styleable.DefaultEmptyView_emptyTip)) {
                tipText = ta.getString(R.styleable.DefaultEmptyView_emptyTip);
            }
            ta.recycle();
        }
        String tip = tipText;
        if (TextUtils.isEmpty(tipText)) {
            // With no attribute or an empty one, a tip is drawn at random here, so two views built
            // from the same layout can show different lines.
            tip = getEmptyDateTip();
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        inflate(context, R.layout.view_default_empty, this);
        emptyImg = findViewById(R.id.emptyImg);
        emptyApng = findViewById(R.id.emptyApng);
        // Preloads a random network-error image; the setEmptyType call below hides this view again
        // unless the type is NET_ERR.
        emptyApng.setImageResource(getRandomResName());
        emptyTipView = findViewById(R.id.emptyTip);
        refreshView = findViewById(R.id.refresh_tv);
        setTip(tip);
        // Starts in the NO_CONTENT state with a random static image. The tip set just above is
        // kept unless it equals NET_ERR_TIP.
        setEmptyType(EmptyType.NO_CONTENT);
    }


    private static final int[] emptyImages = new int[]{R.drawable.empty_common_img_1, R.drawable.empty_common_img_2, R.drawable.empty_common_img_3, R.drawable.empty_common_img_4};
    private static final int[] netErrorImages = new int[]{R.drawable.net_error1, R.drawable.net_error2};
    private static final int searchEmptyImage = R.drawable.empty_search_img;
    private static final int orderEmptyImage = R.drawable.empty_order_img;

    public static String getEmptyDateTip() {
        // Math.random() is in [0, 1), so with nine tips the index runs from 0 to 8; a draw of 0.5
        // gives 4.5, which truncates to index 4. The result is the fixed first line, a newline,
        // then that tip.
        int tipIndex = (int) (Math.random() * emptyTips.length);
        return "这里空空如也\n" + emptyTips[tipIndex];
    }

    /**
     * Returns a drawable resource id, not a name, chosen uniformly from netErrorImages.
     */
    private int getRandomResName() {
        int imgRes = netErrorImages[(int) (Math.random() * netErrorImages.length)];
        return imgRes;
    }


    private void setImg(EmptyType type) {
        int imgRes;
        if (EmptyType.NET_ERR == type) {
            emptyImg.setVisibility(GONE);
            emptyApng.setImageResource(getRandomResName());
            emptyApng.setVisibility(VISIBLE);
            return;
        } else {
            emptyApng.setVisibility(GONE);
            if (EmptyType.NO_SEARCH_RESULT == type) {
                imgRes = searchEmptyImage;
            } else if (EmptyType.ORDER_NO_DATA == type) {
                imgRes = orderEmptyImage;
            } else {
                imgRes = emptyImages[(int) (Math.random() * emptyImages.length)];
            }
        }
        showImage(imgRes);
    }

    public DefaultEmptyView setTip(String tip) {
        tipText = tip;
        // Before inflation only tipText is stored; the views are updated only once emptyImg is
        // bound.
        if (emptyImg == null) {
            return this;
        }
        if (StringUtils.isNotEmptyText(tip)) {
            emptyTipView.setText(tip);
            emptyTipView.setVisibility(VISIBLE);
        } else {
            emptyTipView.setVisibility(GONE);
        }
        return this;
    }

    public DefaultEmptyView showImage(int imgRes) {
        emptyImg.setVisibility(VISIBLE);
        emptyImg.setImageResource(imgRes);
        return this;
    }

    public DefaultEmptyView setEmptyType(EmptyType type) {
        // A null type leaves both images as they are but still falls into the non-network branch,
        // so an empty tip or the network-error tip is replaced by a random one.
        if (type != null) {
            setImg(type);
        }
        if (EmptyType.NET_ERR == type) {
            // NET_ERR always overwrites the tip, so a custom tip set earlier is lost; other types
            // keep any non-empty tip except the net-error one.
            setTip(NET_ERR_TIP);
        } else {
            if (TextUtils.isEmpty(tipText) || NET_ERR_TIP.equals(tipText)) {
                setTip(getEmptyDateTip());
            }
        }
        return this;
    }

    private static String[] emptyTips = new String[]{
            "愿你无论何时，心中满满。",
            "愿你每一段坚守,都能不负岁月。",
            "愿你在好玩的世界里玩的更好。",
            "愿每一个旅行愿望得以达成！",
            "愿你在每一条道路上，都能捕捉到沿途的风景。",
            "愿你在每一个早上，都能被阳光亲吻。",
            "愿你在每一个晚上，都有一片好思绪。",
            "愿清风里都掺着淡淡的麦香。",
            "愿每一片海面上，都有碧海蓝天收入眼底。",
    };
}
