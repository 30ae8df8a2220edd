/*
 * Formats a past timestamp as Chinese relative-time text for merchant screens. The public entry
 * takes seconds and converts them to milliseconds. It then picks a bucket by elapsed time and by
 * calendar day and year. getTimeDescription adds a period-of-day word, and isThisYear decides
 * between a month-day date and a full date.
 */
package com.calterio.merchant.utils

import android.text.format.DateUtils
import com.calterio.base.sdk.utils.DateTimeUtils
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar

/**
 * 商家的时间工具
 */
object MerchantDateUtils {
    const val yyyy_MM_dd = "yyyy-MM-dd"
    const val MM_dd = "MM-dd"
    const val hh_mm = "hh:mm"
    const val SECOND = 1000L
    const val MINUTE = 60 * SECOND
    const val HOUR = 60 * MINUTE
    const val DAY = 24 * HOUR
    const val WEEK = 7 * DAY
    /**
     * These are fixed-length approximations: a month is 30 days and a year is 365 days.
     */
    const val MONTH = 30 * DAY
    const val YEAR = 365 * DAY

    /**
     * 商家的时间处理策略
     * 规则如下：
     * 1分钟内：还原为刚刚
     * 1-59分钟：还原为n分钟前
     * 超过一小时或不足1天，还原为“时刻取自时间戳” （凌晨:01—07:00、上午:07:00—12:00、下午:12:01—18:00、晚上:18:01—00:00之间）
     * 超过一天不足一年，还原为日期+谁什么时候（精确到分钟）
     * 超过一年，还原为年；月 谁什么时候（精确到分钟）
     */
    fun getMerchantPastTimeTextOfSecond(second: Long): String {
        return getMerchantPastTimeTextOfMillis(second * 1000)
    }

    private fun getMerchantPastTimeTextOfMillis(millis: Long): String {

        val nf: NumberFormat = DecimalFormat("0")
        var since_now: Long
        // Zero or negative input returns an empty string. A future timestamp gives negative
        // elapsed time, so it lands in the first bucket.
        return if (millis > 0) {
            since_now = System.currentTimeMillis() - millis
            // Minutes are cut down by integer division, so 150000 ms elapsed gives 2. Because of
            // the same-day check, a time 20 hours ago that falls on yesterday's date skips to the
            // dated branch.
            if (since_now < MINUTE) {
                //小于1分钟
                "刚刚"
            } else if (since_now < HOUR) {
                //小于1小时，了解到几分钟，一般不会出现0分钟的情况
                "${nf.format((since_now / MINUTE))}分钟前"
            } else if (since_now < DAY && DateUtils.isToday(millis)) {
                //小于1天，为今天，出现凌晨等字样
                "${getTimeDescription(millis)} ${DateTimeUtils.getDateInMillis(millis, hh_mm)}"

            } else if (isThisYear(millis)) {
                //今年
                "${DateTimeUtils.getDateInMillis(millis, MM_dd)} ${getTimeDescription(
                        millis
                )} ${DateTimeUtils.getDateInMillis(millis, hh_mm)}"

            } else {

                "${DateTimeUtils.getDateInMillis(millis, yyyy_MM_dd)} ${getTimeDescription(
                        millis
                )} ${DateTimeUtils.getDateInMillis(millis, hh_mm)}"
            }
        } else {
            ""
        }

    }


    private fun getTimeDescription(millis: Long): String {
        /**
         *      *   晚上、凌晨、⼤约为1:00—7:00之间
         *      *   上午 ⼤约为7:00—12:00之间
         *      *   下午 ⼤约为12:01—18:00之间
         *      *   晚上 ⼤约为18:00—0:00之间
         */
        var lastDayCal: Calendar? = Calendar.getInstance()
        lastDayCal?.timeInMillis = millis
        val curH = lastDayCal?.get(Calendar.HOUR_OF_DAY)
        return when {
            // Hour 0 falls through to the else branch, so times from midnight to 1:00 read as
            // evening.
            1 <= curH!! && curH < 7 -> {
                "凌晨"
            }
            7 <= curH && curH < 12 -> {
                "上午"
            }
            12 <= curH && curH < 18 -> {
                "下午"
            }
            else -> {
                "晚上"
            }
        }

    }

    private fun isThisYear(time: Long): Boolean {
        // The current year is read before the same Calendar is moved to the given time.
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        cal.timeInMillis = time
        return year == cal.get(Calendar.YEAR)
    }


}
