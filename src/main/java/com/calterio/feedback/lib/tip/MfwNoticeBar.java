/*
 * A horizontal notice bar built entirely in code, with children in this order: an optional icon, a
 * text that takes the remaining width, an optional outlined action button, and a close button.
 * onMeasure forces the bar's height to 36dp whatever the parent asks for. The icon and action
 * button start hidden. setTipsIcon and setOperateText reveal them. The visibility setters also
 * switch the text's left padding and its truncation between marquee and end-ellipsis, so the text
 * fits beside whatever else is showing.
 */
package com.calterio.feedback.lib.tip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.feedback.lib.R;
import com.calterio.feedback.lib.text.AutoMarqueeTextView;
import com.calterio.web.image.WebImageView;

/**
 * 全局通知提示
 */
public class MfwNoticeBar extends LinearLayout {

    /**
     * Kept from initViews so onMeasure can convert 36dp to pixels.
     */
    private Context context;

    /**
     * 操作按钮
     **/
    private TextView operateText;
    /**
     * 关闭按钮
     **/
    private ImageView closeIcon;
    /**
     * 提示图标
     **/
    private WebImageView tipsIcon;
    /**
     * 提示文案
     **/
    private AutoMarqueeTextView tipsText;

    /**
     * ARGB colours with full alpha, applied once in initViews; changing them later has no effect
     * on views already built.
     */
    private int backgroundColor = 0xfffff4e5;
    private int tipsTextColor = 0xff242629;
    private int operateTextColor = 0xff4283ff;

    public MfwNoticeBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MfwNoticeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        setBackgroundColor(backgroundColor);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only the start side is padded, so the close button's 40dp touch area reaches the right
        // edge.
        setPadding(DPIUtil.dpToPx(16f), 0, 0, 0);

        tipsIcon = new WebImageView(context);
        LayoutParams tipsIconParams = new LayoutParams(DPIUtil.dpToPx(16f), DPIUtil.dpToPx(16f));
        tipsIconParams.rightMargin = DPIUtil.dpToPx(4f);
        addView(tipsIcon, tipsIconParams);


        tipsText = new AutoMarqueeTextView(context);
        tipsText.setTextColor(tipsTextColor);
        tipsText.setTextSize(14f);
        tipsText.setIncludeFontPadding(false);
        tipsText.setLines(1);
        tipsText.setFocusable(true);
        tipsText.setFocusableInTouchMode(true);
        // Zero width with weight 1 lets the text take whatever width is left after the icon,
        // button and close button, so long text is truncated rather than pushing them off.
        LayoutParams tipsTextParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        tipsTextParams.weight = 1f;
        addView(tipsText, tipsTextParams);

        operateText = new TextView(context);
        operateText.setIncludeFontPadding(false);
        operateText.setGravity(Gravity.CENTER);
        operateText.setTextColor(operateTextColor);
        operateText.setTextSize(12f);
        operateText.setPadding(DPIUtil.dpToPxWithContext(context, 12f), 0, DPIUtil.dpToPxWithContext(context, 12f), 0);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DPIUtil.dpToPxWithContext(context, 10f));
        // The 1dp stroke uses the button's text colour, giving an outlined rounded button with a
        // transparent fill.
        background.setStroke(DPIUtil.dpToPxWithContext(context, 1f), operateTextColor);
        operateText.setBackground(background);

        LayoutParams operateTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DPIUtil.dpToPxWithContext(context, 20f));
        operateTextParams.leftMargin = DPIUtil.dpToPxWithContext(context, 12f);
        addView(operateText, operateTextParams);

        closeIcon = new ImageView(context);
        closeIcon.setImageResource(R.drawable.icon_close_m);
        closeIcon.setScaleType(ImageView.ScaleType.CENTER);
        // The close button is 40dp wide and full height. CENTER scaling draws the icon at its
        // natural size inside that larger touch area.
        LayoutParams closeIconParams = new LayoutParams(DPIUtil.dpToPxWithContext(context, 40f), LayoutParams.MATCH_PARENT);
        addView(closeIcon, closeIconParams);

        // This must run after every child exists, because both setters change tipsText's padding
        // or ellipsize mode as well as the hidden view.
        setTipsIconVisible(false);
        setOperateVisible(false);
    }

    /**
     * This shows the icon but leaves the text's left padding as it is. Only setTipsIconVisible
     * adjusts that padding.
     */
    public void setTipsIcon(String iconUrl) {
        tipsIcon.setVisibility(VISIBLE);
        tipsIcon.setImageUrl(iconUrl);
    }

    public void setTipsIcon(int resId) {

        tipsIcon.setVisibility(VISIBLE);
        tipsIcon.setImageResource(resId);
    }

    public void setTipsIconVisible(boolean visible) {
        if (visible) {
            tipsIcon.setVisibility(VISIBLE);
            // With the icon visible, the text starts at 16dp bar padding + 16dp icon + 4dp margin
            // = 36dp from the left edge.
            tipsText.setPadding(0, 0, 0, 0);
        } else {
            tipsIcon.setVisibility(GONE);
            // With the icon hidden, this padding adds to the bar's own 16dp, so the text starts
            // 32dp from the left edge.
            tipsText.setPadding(DPIUtil.dpToPxWithContext(getContext(), 16f), 0, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = DPIUtil.dpToPxWithContext(context, 36f);
        // The height is replaced by an EXACTLY spec, so children are measured inside a fixed 36dp
        // bar even under wrap_content or match_parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setOperateText(String text) {
        // The button is made visible first, which also switches the text to end-ellipsis so it
        // does not scroll underneath the button.
        setOperateVisible(true);
        operateText.setText(text);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeIcon.setOnClickListener(listener);
    }

    public void setTips(String tips) {
        tipsText.setText(tips);
    }

    public void setOperateVisible(boolean visible) {
        if (visible) {
            operateText.setVisibility(VISIBLE);
            // With the button beside it, the text is cut with an ellipsis. Without the button it
            // scrolls as a marquee through the width it has left.
            tipsText.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            operateText.setVisibility(GONE);
            tipsText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }
}
