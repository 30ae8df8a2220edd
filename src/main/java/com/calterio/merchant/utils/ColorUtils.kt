/*
 * Parses color strings without throwing.
 */
package com.calterio.merchant.utils

import android.graphics.Color
import android.text.TextUtils

object ColorUtils {


    /**
     * 字符串转color  可以绕过parseColor的exception 当字符串是空或者不以“#”开头
     */
    @JvmOverloads
    fun strToColor(color: String, defaultColor: Int = 0): Int {
        // Empty text, text without a leading '#', or a value parseColor rejects, such as
        // "#GG0000", all return defaultColor.
        return if (TextUtils.isEmpty(color) || !color.startsWith("#")) {
            defaultColor
        } else try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            defaultColor
        }

    }

}
