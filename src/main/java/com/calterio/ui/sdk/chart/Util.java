/*
 * Formats whole amounts as short strings with a yuan sign and Chinese magnitude units, using
 * BigDecimal division with half-up rounding. Negative inputs are clamped to zero, and zero is
 * printed without the sign.
 */
package com.calterio.ui.sdk.chart;

import java.math.BigDecimal;

class Util {
    private static String prefix = "¥";
    private static BigDecimal TEN_THOUSAND = new BigDecimal("10000");
    private static BigDecimal ONE_MILLION = new BigDecimal("1000000");
    private static BigDecimal TEN_MILLION = new BigDecimal("10000000");
    private static BigDecimal ONE_HUNDRED_MILLION = new BigDecimal("100000000");

    /**
     * Same as formatNum(main, true), so positive values get the sign.
     */
    public static String formatNum(Long main) {
        return formatNum(main, true);
    }

    /**
     * Uses only the 万 and 亿 units with no decimals. Example: 15000 gives 1.5, rounded half up to
     * ¥2万, and 123456789 gives ¥1亿. A null argument throws NullPointerException when it is
     * unboxed.
     */
    public static String formatNumToTenThousand(Long main) {
        if (main < 0) {
            main = 0L;
        }
        StringBuilder stringBuilder = new StringBuilder();
        BigDecimal mainB = new BigDecimal(main);
        if (main > 0) {
            stringBuilder.append(prefix);
        }
        String value = "";
        String unit = "";
        if (mainB.compareTo(TEN_THOUSAND) < 0) {
            value = mainB.toString();
        } else if (mainB.compareTo(TEN_THOUSAND) >= 0 && mainB.compareTo(ONE_HUNDRED_MILLION) < 0) {
            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, and scale 0 drops all decimals.
            value = mainB.divide(TEN_THOUSAND, 0, 4).toString();
            unit = "万";
        } else {
            value = mainB.divide(ONE_HUNDRED_MILLION, 0, 4).toString();
            unit = "亿";
        }
        stringBuilder.append(value).append(unit);
        return stringBuilder.toString();
    }

    /**
     * Picks a unit by range and keeps one decimal: 1234567 gives ¥1.2百万, and 9999 stays ¥9999. The
     * unit is chosen before rounding, so 99999 becomes ¥10.0万 rather than moving up to the next
     * unit.
     */
    public static String formatNum(Long main, boolean showPrefix) {
        if (main < 0) {
            main = 0L;
        }
        StringBuilder stringBuilder = new StringBuilder();
        BigDecimal mainB = new BigDecimal(main);
        // With showPrefix false, the sign is left out even for positive amounts.
        if (main > 0 && showPrefix) {
            stringBuilder.append(prefix);
        }
        String value = "";
        String unit = "";
        if (mainB.compareTo(TEN_THOUSAND) < 0) {
            value = mainB.toString();
        } else if (mainB.compareTo(TEN_THOUSAND) >= 0 && mainB.compareTo(ONE_MILLION) < 0) {
            value = mainB.divide(TEN_THOUSAND, 1, 4).toString();
            unit = "万";
        } else if (mainB.compareTo(ONE_MILLION) >= 0 && mainB.compareTo(TEN_MILLION) < 0) {
            value = mainB.divide(ONE_MILLION, 1, 4).toString();
            unit = "百万";
        } else if (mainB.compareTo(TEN_MILLION) >= 0 && mainB.compareTo(ONE_HUNDRED_MILLION) < 0) {
            value = mainB.divide(TEN_MILLION, 1, 4).toString();
            unit = "千万";
        } else if (mainB.compareTo(ONE_HUNDRED_MILLION) >= 0) {
            value = mainB.divide(ONE_HUNDRED_MILLION, 1, 4).toString();
            unit = "亿";
        }
        stringBuilder.append(value).append(unit);
        return stringBuilder.toString();
    }
}
