/*
 * Formats, parses and labels dates and times, mostly as Chinese text such as relative-time
 * phrases, weekday names and parts of the day. The methods that take seconds multiply by 1000 and
 * forward to the millisecond versions, so passing the wrong unit shifts the result by a factor of
 * 1000. Each formatter is built per call and uses the default locale and time zone unless one is
 * given. The relative labels compare against System.currentTimeMillis() at call time and use
 * fixed-length units (a 30-day month and a 365-day year).
 */
package com.calterio.base.sdk.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	public static final String yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";
	/**
	 * Despite the lowercase hh in its name, this pattern uses HH, a 24-hour field; the next
	 * constant really uses hh, a 12-hour field with no AM/PM marker.
	 */
	public static final String yyyy_MM_dd_hh_mm_ss = "yyyy-MM-dd HH:mm:ss";
	public static final String yyyy_MM_dd_hh_mm = "yyyy-MM-dd hh:mm";
	public static final String yyyy_MM_dd_hh_mm_ss_SSS = "yyyy-MM-dd HH:mm:ss.SSS";
	public static final String yyyy_MM_dd = "yyyy-MM-dd";
	public final static String yyyy_DOT_MM_DOT_dd = "yyyy.MM.dd";
	public final static String yyyyMMdd = "yyyyMMdd";
	public final static String MM_dd = "MM-dd";
	public final static String yyyyMMddHHmm = "yyyyMMddHHmm";
	public final static String HH_mm = "HH:mm";
	public static final String[] MONTH_UPPER_STR = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT",
			"NOV", "DEC"};
	public static final String[] MONTH_LOWER_STR = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
			"Nov", "Dec"};
	/**
	 * Millisecond durations; MONTH and YEAR are fixed 30-day and 365-day lengths, so month and
	 * year labels drift from real calendar months.
	 */
	public static final long SECOND = 1000;
	public static final long MINUTE = 60 * SECOND;
	public static final long HOUR = 60 * MINUTE;
	public static final long DAY = 24 * HOUR;
	public static final long WEEK = 7 * DAY;
	public static final long MONTH = 30 * DAY;
	public static final long YEAR = 365 * DAY;

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String formatDateNoYear(Date date) {
		return new SimpleDateFormat("MM-dd").format(date);
	}

	public static String formatDateNoYearWithWord(Date date) {
		return new SimpleDateFormat("MM月dd日").format(date);
	}

	/**
	 * Locale.US makes MMM give English month abbreviations whatever the device language.
	 */
	public static String formatDateUs(Date date) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM, dd", Locale.US);
		return sdf.format(date);
	}

	/**
	 * The value is treated as seconds: the two-argument getDate multiplies it by 1000 before
	 * formatting it as yyyy.MM.dd.
	 */
	public static String getDate(long millis) {
		return getDate(millis, yyyy_DOT_MM_DOT_dd);
	}

	/**
	 * 用毫秒返回一个格式化时间
	 * 
	 * @param format
	 *            日期格式 如：MM/dd HH:mm:ss
	 */
	public static String getDateInMillis(long millis, String format) {
		return DateFormat.format(format, millis).toString();
	}

	/**
	 * 指定一个时间戳（秒），返回（yy/MM/dd、HH:mm）
	 */
	public static String getDateOrTime(long timestampMillis) {
		SimpleDateFormat sdf;

		// The parameter is in seconds despite its name. Within 24 hours of now only HH:mm is
		// shown; a future time gives a negative difference and so also takes this branch. Anything
		// older shows yy/MM/dd.
		if (System.currentTimeMillis() - timestampMillis * 1000 < DAY) {
			sdf = new SimpleDateFormat(HH_mm);
		} else {
			sdf = new SimpleDateFormat("yy/MM/dd");
		}
		Date date = new Date(timestampMillis * 1000);
		return sdf.format(date);
	}

	public static String getDateSeparatorByStrigula(long second) {
		return getDate(second, yyyy_MM_dd);
	}

	/**
	 * @param millis
	 *            时间的秒数
	 * @return MM.dd hh:mm:ss 格式的字符串
	 */
	public static String getDateTime(long millis) {
		// The input is in seconds; hh is a 12-hour field with no AM/PM marker, so 09:00 and 21:00
		// print the same.
		return DateFormat.format("MM.dd hh:mm:ss", millis * 1000).toString();
	}

	public static String getDayOfWeek(Date date) {
		if (date == null) {
			return "";
		}

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Converts the date to a Calendar in the default time zone and reuses the short 周 labels;
		// getDayOfWeek2 gives the longer 星期 forms.
		return getDayOfWeek(c);
	}

	public static String getDayOfWeek2(Calendar calendar) {
		if (calendar == null) {
			return "";
		}
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting 1 indexes the array
		// from Sunday; out-of-range values fall back to index 0.
		int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (i < 0 || i > 6) {
			i = 0;
		}
		return weeks[i];
	}

	/**
	 * 根据毫秒数得到日期的提示 return String
	 */
	public static String getDayTag(long timestamp) {
		// Rolls the current time back to midnight today in the default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// 今天的时间
		long todayTimeStart = calendar.getTimeInMillis();
		// delay is how far the timestamp lies before today's midnight. Example: 10 hours before
		// gives delay_date 0 and the yesterday label; 30 hours gives 1 and the day-before label;
		// 50 hours gives 2 and a yyyy-MM-dd date. Any time from midnight on, future times
		// included, is labelled today.
		long delay = todayTimeStart - timestamp;
		long delay_date = delay / DAY;
		if (delay <= 0) {
			return "今天";
		} else if (delay_date == 0L) {
			return "昨天";
		} else if (delay_date == 1L) {
			return "前天";
		} else {
			return getDateInMillis(timestamp, yyyy_MM_dd);
		}
	}

	/**
	 * 根据毫秒数得到日期的提示 return String
	 */
	public static String getPastTimeTextOfMillis(long timestamp) {
		NumberFormat f = new DecimalFormat("0");
		// Zero or negative timestamps give an empty string.
		if (timestamp <= 0)
			return "";
		// The thresholds are checked in rising order, so each branch covers the range from the
		// previous limit up to its own. Counts use integer division: 5 h 40 min gives 5 hours, and
		// 45 days gives 1 month. 200 days is past 6 * MONTH (180 days) but under YEAR, so it gives
		// the half-year label. A future timestamp makes time negative and lands on the just-now
		// label.
		long time = System.currentTimeMillis() - timestamp;

		if (time < 5 * MINUTE) { // 5分钟内
			return "刚刚";
		} else if (time < 10 * MINUTE) { // 5-10分钟前
			return "5分钟前";
		} else if (time < 15 * MINUTE) {
			return "10分钟前";
		} else if (time < 30 * MINUTE) {
			return "15分钟前";
		} else if (time < HOUR) {
			return "半小时前";
		} else if (time < 2 * HOUR) {
			return "1小时前";
		} else if (time < DAY) { // 一天内
			return String.format("%s小时前", f.format(time / HOUR));
		} else if (time < WEEK) { // 一周内
			return String.format("%s天前", f.format(time / DAY));
		} else if (time < MONTH) { // 一个月内
			return String.format("%s周前", f.format(time / WEEK));
		} else if (time < 6 * MONTH) {// 半年内
			return String.format("%s个月前", f.format(time / MONTH));
		} else if (time < YEAR) { // 一年内
			return "半年前";
		} else {
			return String.format("%s年前", f.format(time / YEAR));
		}
	}

	/**
	 * 指定一个时间戳（秒），返回时间描述文字，如：5分钟前
	 */
	public static String getPastTimeTextOfSecond(long timestampSeconds) {
		return getPastTimeTextOfMillis(timestampSeconds * 1000);
	}

	/**
	 * 一刷新时间格式 return String
	 */
	public static String getRefreshTimeText(long futureTimeMillis) {
		// Only an exact 0 returns empty; negative or future values still run through the branches,
		// and a future value gives the just-now label.
		if (futureTimeMillis == 0)
			return "";
		long nowTimeMillis = System.currentTimeMillis();

		long timeDiff = nowTimeMillis - futureTimeMillis;
		String dateStr = "";

		Date currentTime = new Date(nowTimeMillis);
		Date futureTime = new Date(futureTimeMillis);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentTime);
		int currentTimeYear = calendar.get(Calendar.YEAR);
		calendar.setTime(futureTime);
		int futureTimeYear = calendar.get(Calendar.YEAR);

		// Example: 2.5 days gives 2 with the days-ago text; from 3 days on, the full yyyy-MM-dd
		// date of the timestamp is shown.
		if (timeDiff < MINUTE) {
			// 1分钟内的，显示刚刚
			dateStr = "刚刚";
		} else if (timeDiff >= MINUTE && timeDiff < HOUR) {
			// 1分钟以上1小时以下的，显示××分钟前
			dateStr = (timeDiff / MINUTE) + "分钟前";
		} else if (timeDiff >= HOUR && timeDiff < 24 * HOUR) {
			// 1小时以上1天以下的，显示××小时前
			dateStr = (timeDiff / HOUR) + "小时前";
		} else if (timeDiff >= 24 * HOUR && timeDiff < 3 * 24 * HOUR) {
			// 1天以上3天以下的，显示××天前
			dateStr = (timeDiff / (24 * HOUR)) + "天前";
		} else if (timeDiff >= 3 * 24 * HOUR && currentTimeYear == futureTimeYear) {
			// 3天以上的，今年的，显示年-月-日
			dateStr = getDateInMillis(futureTimeMillis, yyyy_MM_dd);
		} else {
			// 跨年的，显示年-月-日
			dateStr = getDateInMillis(futureTimeMillis, yyyy_MM_dd);
		}
		return dateStr;
	}

	/**
	 * 一刷新时间格式 return String
	 */
	public static String getRefreshTimeTextOnly7Days(long futureTimeMillis) {
		if (futureTimeMillis == 0)
			return "";
		long nowTimeMillis = System.currentTimeMillis();

		long timeDiff = nowTimeMillis - futureTimeMillis;
		String dateStr = "";

		Date currentTime = new Date(nowTimeMillis);
		Date futureTime = new Date(futureTimeMillis);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentTime);
		int currentTimeYear = calendar.get(Calendar.YEAR);
		calendar.setTime(futureTime);
		int futureTimeYear = calendar.get(Calendar.YEAR);

		// Same steps as getRefreshTimeText except the last one: anything 7 days or older shows the
		// fixed 7天前 label instead of a date.
		if (timeDiff < MINUTE) {
			// 1分钟内的，显示刚刚
			dateStr = "刚刚";
		} else if (timeDiff >= MINUTE && timeDiff < HOUR) {
			// 1分钟以上1小时以下的，显示××分钟前
			dateStr = (timeDiff / MINUTE) + "分钟前";
		} else if (timeDiff >= HOUR && timeDiff < DAY) {
			// 1小时以上1天以下的，显示××小时前
			dateStr = (timeDiff / HOUR) + "小时前";
		} else if (timeDiff >= DAY && timeDiff < WEEK) {
			// 1天以上7天以下的，显示××天前
			dateStr = (timeDiff / DAY) + "天前";
		} else {
			dateStr = "7天前";
		}
		return dateStr;
	}

	public static String getRefreshTimeTimeText4Second(long futureTimeSecond) {
		// Converts seconds to milliseconds before delegating.
		return getRefreshTimeText(futureTimeSecond * 1000);
	}

	/**
	 * 用毫秒返回一个格式化时间
	 */
	public static String getSimpleDateInMillis(long millis, String format) {
		@SuppressWarnings("deprecation")
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date(millis);
		return sdf.format(date);
	}

	public static String getTimeDescription(long milliseconds) {
		Date date = new Date(milliseconds);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Hour 0 and hours 22–23 match none of the ranges and fall through to the late-night
		// label.
		if (hour >= 1 && hour < 5) {
			return "凌晨";
		} else if (hour >= 5 && hour < 7) {
			return "清晨";
		} else if (hour >= 7 && hour < 12) {
			return "上午";
		} else if (hour >= 12 && hour < 15) {
			return "午后";
		} else if (hour >= 15 && hour < 17) {
			return "下午";
		} else if (hour >= 17 && hour < 20) {
			return "傍晚";
		} else if (hour >= 20 && hour < 22) {
			return "晚上";
		} else {
			return "深夜";
		}
	}

	/**
	 * 时间转换为时段,凌晨/清晨/上午/下午/傍晚/晚上
	 */
	public static String getTimeOfDay(long timestamp) {
		String str;
		NumberFormat f = new DecimalFormat("0");
		if (timestamp <= 0)
			return "";
		long time = System.currentTimeMillis() - timestamp;

		if (time < 5 * MINUTE) { // 5分钟内
			str = "刚刚";
		} else if (time < 10 * MINUTE) {// 5-10分钟前
			str = "5分钟前";
		} else if (time < 15 * MINUTE) {// 10-15分钟前
			str = "10分钟前";
		} else if (time < 30 * MINUTE) {// 15-30分钟前
			str = "15分钟前";
		} else if (time < HOUR) { // 30-60分钟前
			str = "半小时前";
		} else if (time < 2 * HOUR) { // 60-120分钟前
			str = "1小时前";
		} else if (time < 4 * HOUR) { // 两小时-四小时
			str = String.format("%s小时前", f.format(time / HOUR));
		} else { // 超过四小时显示具体时间
			// Beyond 4 hours the result is the period label followed by HH:mm with no date; for
			// example 09:30 gives 上午09:30, so a time on an older day reads like one from today.
			str = getTimeDescription(timestamp)
					+ new SimpleDateFormat(HH_mm).format(new Date(timestamp));
		}

		return str;
	}

	/**
	 * 是否过期
	 */
	public static boolean isOutOfDate(String start, String end) {

		Date curTime = new Date();
		// The yyyy_MM_dd_HH_mm pattern uses HH, a 24-hour field. An unparseable string becomes
		// the current time.
		Date startTime = parseDate(start, yyyy_MM_dd_HH_mm);
		Date endTime = parseDate(end, yyyy_MM_dd_HH_mm);
		// True unless now lies strictly between start and end; a time exactly at either bound
		// counts as out of date.
		return !(curTime.after(startTime) && curTime.before(endTime));

	}

	/**
	 * 判断两个日期是不是在同一天、
	 */
	public static boolean isSameDay(Date date, Date date2) {

		// Compares YEAR and DAY_OF_YEAR in the default time zone, so two instants on the same
		// local calendar date match even when they are many hours apart.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);

		if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR))// 年份不一样
			return false;
		if (cal1.get(Calendar.DAY_OF_YEAR) != cal2.get(Calendar.DAY_OF_YEAR))// 天不一样
			return false;

		return true;
	}

	/***
	 * 根据不同的格式化字符串解析时间
	 * 
	 * @param format
	 *            格式化字符串
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parseDate(String strdate, String format) {

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Starts from the current time and keeps it if parse throws ParseException, so a bad
		// string returns now rather than null and callers cannot tell the two cases apart.
		Date date = new Date();
		try {
			date = sdf.parse(strdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 指定一个时间戳（秒），返回格式化时间
	 */
	public static String getDate(long timestampSeconds, String format) {
		// Converts seconds to milliseconds, then formats with Android's DateFormat.
		return getDateInMillis(timestampSeconds * 1000, format);
	}

	public static String formatDate(Date date, String format) {
		// A null date or an empty format gives null, unlike the weekday helpers, which give an
		// empty string.
		if (date == null || TextUtils.isEmpty(format)) {
			return null;
		}
		return new SimpleDateFormat(format).format(date);
	}

	public static String getDayOfWeek(Calendar c) {
		if (c == null) {
			return "";
		}

		// Short weekday labels, Sunday first, indexed the same way as in getDayOfWeek2.
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		int i = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (i < 0 || i > 6) {
			i = 0;
		}
		return weeks[i];
	}
}
