/*
 * Serializable holder for one conversation list query: a filter code, type, group id and bUid, all
 * public mutable ints. The filter constants are 0x101 to 0x103, and filters lists them in the
 * order all, resolved, attention.
 */
package com.calterio.im.sdk.config;

import java.io.Serializable;

public class ConversationConfig implements Serializable {



	/**
	 * Arguments are stored in declaration order; the BUid parameter goes to the bUid field.
	 */
	public ConversationConfig(int filter, int type, int groupId, int BUid) {
		this.filter = filter;
		mType = type;
		this.groupId = groupId;
		bUid = BUid;
	}

	public int filter;

	public int mType;

	public int groupId;

	public int bUid;
	/** 全部 **/
	public static final int FILTER_TYPE_ALL = 0x101;

	/** 已解决 **/
	public static final int FILTER_TYPE_RESOLVED = 0x102;

	/** 关注 **/
	public static final int FILTER_TYPE_ATTENTION = 0x103;

	public static int[] filters = { FILTER_TYPE_ALL, FILTER_TYPE_RESOLVED, FILTER_TYPE_ATTENTION };

}
