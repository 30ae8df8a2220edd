/*
 * Declares a final class with no members, so nothing can extend it or read values from it.
 */
package com.calterio.ui.sdk.chart;

public final class ChartConstants {
}
