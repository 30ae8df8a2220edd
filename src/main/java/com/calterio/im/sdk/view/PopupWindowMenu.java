/*
 * Wraps a PopupWindow holding a ListView fed by PopupMenuAdapter, used as a drop-down menu.
 * Callers build it with a layout containing R.id.listView, fill it through setPopMenu, attach item
 * and dismiss listeners, then show it under an anchor view. Showing dims the host Activity window
 * to 0.8 alpha, and dismiss() restores it to 1.
 */
package com.calterio.im.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.PopupMenuAdapter;

import java.util.List;

public class PopupWindowMenu {

	private ListView listView;
	private PopupMenuAdapter mAdapter;
	private PopupWindow popupWindow;
	public View view;
	private Context context;

	public PopupWindowMenu(Context mContext,int layoutId) {
		this.context = mContext;
		view = LayoutInflater.from(mContext).inflate(layoutId, null);
		listView = (ListView) view.findViewById(R.id.listView);
		mAdapter = new PopupMenuAdapter(mContext);
		listView.setAdapter(mAdapter);
		// The popup is 150dp wide and as tall as its list.
		popupWindow = new PopupWindow(view, DPIUtil.dip2px(mContext, 150), WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void backgroundAlpha(float bgAlpha) {
		// The Context given to the constructor must be an Activity, or this cast fails.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	/** 隐藏菜单方法 */
	public void dismiss() {
		backgroundAlpha(1f);
		popupWindow.dismiss();
	}

	public PopupMenuAdapter getmAdapter() {
		return mAdapter;
	}

	/** ListView选项方法 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setPopMenu(List<PopupModel> list) {
		// A null or empty list leaves the current items in place.
		if (list != null && list.size() > 0) {
			mAdapter.clearnAndRefresh(list);
		}
	}

	/** 菜单消失的监听 */
	public void setPopupDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	/** 菜单popwindow显示方法 */
	public void showAsDropDown(View view) {
		backgroundAlpha(.8f);
		// 菜单右端与按钮右端对齐，再向右偏移8dp
		int offsetX = -popupWindow.getWidth() + view.getWidth() + DPIUtil.dip2px(context, 8);
		popupWindow.showAsDropDown(view, offsetX, 0);
		// Focus and outside touch are set after showing, so update() is needed to apply them to
		// the visible window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void showAsDropDownLeft(View view) {
		backgroundAlpha(.8f);
		int offsetX = -DPIUtil.dip2px(context, 14);
		// Shifts the popup 14dp left and 20 raw pixels up, not dp, so the vertical shift depends
		// on screen density.
		popupWindow.showAsDropDown(view, offsetX, -20);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public static class PopupModel {
		public static int TYPE_STARTSERVICE = 1;
		public static int TYPE_STOPSERVICE = 0;
		public static int TYPE_GROUP = 2;
		public static int TYPE_TAG = 3;
		public static int TYPE_NO_SERVICE = 4;

		public int is_stop_service;
		public int type;
		public int has_no_service;

		public PopupModel(int type, int is_stop_service, int has_no_service) {
			this.is_stop_service = is_stop_service;
			this.type = type;
			this.has_no_service = has_no_service;
		}
	}
}
