/*
 * Collects the event code strings that builders in this package pass to the EventModel
 * constructor, so each kind of event is identified by one of these values. For example, the device
 * event uses "device" and the launch-begin event uses "launch_begin". The fields are
 * package-private, so only classes in this package can reference them.
 */
package com.calterio.core.eventsdk;

public class GeneralEventCodeDeclaration {
	
	static final String EVENT_CODE_PAGE = "page";
	// 页面駐留时间
	static final String EVENT_CODE_PAGE_TIMER = "page_timer";
	// 启动成功统计
	static final String EVENT_CODE_LAUNCH = "launch";
	// 启动页要被启动
	static final String EVENT_CODE_LAUNCH_BEGIN = "launch_begin";
	// 数美ID
	static final String EVENT_CODE_SHUMEI_DID = "shumei_did";
	// 数盟ID
	static final String EVENT_CODE_SHUMENG_DID = "shumeng_did";
	// 设备信息
	static final String EVENT_CODE_DEVICE = "device";

	static final String EVENT_CODE_TEST_DAYFIRST_BERORE = "test_dayfirst_before";

	static final String EVENT_CODE_GPS = "gps";
	static final String EVENT_CODE_BLUETOOTH = "bluetooth";
	// 运行速度（时间/秒）和稳定性（各段时长）.
	static final String EVENT_CODE_LAUNCHING_TIMER = "launching_timer";
	static final String EVENT_CODE_APP_COOKIES = "app_cookies_monitor";
	// 各业务状态监控
	static final String EVENT_CODE_APP_MONITOR = "app_business_monitor";
	// 内存监控
	static final String EVENT_CODE_MEMORY_MONITOR = "memory_monitor";
}
