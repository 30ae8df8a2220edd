/*
 * TextView that shows a sales count as "已售" plus the number, and draws no text when the view is
 * narrower than that label. onMeasure records whether the label fits, and onDraw checks that flag.
 */
package com.calterio.im.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.calterio.im.sdk.R;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

public class VolumeTextView extends AppCompatTextView {

	private String volume = "";
	private boolean mWillDraw = true;

	public VolumeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public VolumeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VolumeTextView(Context context) {
		super(context);
		init();
	}

	protected void init() {
		this.setTextColor(getResources().getColor(R.color.c_484848));
		this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		MfwTypefaceUtils.light(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mWillDraw) {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int needWidth = (int) Math.ceil(getPaint().measureText(volume));
		// Compares against the raw label width only, without padding. A false result skips all of
		// super.onDraw.
		mWillDraw = getMeasuredWidth() >= needWidth;
	}
	public void setVolume(int bookingCount) {

		// Counts below 1 give an empty label, and 25 gives "已售25".
		if (bookingCount < 1) {
			volume = "";
		} else {
			volume = "已售" + bookingCount;
		}
		setText(volume);
	}
}
