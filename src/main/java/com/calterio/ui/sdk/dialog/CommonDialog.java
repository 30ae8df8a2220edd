/*
 * Full-screen popup used as a dialog, built from one inflated layout with an optional icon, image,
 * title, subtitle, and cancel and OK buttons. The setters return the dialog so calls can be
 * chained, and setting an image or icon also makes that view visible. The divider between title
 * and subtitle is rechecked only by setTitle and setSubtitle, so setNeedDivider must be called
 * before them to take effect. A button given a null listener dismisses the popup when clicked.
 */
package com.calterio.ui.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calterio.ui.sdk.R;
import com.calterio.web.image.WebImageView;

public class CommonDialog extends PopupWindow {

	protected TextView title, subtitle;
	protected LinearLayout mBtnLayout;
	private TextView cancelBtn, okBtn;
	private WebImageView imageView;
	private WebImageView icon;
	private String subtitleText;
	private String titleText;
	private View divider, divider3;
	private boolean needDivider;

	public CommonDialog(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Shows the divider only if title and subtitle are both non-empty and needDivider is set;
	 * TextUtils.isEmpty treats null as empty.
	 */
	private void checkDivider() {
		if (TextUtils.isEmpty(titleText) || TextUtils.isEmpty(subtitleText) || !needDivider) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.common_dialog_layout, null);
		this.icon = (WebImageView) view.findViewById(R.id.icon);
		this.imageView = (WebImageView) view.findViewById(R.id.imageView);
		this.title = (TextView) view.findViewById(R.id.title);
		this.subtitle = (TextView) view.findViewById(R.id.subtitle);
		this.mBtnLayout = (LinearLayout) view.findViewById(R.id.btnLayout);
		this.cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
		this.okBtn = (TextView) view.findViewById(R.id.okBtn);
		this.divider = view.findViewById(R.id.divider);
		this.divider3 = view.findViewById(R.id.divider3);

		// Focusable lets the popup take key input ahead of the window beneath it.
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setTouchable(true);
		this.setOutsideTouchable(false);
		this.setContentView(view);
	}

	public WebImageView getImageView() {
		return imageView;
	}

	/**
	 * Shows the cancel button and divider3; the OK button's visibility is left as it is.
	 */
	public CommonDialog setCancelBtn(String text, final View.OnClickListener listener) {
		cancelBtn.setVisibility(View.VISIBLE);
		divider3.setVisibility(View.VISIBLE);
		cancelBtn.setText(text);
		if (listener != null) {
			cancelBtn.setOnClickListener(listener);
		} else {
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		return this;
	}

	/**
	 * With hideOk true, the OK button and divider3 are hidden so cancel stands alone; with false,
	 * both are made visible.
	 */
	public CommonDialog setCancelBtn(String text, final View.OnClickListener listener, boolean hideOk) {
		cancelBtn.setVisibility(View.VISIBLE);
		if (hideOk) {
			divider3.setVisibility(View.GONE);
			okBtn.setVisibility(View.GONE);
		} else {
			divider3.setVisibility(View.VISIBLE);
			okBtn.setVisibility(View.VISIBLE);
		}

		cancelBtn.setText(text);
		if (listener != null) {
			cancelBtn.setOnClickListener(listener);
		} else {
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		return this;
	}

	public CommonDialog setIcon(int resource) {
		icon.setImageResource(resource);
		icon.setVisibility(View.VISIBLE);
		return this;
	}

	public CommonDialog setIcon(String url) {
		icon.setImageUrl(url);
		icon.setVisibility(View.VISIBLE);
		return this;
	}

	public CommonDialog setImageView(int resource) {

		imageView.setImageResource(resource);
		imageView.setVisibility(View.VISIBLE);
		return this;
	}

	public CommonDialog setImageView(String url) {
		imageView.setImageUrl(url);
		imageView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Only stores the flag; the divider changes at the next setTitle or setSubtitle call.
	 */
	public void setNeedDivider(boolean needDivider) {
		this.needDivider = needDivider;
	}

	/**
	 * Sets the text and click action but does not change the button's visibility.
	 */
	public CommonDialog setOKBtn(String text, final View.OnClickListener listener) {

		okBtn.setText(text);
		if (listener != null) {
			okBtn.setOnClickListener(listener);
		} else {
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		return this;
	}

	public CommonDialog setSubTitleGravity(int gravity) {
		subtitle.setGravity(gravity);
		return this;
	}

	/**
	 * Stores the text for checkDivider and updates the divider at once.
	 */
	public CommonDialog setSubtitle(String text) {
		subtitleText = text;
		subtitle.setText(text);
		checkDivider();
		return this;
	}

	public CommonDialog setTitle(String text) {
		titleText = text;
		title.setText(text);
		checkDivider();
		return this;
	}
}
