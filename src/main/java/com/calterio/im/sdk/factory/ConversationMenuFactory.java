/*
 * Builds ordered lists of conversation menu labels from a user's config flags, each stored as a
 * numeric string. Both methods parse each flag, with empty read as 0, and then append labels in a
 * fixed order. getMenu covers the resolved, convert, focus, top and self-convert flags, while
 * getTagMenu leaves out resolved and top. A null user yields an empty list.
 */
package com.calterio.im.sdk.factory;

import android.text.TextUtils;

import com.calterio.im.master.chat.model.response.User;

import java.util.ArrayList;
import java.util.List;

public class ConversationMenuFactory {


	public static final String MENU_CONVERT = "转";
	public static final String MENU_CONVERT_MARK = "标记";
	public static final String MENU_RESOLVED = "解决";
	public static final String MENU_CONVERT_SELF = "继续会话";

	public static final String MENU_FOCUS = "关注";
	public static final String MENU_FOCUS_CANCEL = "取消关注";
	public static final String MENU_TOP = "置顶";
	public static final String MENU_TOP_CANCEL = "取消置顶";
	public static final String DATA_TOP = "2";
	public static final String DATA_TOP_CANCEL = "1";
	public static final String DATA_FOCUS = "2";
	public static final String DATA_FOCUS_CANCEL = "1";

	public static List<String> getTagMenu(User user){
		List<String> menu = new ArrayList<>();
		if (user != null) {
			// A non-empty, non-numeric flag makes parseInt throw NumberFormatException, which
			// propagates to the caller, and getConfig() is dereferenced with no null check.
			int m_convert = TextUtils.isEmpty(user.getConfig().getConvert()) ? 0 : Integer.parseInt(user.getConfig().getConvert());
			int m_focus = TextUtils.isEmpty(user.getConfig().getFocus()) ? 0 : Integer.parseInt(user.getConfig().getFocus());
			int m_self = TextUtils.isEmpty(user.getConfig().getConvert_to_self()) ? 0 : Integer.parseInt(user.getConfig().getConvert_to_self());

			if (m_convert == 1) {
				menu.add(MENU_CONVERT);
			}
			// Focus code 1 offers the focus label and 2 the cancel-focus label; any other value,
			// including 0 from an empty flag, adds nothing.
			switch (m_focus){
				case 1:
					menu.add(MENU_FOCUS);
					break;
				case 2:
					menu.add(MENU_FOCUS_CANCEL);
					break;
			}
			if (m_self == 1) {
				menu.add(MENU_CONVERT_SELF);
			}
		}
		return menu;
	}

	public static List<String> getMenu(User user){
		List<String> menu = new ArrayList<>();
		if (user != null) {
			int m_resolved = TextUtils.isEmpty(user.getConfig().getResolved()) ? 0 : Integer.parseInt(user.getConfig().getResolved());
			int m_convert = TextUtils.isEmpty(user.getConfig().getConvert()) ? 0 : Integer.parseInt(user.getConfig().getConvert());
			int m_focus = TextUtils.isEmpty(user.getConfig().getFocus()) ? 0 : Integer.parseInt(user.getConfig().getFocus());
			int m_top = TextUtils.isEmpty(user.getConfig().getTop()) ? 0 : Integer.parseInt(user.getConfig().getTop());
			int m_self = TextUtils.isEmpty(user.getConfig().getConvert_to_self()) ? 0 : Integer.parseInt(user.getConfig().getConvert_to_self());

			// A resolved flag adds two labels, mark and then resolve, ahead of the rest; e.g.
			// resolved=1, convert=1, focus=0, top=2 gives [mark, resolve, convert, cancel-top].
			if (m_resolved == 1) {
				menu.add(MENU_CONVERT_MARK);
				menu.add(MENU_RESOLVED);
			}
			if (m_convert == 1) {
				menu.add(MENU_CONVERT);
			}
			switch (m_focus){
				case 1:
					menu.add(MENU_FOCUS);
					break;
				case 2:
					menu.add(MENU_FOCUS_CANCEL);
					break;
			}
			switch (m_top){
				case 1:
					menu.add(MENU_TOP);
					break;
				case 2:
					menu.add(MENU_TOP_CANCEL);
					break;
			}
			if (m_self == 1) {
				menu.add(MENU_CONVERT_SELF);
			}
		}
		return menu;
	}
}
