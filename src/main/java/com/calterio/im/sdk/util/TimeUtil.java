/*
 * Formats durations and timestamps and compares two millisecond timestamps by local calendar day,
 * using the default time zone and locale where a date is involved.
 */
package com.calterio.im.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
	public static final long MILLIS_IN_DAY = 86400000;

	public static final int SECONDS_IN_DAY = 86400;
	
	/**
	 * Zero or negative input gives "00:00".
	 */
	public static String formatTimeWithMin(long time) {
		if (time <= 0) {
			return String.format(Locale.US, "%02d:%02d", 0, 0);
		}
		long temp = time / 1000;
		long second = temp % 60;

		temp = temp / 60;
		long minute = temp % 60;

		long hour = temp / 60;
		if (hour > 0) {
			// Hours are added back into minutes, so 3725000 ms gives "62:05" rather than wrapping.
			minute += hour * 60;
			return String.format(Locale.US, "%02d:%02d", minute, second);
		} else {
			return String.format(Locale.US, "%02d:%02d", minute, second);
		}
	}
	public static String formatUnixTimeToString(int timestamp) {
		// The 1000l long literal makes the product long, so large second counts do not overflow
		// int.
		long time = timestamp * 1000l;
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault());
		format.setTimeZone(TimeZone.getDefault());
		String timeStr = format.format(date);
		return timeStr;
	}  
	/**
	 * 将微秒转换成**s
	 * 
	 * @param duration
	 *            微秒
	 */
	public static String getFormatDuration(long duration) {
		// Input is microseconds; 125000000 µs gives 125 s, which prints as "2m5s".
		long temp = duration / 1000 / 1000;
		long second = temp % 60;
		// The modulo 60 drops whole hours, so 3725 s prints as "2m5s".
		long minute = (temp / 60) % 60;
		if (minute > 0) {
			return String.format(Locale.US, "%dm%ds", minute, second);
		} else {
			return String.format(Locale.US, "%ds", second);
		}
	}
	/**
	 * 判断两个毫秒时间戳是否在本地时区的同一天
	 */
	public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
		final long interval = ms1 - ms2;
		// The quick 24-hour check rules out far-apart times before the two day numbers are
		// computed.
		return interval < (long) MILLIS_IN_DAY && interval > -1 * (long) MILLIS_IN_DAY
				&& toDay(ms1) == toDay(ms2);
	}

	// 按本地时区换算成自纪元起的天数
	private static long toDay(long ms) {
		// Adds the local zone offset at that instant, daylight saving included, so the division
		// counts local days rather than UTC days.
		ms += TimeZone.getDefault().getOffset(ms);
		return ms / (long) MILLIS_IN_DAY;
	}
}
