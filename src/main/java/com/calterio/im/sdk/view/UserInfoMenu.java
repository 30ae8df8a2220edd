/*
 * Two-button tab bar inflated into this LinearLayout, switching between an info tab (0) and an
 * order tab (1). initView wires both buttons to onClick and selects tab 0. A click reports the
 * index to the listener and then highlights that tab.
 */
package com.calterio.im.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calterio.im.sdk.R;

public class UserInfoMenu extends LinearLayout implements View.OnClickListener {

	private Button infoBtn;
	private Button orderBtn;
	private Context mContext;

	private OnUserInfoMenuClickListener mListener;

	public UserInfoMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public UserInfoMenu(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_userinfo_menu, this);
		infoBtn = (Button) view.findViewById(R.id.user_info);
		orderBtn = (Button) view.findViewById(R.id.user_order);
		infoBtn.setOnClickListener(this);
		orderBtn.setOnClickListener(this);
		setSelected(0);
	}

	@Override
	public void onClick(View v) {
		if (v == infoBtn) {
			// Without a listener, a click neither notifies anyone nor changes the highlight.
			if (mListener != null) {
				mListener.onUserMenuClick(0);
				setSelected(0);
			}
		} else if (v == orderBtn) {
			if (mListener != null) {
				mListener.onUserMenuClick(1);
				setSelected(1);
			}
		}
	}

	/**
	 * Overloads View.setSelected(boolean) with a tab index. The chosen button gets the c_ffffff
	 * text color and the selected state, and the other gets c_f46909 and is unselected. Any index
	 * other than 0 or 1 changes nothing.
	 */
	public void setSelected(int index) {
		if (index == 0) {
			infoBtn.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
			infoBtn.setSelected(true);
			orderBtn.setTextColor(mContext.getResources().getColor(R.color.c_f46909));
			orderBtn.setSelected(false);
		} else if (index == 1) {
			infoBtn.setTextColor(mContext.getResources().getColor(R.color.c_f46909));
			infoBtn.setSelected(false);
			orderBtn.setTextColor(mContext.getResources().getColor(R.color.c_ffffff));
			orderBtn.setSelected(true);
		}
	}

	public interface OnUserInfoMenuClickListener {
		public void onUserMenuClick(int type);
	}

	public void setUserInfoMenuClickListener(OnUserInfoMenuClickListener listener) {
		this.mListener = listener;
	}

}
