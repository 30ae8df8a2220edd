/*
 * Draws a single-series line chart as an Android view: horizontal grid lines, key labels along the
 * bottom, value labels on the left, a straight or curved line through the points with round
 * markers, and a tip bubble for one selected point. feedData copies the points and calls
 * calculateValue, which measures labels, rounds the value range and chooses labels, then
 * calculateXY, which turns the measured chart size into spacing; onMeasure repeats calculateXY
 * once data exists. Each point's centre is written into its LineData by drawLine during onDraw,
 * and drawPoint, drawTipView and the touch hit test read those stored centres. Touches select the
 * nearest point, and in scroll mode horizontal drags shift every drawn x by translateX.
 */
package com.calterio.ui.sdk.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.chart.model.LineData;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineChart extends View {

    /**
     * Number of points and labels laid out across one chart width; the six gaps between them are
     * the divisor used in calculateValue and calculateXY.
     */
    private static final int DEFAULT_POINT_COUNT = 7;
    private static final int DEFAULT_X_LINE_COUNT = 5;
    public static final int LINE_TYPE_STRAIGHT = 1;
    public static final int LINE_TYPE_CURVE = 2;
    public static final int MODEL_COMPRESS = 1;
    public static final int MODEL_SCROLL = 2;
    private int pointRadius = DPIUtil.dip2px(2);
    private int lineWidth = DPIUtil.dip2px(2);
    private int pointStrokeWidth = DPIUtil.dip2px(1);
    private Paint leftRectPaint;
    private Paint xLinePaint;
    private Paint xDashLinePaint;
    private TextPaint textPaint;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint linePaint;

    private Paint tipLinePaint;
    private TextPaint tipTextPaint;
    private Paint tipTextBackgroundPaint;
    private int tipBackgroundHeight = DPIUtil.dip2px(20);

    private int chartLeftMargin = DPIUtil.dip2px(48);
    private int chartRightMargin = DPIUtil.dip2px(18);
    private int chartBottomMargin = DPIUtil.dip2px(37);
    private int chartTopMargin = DPIUtil.dip2px(22);
    private int tipBackgroundLinearPadding = DPIUtil.dip2px(16);

    /**
     * Holds its own list filled by feedData, but the LineData objects are the caller's and get
     * their text width and centre written into them.
     */
    private ArrayList<LineData> lineDatas = new ArrayList<>();
    private int lineType = LINE_TYPE_STRAIGHT;
    private int model = MODEL_COMPRESS;

    /**
     * Raw sizes from the measure specs; chartWidth and chartHeight are these minus the four
     * margins.
     */
    private int usefulAreaWidth;
    private int usefulAreaHeight;
    private int chartWidth;
    private int chartHeight;

    private int dataSize;
    /**
     * In compress mode the summed widths of the labels in displayDate; in scroll mode the summed
     * widths of the first seven labels.
     */
    private int textTotalWidth = 0;
    private double maxValue;
    private double minValue;
    private double yValueGradeDiff;
    /**
     * Horizontal gap between label boxes, chosen so the summed label widths plus the gaps fill
     * chartWidth.
     */
    private int xSpace;
    /**
     * Horizontal distance between neighbouring point centres in compress mode, and twice the touch
     * hit radius in both modes.
     */
    private int xInterval;
    private int ySpace;
    private int xLineCount = DEFAULT_X_LINE_COUNT;

    /**
     * Width of every label box; label widths are capped to it, and drawText wraps longer keys at
     * it.
     */
    private int maxXTextWidth;

    private GestureDetector gestureDetector;

    private Path path = new Path();
    /**
     * Leftward scroll offset in pixels, subtracted from the left margin before labels and points
     * are placed; it only changes in scroll mode.
     */
    private int translateX = 0;

    /**
     * Index of the point whose tip is shown, or -1 for none.
     */
    private int tipShowPosition;

    /**
     * Cached grid lines; calculateXY sets it to null so the next draw rebuilds it at the new size.
     */
    private Bitmap lineBitmap;

    /**
     * Keys shown along the x axis in compress mode.
     */
    private ArrayList<String> displayDate = new ArrayList<>();

    public LineChart(Context context) {
        super(context);
        init(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs,
                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Turns taps and drags into point selection or scrolling; it writes the chart's fields
     * directly and each change ends with postInvalidate.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            float x = e.getX();
            // super.onDown returns false, so the down counts as handled only when it lands near a
            // point.
            return findNearestPoint(x) || super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only mostly horizontal drags are handled here; vertical ones fall through to the
            // default handling.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // keep the parent from intercepting horizontal scrolls
                getParent().requestDisallowInterceptTouchEvent(true);
                if (model == MODEL_SCROLL) {
                    if (dataSize > DEFAULT_POINT_COUNT) {
                        // The detector gives distanceX as previous x minus current x, so dragging
                        // left by 20 px adds 20 to translateX and moves the content left. The cap
                        // is the distance from the seventh centre to the last; both carry the same
                        // offset, so centres at 400 and 1000 cap translateX at 600.
                        translateX = (int) (translateX + distanceX);
                        // max translateX is the last point scroll position
                        translateX = Math.min(Math.max(translateX, 0),
                                lineDatas.get(dataSize - 1).getCenterX() -
                                        lineDatas.get(DEFAULT_POINT_COUNT - 1).getCenterX());
                        postInvalidate();
                        return true;
                    } else {
                        // With seven or fewer points there is nothing to scroll, so the drag moves
                        // the selection instead.
                        if (findNearestPoint((int) e2.getX())) {
                            return true;
                        }
                    }
                } else {
                    if (findNearestPoint((int) e2.getX())) {
                        return true;
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Picks the first point whose stored centre lies within half of xInterval of x, stores its
     * index as tipShowPosition and redraws; if none is that close it returns false and keeps the
     * selection. Centres are the on-screen ones from the last drawLine, scroll offset included.
     * Example: xInterval 80 gives a 40 px reach, so x 215 selects a point centred at 250 but not
     * one at 260.
     */
    private boolean findNearestPoint(float x) {
        // 相邻两个点X坐标间距的一半
        int minXSpace = xInterval / 2;

        for (int i = 0; i < dataSize; i++) {
            LineData lineData = lineDatas.get(i);
            int centerX = lineData.getCenterX();
            if (Math.abs(centerX - x) <= minXSpace) {
                tipShowPosition = i;
                postInvalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the gesture detector and all paints once; maxXTextWidth is measured here at the label
     * text size, so it stays fixed for the view's life.
     */
    private void init(Context context, AttributeSet attrs) {
        GestureListener listener = new GestureListener();
        gestureDetector = new GestureDetector(context, listener);

        leftRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftRectPaint.setColor(Color.WHITE);
        leftRectPaint.setStyle(Paint.Style.FILL);

        xLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xLinePaint.setColor(Color.parseColor("#f2f2f2"));
        xLinePaint.setStrokeWidth(DPIUtil.dip2px(1));

        xDashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xDashLinePaint.setColor(Color.parseColor("#f5f5f5"));
        xDashLinePaint.setPathEffect(new DashPathEffect(new float[]{DPIUtil._3dp, DPIUtil._5dp}, 0));
        xDashLinePaint.setStrokeWidth(DPIUtil.dip2px(1));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#bdbfc2"));
        textPaint.setTypeface(MfwTypefaceUtils.getNormalTypeface(context));
        textPaint.setTextSize(DPIUtil.dip2px(10));
        maxXTextWidth = (int) textPaint.measureText("88-88");

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#2e6cf6"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(pointStrokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#2e6cf6"));
        fillPaint.setStyle(Paint.Style.FILL);

        tipLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipLinePaint.setColor(Color.parseColor("#d8d8d8"));

        tipTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tipTextPaint.setTextSize(DPIUtil.dip2px(12));
        tipTextPaint.setColor(Color.WHITE);

        tipTextBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipTextBackgroundPaint.setColor(Color.parseColor("#88000000"));
    }

    /**
     * 横坐标data 展示
     * 1. 计算每条data实际宽度
     *
     * @param data new data
     */
    public void feedData(List<LineData> data) {
        // -1 hides any tip left from the previous data.
        tipShowPosition = -1;
        textTotalWidth = 0;
        maxValue = 0;
        minValue = 0;
        displayDate.clear();
        lineDatas.clear();
        // ArrayList.addAll throws on a null list, so data must not be null; an empty list gives
        // dataSize 0, and drawing then places no points, no x labels and no tip.
        lineDatas.addAll(data);
        dataSize = lineDatas.size();
        translateX = 0;
        // calculateValue reads model, so setModel must come before feedData for the label choice
        // to match the mode.
        calculateValue();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawXLine(canvas);
        drawXText(canvas);
        drawLine(canvas);
        drawPoint(canvas);
        drawLeftRect(canvas);
        drawYText(canvas);
        drawTipView(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall through to the default View handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Rounds the number of points per label gap to decide which keys get a label. Example: 30
     * points give interval 5, so keys 0, 5, 10, 15, 20 and 25 fill six slots and the last key, 29,
     * becomes the seventh; 10 points give interval 2 and labels 0, 2, 4, 6, 8 and 9.
     */
    private void calculateValue() {
        int interval = Math.round(dataSize * 1.0f / (DEFAULT_POINT_COUNT - 1) * 1.0f);
        // Two or fewer points round to 0, so the floor of 1 keeps i % interval from dividing by
        // zero.
        if (interval < 1) {
            interval = 1;
        }
        for (int i = 0; i < dataSize; i++) {
            LineData lineData = lineDatas.get(i);
            int textWidth = (int) textPaint.measureText(lineData.getKey());
            // 如果 textWidth > maxXTextWidth lineData textWidth 等于 maxXTextWidth
            textWidth = textWidth > maxXTextWidth ? maxXTextWidth : textWidth;
            lineData.setTextWidth(textWidth);

            // max min分别默认为0
            minValue = Math.min(lineData.getValue(), minValue);
            maxValue = Math.max(lineData.getValue(), maxValue);
            if (model == MODEL_COMPRESS) {
                // compress model
                if (displayDate.size() < DEFAULT_POINT_COUNT - 1 && i % interval == 0) {
                    displayDate.add(lineData.getKey());
                    textTotalWidth += textWidth;
                } else if (i == dataSize - 1) {
                    displayDate.add(lineData.getKey());
                    textTotalWidth += textWidth;
                }
            } else {
                // scroll model
                if (i <= DEFAULT_POINT_COUNT - 1) {
                    textTotalWidth += textWidth;
                }
            }
        }

        minValue = minValue >= 0 ? 0 : minValue;
        // Rounds the top up to a tidy bound: below 5 becomes 5, below 10 becomes 10, and larger
        // values round up at their order of magnitude, with steps of at most 10000; 37 becomes 40,
        // 230 becomes 300 and 123456 becomes 130000.
        if (maxValue < 5) {
            maxValue = 5;
        } else if (maxValue < 10) {
            maxValue = 10;
        } else if (maxValue < 100) {
            maxValue =  Math.ceil(maxValue / 10) * 10;
        } else if (maxValue < 1000) {
            maxValue =  Math.ceil(maxValue / 100) * 100;
        } else if (maxValue < 10000) {
            maxValue =  Math.ceil(maxValue / 1000) * 1000;
        } else {
            maxValue =  Math.ceil(maxValue / 10000) * 10000;
        }
        // The step between the xLineCount grid lines. Example: range 0 to 300 with 5 lines gives
        // 75 per line. Steps above 1 are rounded up to whole numbers, and maxValue is then moved
        // to the top label.
        yValueGradeDiff = (maxValue - minValue) / (xLineCount - 1);
        // The range is at least 5, so the step is always above 1 and becomes a whole number.
        // Example: range -7 to 10 gives 4.25, rounded to 5, so maxValue becomes 13 and the labels
        // read -7, -2, 3, 8, 13.
        if (yValueGradeDiff > 1) {
            yValueGradeDiff = Math.ceil(yValueGradeDiff);
        }
        maxValue = minValue + yValueGradeDiff * (xLineCount - 1);
        calculateXY();
    }

    /**
     * Only stores the mode; nothing is recalculated or redrawn, so it affects data passed to
     * feedData afterwards.
     */
    public void setModel(int model) {
        this.model = model;
    }

    /**
     * Before onMeasure chartWidth and chartHeight are 0, which is why onMeasure calls this again
     * with the real size.
     */
    private void calculateXY() {
        if (model == MODEL_COMPRESS) {
            // Compress mode spreads the chosen labels edge to edge: chartWidth 600 with three 40
            // px labels leaves 480 px, giving xSpace 240; Math.max avoids dividing by zero with
            // one label or none.
            xSpace = (chartWidth - textTotalWidth) / Math.max(1, displayDate.size() - 1);
        } else {
            // Scroll mode sizes the gaps for seven labels per width, so six gaps.
            xSpace = (chartWidth - textTotalWidth) / 6;
        }
        ySpace = chartHeight / (xLineCount - 1);
        // Discards the cached grid so drawXLine redraws it with the new ySpace and size.
        lineBitmap = null;
        if (model == MODEL_COMPRESS) {
            // Puts the first centre half a label in from the left and the last half a label in
            // from the right: chartWidth 600, first label 40 px and 5 points give 140, so centres
            // sit 20, 160, 300, 440 and 580 past the left edge.
            xInterval = dataSize > 0 ? (chartWidth - lineDatas.get(0).getTextWidth()) / Math.max(1, dataSize - 1) : 0;
        } else {
            // In scroll mode this only sets the hit radius; point positions there come from label
            // widths and xSpace.
            xInterval = chartWidth / 6;
        }
    }

    /**
     * Computes one point's centre from the running startX that drawLine advances; in compress mode
     * index 0 sits half its label width past startX and later points one xInterval past it, and in
     * scroll mode each point is centred over its own label box.
     */
    private void calculateCenterPoint(int i, int x, LineData lineData) {
        int centerX = x + (model == MODEL_COMPRESS ? (i == 0 ? lineData.getTextWidth() / 2 : xInterval) : (lineData.getTextWidth() / 2));
        // Maps minValue to the bottom of the chart and maxValue to the top. Example: chartHeight
        // 200, value 150, range 0 to 300 gives chartTopMargin + 100.
        final int centerY = (int) (chartTopMargin + chartHeight - chartHeight * (lineData.getValue() - minValue) / (maxValue - minValue));
        lineData.setCenterX(centerX);
        lineData.setCenterY(centerY);
    }

    /**
     * Stored only; it takes effect on the next draw, which this does not request.
     */
    public void setLineType(int type) {
        this.lineType = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The chart area uses the spec sizes directly, whatever the measure mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        usefulAreaHeight = MeasureSpec.getSize(heightMeasureSpec);
        usefulAreaWidth = MeasureSpec.getSize(widthMeasureSpec);
        chartWidth = usefulAreaWidth - chartLeftMargin - chartRightMargin;
        chartHeight = usefulAreaHeight - chartTopMargin - chartBottomMargin;
        // Without data there is nothing to lay out, and feedData will call calculateXY through
        // calculateValue.
        if (dataSize > 0) {
            calculateXY();
        }
    }

    private void drawXText(Canvas canvas) {
        // Labels share the scroll offset so they move with the points.
        int startX = chartLeftMargin - translateX;
        int startY = usefulAreaHeight - chartBottomMargin;
        if (model == MODEL_COMPRESS) {
            // Labels advance by the average label width plus xSpace, so they are evenly spaced
            // even when widths differ; with no labels the loop never runs, so the division by the
            // count is never reached.
            int textInterval = displayDate.size();
            for (int i = 0; i < displayDate.size(); i++) {
                drawText(canvas, startX, startY, displayDate.get(i));
                startX += textTotalWidth / textInterval + xSpace;
            }
        } else {
            // Every key is labelled, each box advancing by its own width plus xSpace, the same
            // step drawLine uses in scroll mode, so each point sits centred over its key.
            for (int i = 0; i < dataSize; i++) {
                final LineData lineData = lineDatas.get(i);
                drawText(canvas, startX, startY, lineData.getKey());
                startX += lineData.getTextWidth() + xSpace;
            }
        }
    }

    /**
     * Draws xLineCount value labels from minValue upward, one step and one ySpace per grid line,
     * right-aligned 8dp left of the chart with baselines 2dp below each line.
     */
    private void drawYText(Canvas canvas) {
        // minValue is already at most 0, so this starts at minValue.
        double yValue = minValue >= 0 ? 0 : minValue;
        int startY = usefulAreaHeight - chartBottomMargin
                + DPIUtil.dip2px(2);
        for (int i = 0; i < xLineCount; i++) {
            String value;
            // Magnitudes above 1000 go to Util.formatNum as whole numbers. Double.toString always
            // contains a point, so every magnitude below 10 shows one decimal, such as 2.0, and
            // values from 10 to 1000 keep the default form, such as 20.0.
            if (Math.abs(yValue) > 1000) {
                value = Util.formatNum((long)yValue, false);
            }else if (Math.abs(yValue) < 10 && (yValue + "").contains(".")) {
                value = String.format(Locale.CHINA, "%.1f", yValue);
            }else {
                value = yValue + "";
            }
            int textWidth = (int) textPaint.measureText(value);
            canvas.drawText(value,
                    chartLeftMargin - textWidth - DPIUtil.dip2px(8),
                    startY,
                    textPaint);
            yValue += yValueGradeDiff;
            startY -= ySpace;
        }
    }

    private void drawXLine(Canvas canvas) {
        // Grid lines are rendered into a bitmap, rebuilt after the spacing is recalculated, and
        // that bitmap is reused on later frames.
        if (lineBitmap == null) {
            // createBitmap rejects a width or height of zero or less, so drawing needs a chart
            // area larger than the margins.
            lineBitmap = Bitmap.createBitmap(chartWidth, chartHeight, Bitmap.Config.ARGB_8888);
            Canvas lineCanvas = new Canvas(lineBitmap);
            for (int i = 0; i < xLineCount; i++) {
                int y = chartHeight - (ySpace * i);
                if (i == 0) {
                    lineCanvas.drawLine(0, y, chartWidth, y, xLinePaint);
                } else {
                    lineCanvas.drawLine(0, y, chartWidth, y, xDashLinePaint);
                }
            }
        }
        canvas.drawBitmap(lineBitmap, chartLeftMargin, chartTopMargin, null);
    }

    /**
     * The StaticLayout wraps text wider than maxXTextWidth onto more lines and is placed with its
     * top-left corner at startX, startY; save and restore keep the translation from shifting later
     * drawing.
     */
    private void drawText(Canvas canvas, int startX, int startY, String text) {
        StaticLayout layout = new StaticLayout(text, textPaint, maxXTextWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, false);
        canvas.save();
        canvas.translate(startX, startY);
        layout.draw(canvas);
        canvas.restore();
    }

    private void drawLeftRect(Canvas canvas) {
        canvas.drawRect(0, 0, chartLeftMargin, usefulAreaHeight, leftRectPaint);
    }

    /**
     * The colours are set every frame because drawTipView recolours the shared fill and stroke
     * paints for the selected marker.
     */
    private void drawPoint(Canvas canvas) {
        fillPaint.setColor(Color.parseColor("#2e6cf6"));
        strokePaint.setColor(Color.WHITE);
        for (int i = 0; i < dataSize; i++) {
            LineData lineData = lineDatas.get(i);
            int centerX = lineData.getCenterX();
            int centerY = lineData.getCenterY();
            canvas.drawCircle(centerX, centerY, pointRadius, fillPaint);
            canvas.drawCircle(centerX, centerY, pointRadius, strokePaint);
        }
    }

    /**
     * Rebuilds the path from scratch every frame, computing and storing each point's centre on the
     * way.
     */
    private void drawLine(Canvas canvas) {
        path.reset();
        int startX = chartLeftMargin - translateX;
        for (int i = 0; i < dataSize; i++) {
            LineData lineData = lineDatas.get(i);
            calculateCenterPoint(i, startX, lineData);
            int centerX = lineData.getCenterX();
            int centerY = lineData.getCenterY();
            if (i == 0) {
                path.moveTo(centerX, centerY);
            } else if (lineType == LINE_TYPE_STRAIGHT) {
                path.lineTo(centerX, centerY);
            } else {
                // cubic
                LineData preData = lineDatas.get(i - 1);
                int preCenterX = preData.getCenterX();
                int fromX = (preCenterX + centerX) / 2;
                path.cubicTo(fromX, preData.getCenterY(), fromX, centerY, centerX, centerY);
            }
            // Must stay in step with calculateCenterPoint: compress advances by half the first
            // label and then xInterval, scroll by the label width plus xSpace.
            startX += model == MODEL_COMPRESS ? (i == 0 ? lineData.getTextWidth() / 2 : xInterval) : lineData.getTextWidth() + xSpace;
        }
        canvas.drawPath(path, linePaint);
    }

    private void drawTipView(Canvas canvas) {
        // Nothing is drawn while no point is selected.
        if (tipShowPosition < 0 || tipShowPosition >= dataSize) {
            return;
        }
        LineData lineData = lineDatas.get(tipShowPosition);
        // The bubble is centred vertically on startY, half its height above the chart top, and the
        // guide line runs chartHeight down from there.
        int startY = chartTopMargin - tipBackgroundHeight / 2;
        int endY = startY + chartHeight;
        int tipCenterX = lineData.getCenterX();
        int tipCenterY = lineData.getCenterY();
        canvas.drawLine(tipCenterX, startY, tipCenterX, endY, tipLinePaint);

        // Falls back to the raw value when no display text is set; the tip reads value, two
        // spaces, then key.
        String realValue = TextUtils.isEmpty(lineData.getDisplayValue()) ? "" + lineData.getValue() : lineData.getDisplayValue();
        int left = (int) tipTextPaint.measureText(realValue + "  " + lineData.getKey());
        // Half the bubble width: text plus 16dp padding, halved, leaving 8dp each side. Example:
        // 100 px of text with 48 px of padding gives 74, a 148 px bubble.
        left = (tipBackgroundLinearPadding + left) / 2;
        int top = tipBackgroundHeight / 2;// sub height from start point
        int right = left;
        int bottom = tipBackgroundHeight / 2;
        canvas.drawRoundRect(tipCenterX - left, startY - top, tipCenterX + right, startY + bottom, 10, 10, tipTextBackgroundPaint);

        int textWidth = (int) tipTextPaint.measureText(realValue + "  " + lineData.getKey());
        int textXStart = tipCenterX - textWidth / 2;
        int textYStart = startY + DPIUtil.dip2px(4);
        canvas.drawText(realValue + "  " + lineData.getKey(), textXStart, textYStart, tipTextPaint);
        // The selected point is redrawn over its normal marker in white with a grey ring;
        // drawPoint restores the colours on the next frame.
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.parseColor("#bdbfc2"));
        canvas.drawCircle(tipCenterX, tipCenterY, pointRadius, fillPaint);
        canvas.drawCircle(tipCenterX, tipCenterY, pointRadius, strokePaint);
    }

}
