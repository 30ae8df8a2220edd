/*
 * Narrows full-width text character by character into a new string; empty input returns an empty
 * string.
 */
package com.calterio.merchant.datacentre.util

import android.text.TextUtils

object DataCentreUtil {

    // Converts full-width characters (including the ideographic space) to their half-width forms.
    fun toDBC(input: String): String {
        if (TextUtils.isEmpty(input)) {
            return ""
        }
        val c = input.toCharArray()
        for (i in c.indices) {
            if (c[i].code == 12288) {
                c[i] = 32.toChar()
                continue
            }
            // Only codes 65281 to 65374 shift down by 65248, so 65281 becomes 33; all other
            // characters are left unchanged.
            if (c[i].code > 65280 &&
                    c[i].code < 65375) {
                c[i] = (c[i].code - 65248).toChar()
            }
        }
        return String(c)
    }

}
