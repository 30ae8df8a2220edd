/*
 * Integer codes 1 to 4 for recording button states: shown, hidden, cancelled and timed out.
 */
package com.calterio.im.sdk.config;

public class RecordStatus {
	/** 显示录音按钮 **/
	public static final int RECORD_SHOW = 0x01;

	/** 隐藏录音按钮 **/
	public static final int RECORD_HIDE = 0x02;

	/** 取消录音 **/
	public static final int RECORD_CNACEL = 0x03;

	/** 录音超时 **/
	public static final int RECORD_TIMEOUT = 0x04;
}
