/*
 * A top-of-screen tip card built in code inside a ConstraintLayout: a 48dp image on the left, a
 * title and subtitle chained vertically in the middle, and a small arrow on the right. The view
 * pads its top by the status bar height and forces its own height to 74dp plus that height. Two
 * loaded animations slide it in and out, and their listeners set its visibility. A tap, a dismiss
 * call or an upward swipe plays the hide animation. ON_DESTROY cancels any countdown timer and
 * stops observing.
 */
package com.calterio.feedback.lib.tipsview;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import tips.ClickActionListener;
import tips.CloseActionListener;
import tips.TipData;

import com.calterio.ui.sdk.utils.IconUtils;
import com.calterio.feedback.lib.R;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;
import com.calterio.web.image.WebImageView;

import com.calterio.log.Logger;

import com.facebook.drawee.drawable.ScalingUtils;

import shadow.ShadowBuilder;

/**
 * 业务通知提示
 */
public class MfwTopTipView extends ConstraintLayout implements LifecycleEventObserver, View.OnClickListener {

    private CountDownTimer countDownTimer;
    private AppCompatActivity activity;

    /**
     * 上滑动画
     **/
    private Animation hideAnimation;
    /**
     * 下滑动画
     **/
    private Animation showAnimation;

    /**
     * 标题
     **/
    private TextView titleView;
    /**
     * 子标题
     **/
    private TextView subTitleView;
    /**
     * 图片
     **/
    private WebImageView iconView;

    public MfwTopTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MfwTopTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // Setting a click listener also makes the view clickable, so super.onTouchEvent accepts
        // ACTION_DOWN and the later up or cancel events reach onTouchEvent here.
        setOnClickListener(this);
        setBackgroundResource(R.drawable.bg_widget_notice_top);
        // The top padding equals the status bar height, so the content sits below the status bar
        // while the background extends under it. This first call also fills the height cache.
        setPadding(0, getStatusBarHeight(), 0, 0);

        new ShadowBuilder(this)
                .cornerRadius(12f)
                .color(Color.parseColor("#ffffff"))
                .elevation(6f)
                .alpha(0.3f)
                .apply();


        iconView = new WebImageView(context);
        // Ids are required because ConstraintSet finds each child by id. A child without one would
        // get none of the constraints below.
        iconView.setId(R.id.bottom_tip_image);
        // The placeholder is stretched to fill the 48dp square, while the loaded image is
        // center-cropped to it.
        iconView.setPlaceHolderImage(R.drawable.img_default_placeholder, ScalingUtils.ScaleType.FIT_XY);
        iconView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        addView(iconView);

        titleView = new TextView(context);
        titleView.setId(R.id.bottom_tip_title);
        titleView.setTextColor(Color.parseColor("#A27321"));
        titleView.setTextSize(15f);
        titleView.setIncludeFontPadding(false);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        MfwTypefaceUtils.bold(titleView);
        addView(titleView);

        subTitleView = new TextView(context);
        subTitleView.setId(R.id.bottom_tip_sub_title);
        subTitleView.setTextColor(Color.parseColor("#717376"));
        subTitleView.setTextSize(12f);
        subTitleView.setIncludeFontPadding(false);
        subTitleView.setLines(1);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        MfwTypefaceUtils.normal(subTitleView);
        addView(subTitleView);

        ImageView arrowBtn = new ImageView(context);
        arrowBtn.setId(R.id.bottom_tip_arrow);
        arrowBtn.setImageResource(R.drawable.icon_arrow_s);
        arrowBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        IconUtils.tintSrc(arrowBtn, Color.parseColor("#242629"));
        addView(arrowBtn);

        // The numeric side arguments are ConstraintSet side constants: 3 is TOP, 4 is BOTTOM, 6 is
        // START and 7 is END.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.constrainWidth(R.id.bottom_tip_image, dpToPx(48));
        constraintSet.constrainHeight(R.id.bottom_tip_image, dpToPx(48));
        // Pinning top and bottom to the parent centres the image vertically, 12dp from the start
        // edge.
        constraintSet.setMargin(R.id.bottom_tip_image, 6, dpToPx(12));
        constraintSet.connect(R.id.bottom_tip_image, 3, ConstraintSet.PARENT_ID, 3);
        constraintSet.connect(R.id.bottom_tip_image, 4, ConstraintSet.PARENT_ID, 4);
        constraintSet.connect(R.id.bottom_tip_image, 6, ConstraintSet.PARENT_ID, 6);

        constraintSet.constrainWidth(R.id.bottom_tip_arrow, dpToPx(12));
        constraintSet.constrainHeight(R.id.bottom_tip_arrow, dpToPx(12));
        // The arrow is pinned the same way: vertically centred and 16dp from the end edge.
        constraintSet.setMargin(R.id.bottom_tip_arrow, 7, dpToPx(16));
        constraintSet.connect(R.id.bottom_tip_arrow, 3, ConstraintSet.PARENT_ID, 3);
        constraintSet.connect(R.id.bottom_tip_arrow, 4, ConstraintSet.PARENT_ID, 4);
        constraintSet.connect(R.id.bottom_tip_arrow, 7, ConstraintSet.PARENT_ID, 7);

        // Width 0 means match-constraints, so the title fills the space from the image's end plus
        // 8dp to the arrow's start minus 12dp, then ellipsizes.
        constraintSet.constrainWidth(R.id.bottom_tip_title, 0);
        constraintSet.constrainHeight(R.id.bottom_tip_title, ConstraintSet.WRAP_CONTENT);
        constraintSet.setMargin(R.id.bottom_tip_title, 6, dpToPx(8));
        constraintSet.setMargin(R.id.bottom_tip_title, 7, dpToPx(12));
        // Chain style 2 is packed, so the title and subtitle stay together and are centred
        // vertically as a group rather than spread apart.
        constraintSet.setVerticalChainStyle(R.id.bottom_tip_title, 2);
        constraintSet.addToVerticalChain(R.id.bottom_tip_title, 0, R.id.bottom_tip_sub_title);
        constraintSet.connect(R.id.bottom_tip_title, 3, ConstraintSet.PARENT_ID, 3);
        constraintSet.connect(R.id.bottom_tip_title, 4, R.id.bottom_tip_sub_title, 3);
        constraintSet.connect(R.id.bottom_tip_title, 6, R.id.bottom_tip_image, 7);
        constraintSet.connect(R.id.bottom_tip_title, 7, R.id.bottom_tip_arrow, 6);

        constraintSet.constrainWidth(R.id.bottom_tip_sub_title, 0);
        constraintSet.constrainHeight(R.id.bottom_tip_sub_title, ConstraintSet.WRAP_CONTENT);
        constraintSet.setMargin(R.id.bottom_tip_sub_title, 6, dpToPx(8));
        constraintSet.setMargin(R.id.bottom_tip_sub_title, 7, dpToPx(12));
        // Inside the packed chain, this margin is the 5dp gap between title and subtitle.
        constraintSet.setMargin(R.id.bottom_tip_sub_title, 3, dpToPx(5));
        constraintSet.addToVerticalChain(R.id.bottom_tip_sub_title, R.id.bottom_tip_title, 0);
        constraintSet.connect(R.id.bottom_tip_sub_title, 3, R.id.bottom_tip_title, 4);
        constraintSet.connect(R.id.bottom_tip_sub_title, 4, ConstraintSet.PARENT_ID, 4);
        constraintSet.connect(R.id.bottom_tip_sub_title, 6, R.id.bottom_tip_image, 7);
        constraintSet.connect(R.id.bottom_tip_sub_title, 7, R.id.bottom_tip_arrow, 6);


        // Runs after all four children are added, since the constraints are applied to the
        // children that exist by id at this point.
        constraintSet.applyTo(this);

        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_out_from_top);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_in_from_top);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Going GONE once the slide-out ends stops the card from taking space or touches
                // after it has left the screen.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Becoming visible at the start means the slide-in is drawn from its first frame.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setData(TipData data) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        throw new NullPointerException();
    }

    public void setClickActionListener(ClickActionListener listener) {
    }

    public void setCloseActionListener(CloseActionListener listener) {
    }

    /**
     * The timer is cancelled first, so a pending countdown cannot act after the card has started
     * hiding.
     */
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        startAnimation(hideAnimation);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            source.getLifecycle().removeObserver(this);
        }
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 5dp at density 2.75 gives 13.75 +
        // 0.5 = 14.25, which becomes 14px.
        return (int) (dp * density + 0.5d);
    }

    /**
     * Zero also means not yet loaded. If the resource is missing, the lookup repeats on every
     * call.
     */
    private int statusBarHeightCache = 0;

    public int getStatusBarHeight() {
        if (statusBarHeightCache == 0) {
            // Looks up the platform's status bar dimension by name. A result of 0 means it was not
            // found, and the height stays 0.
            int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                statusBarHeightCache = getContext().getResources().getDimensionPixelSize(id);
                if (Logger.DEBUG) {
                    Log.d("StatusBarHeightUtil", String.format("Get status bar height %d", statusBarHeightCache));
                }
            }
        }
        return statusBarHeightCache;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly 74dp plus the status bar. For example, at density 3 with a
        // 72px status bar that is 222 + 72 = 294px, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dpToPx(74) + getStatusBarHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Where the current gesture went down, in view coordinates, read on the up or cancel event to
     * measure the swipe.
     */
    private float downX;
    private float downY;

    /**
     * Returns a char code as an int. The larger axis decides the direction, and ties count as
     * vertical. Screen y grows downward, so a negative vertical distance gives 't'.
     */
    private int getSwipeDirection(float scrollX, float scrollY) {
        if (Math.abs(scrollX) > Math.abs(scrollY)) {
            return scrollX > 0f ? 'r' : 'l';
        } else {
            return scrollY > 0f ? 'b' : 't';
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Both axes must move more than 5dp before a swipe is considered. For example, dx
                // = 10dp and dy = -40dp passes and resolves to 't', while dx = 2dp fails and falls
                // through to normal handling.
                if (Math.abs(currentX - downX) > dpToPx(5) && Math.abs(currentY - downY) > dpToPx(5)) {
                    int direction = getSwipeDirection(currentX - downX, currentY - downY);
                    if ('t' == direction) {
                        // 上滑隐藏
                        startAnimation(hideAnimation);
                        // Returning true without calling super keeps this up event from also being
                        // delivered as a click, which would start the hide animation a second time
                        // through dismiss.
                        return true;
                    }
                }
                break;
        }
        // All other gestures, including plain taps, go through View's handling, which calls
        // onClick and so dismiss.
        return super.onTouchEvent(event);
    }
}
