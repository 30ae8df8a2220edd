/*
 * Custom title bar that inflates its own layout into this FrameLayout, reads an optional icon and
 * title from XML attributes, and offers setters to change them later. Icon clicks go to at most
 * one listener, and each non-empty title fades in when set.
 */
package com.calterio.thanos.core.ui.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.thanos.core.R;

public class HomeTitleBar extends FrameLayout {

    public interface OnIconClickListener {
        void onIconClick();
    }
    private ImageView iconView;
    private TextView titleView;
    private OnIconClickListener listener;

    public HomeTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Must run before any setter, because setIcon and setTitle use the views found here. A missing
     * attribute gives icon 0 and a null title, which the setters treat as keeping the icon and
     * clearing the text.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.mt_vw_home_title_bar, this, true);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HomeTitleBar);
        int icon = typedArray.getResourceId(R.styleable.HomeTitleBar_mtIcon, 0);
        String title = typedArray.getString(R.styleable.HomeTitleBar_mtTitle);
        typedArray.recycle();
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener may be called before or after
                // inflation.
                if (listener != null) {
                    listener.onIconClick();
                }
            }
        });
        setTitle(title);
        setIcon(icon);
    }

    public void setIcon(int resId) {
        // 0 means no icon: the current image and visibility are kept, so this method cannot hide
        // an icon.
        if (resId == 0) return;
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public void setListener(OnIconClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title) {
        // Empty or null text clears the label but leaves its visibility and alpha as they were.
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title);
            // Resetting alpha to 0 first makes every non-empty title, even a repeated one, fade in
            // from transparent to opaque.
            titleView.setAlpha(0);
            titleView.setVisibility(View.VISIBLE);
            titleView.animate().alpha(1f).start();
        }
    }
}
