package com.calterio.ui.sdk.chart.model;

/**
 * One point of LineChart: its value, its x-axis label (key) and the label shown in the tip; the
 * chart fills in the label width and the point's centre while laying out.
 */
public class LineData {
    private float value;
    private String key;
    /**
     * Null until setDisplayValue is called.
     */
    private String displayValue;
    /**
     * textWidth, centerX and centerY stay 0 until the chart sets them while laying out; read them
     * only after that.
     */
    private int textWidth;
    private int centerX;
    private int centerY;

    /**
     * Value and key are fixed once built; only the label and layout fields change later.
     */
    public LineData(float value, String key) {
        this.value = value;
        this.key = key;
    }

    public float getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }
}
