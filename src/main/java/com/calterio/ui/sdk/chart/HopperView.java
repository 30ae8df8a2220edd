/*
 * Draws a funnel chart from a HopperModel. Each stage gets a full-width rounded band, with a
 * tapered coloured label shape at its left and up to three name/value pairs beside that shape.
 * Stage titles are drawn in a one-character-wide column, and rate entries form a grid of three per
 * row below the bands. feedData stores the model, drops the cached bitmap and requests layout and
 * a redraw. onMeasure then forces an exact height from the stage and rate counts, and onDraw
 * paints bands, the cached label layer, titles and rates in that order. width, height and count
 * are shared by all draw steps and hold valid values only after a measure pass.
 */
package com.calterio.ui.sdk.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.chart.model.HopperModel;
import com.calterio.ui.sdk.utils.MfwTypefaceUtils;

import java.util.List;

public class HopperView extends View {
    private Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rectHeight = DPIUtil.dip2px(50f);
    private int rectSpace = DPIUtil._dp4;
    private int connerRadius = rectSpace;
    /**
     * Vertical step per stage, used for labels, titles and measuring. For example, 50dp + 4dp =
     * 54dp, which matches the band step rectHeight + rectSpace in drawRect because connerRadius
     * equals rectSpace.
     */
    private int realSpace = rectHeight + connerRadius;
    /**
     * Width of the widest label shape, as a fraction of the view width.
     */
    private float titleRatio = 0.3878f;

    private Paint titleRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);//这里用TextPaint
    private TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint ovalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Measured width of one character in the bold title font. Titles wrap to this width, so they
     * stack one character per line.
     */
    private int oneWordWidth;

    private HopperModel hopperModel;
    private List<HopperModel.HopperData> hopperDatas;
    private List<HopperModel.Data> rateList;
    private Path titleRectPath = new Path();
    private int width;
    private int height;
    private int count;
    /**
     * Cached label layer built by drawTitleRect; null forces a rebuild on the next draw.
     */
    private Bitmap bitmap = null;

    /**
     * Indexed by stage; stages past the end of the array reuse the last colour.
     */
    private int[] titleRectColors = {
            Color.parseColor("#2e6cf6"),
            Color.parseColor("#1682fa"),
            Color.parseColor("#7bc3fb"),
            Color.parseColor("#b3ddfd"),
    };

    private int[] rectColors = {
            Color.parseColor("#d4edfe"),
            Color.parseColor("#e8f5ff"),
            Color.parseColor("#f5fbff"),
    };

    public HopperView(Context context) {
        super(context);
        init(context, null);
    }

    public HopperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HopperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public HopperView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The blur radius is 15 raw pixels, unlike the dp-scaled sizes used elsewhere.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID);//SOLID为直接绘制边框，不透明
        titleRectPaint.setMaskFilter(blurMaskFilter);//设置阴影
        titleRectPaint.setPathEffect(new CornerPathEffect(DPIUtil._3dp));
        titlePaint.setTextSize(DPIUtil._dp12);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTypeface(MfwTypefaceUtils.getBoldTypeface(context));
        oneWordWidth = (int) titlePaint.measureText("国");
        namePaint.setColor(Color.parseColor("#717376"));
        namePaint.setTextSize(DPIUtil._dp12);
        valuePaint.setTextSize(DPIUtil.dip2px(16f));
        valuePaint.setColor(Color.parseColor("#242629"));
        titlePaint.setTypeface(MfwTypefaceUtils.getBoldTypeface(context));
        ovalPaint.setColor(Color.parseColor("#2e6cf6"));
        ovalPaint.setStyle(Paint.Style.FILL);

    }

    public void feedData(HopperModel hopperModel) {
        // Feeding the same model instance again is ignored, so changes made inside that model do
        // not trigger a redraw.
        if (this.hopperModel != hopperModel) {
            if (this.bitmap != null)
                this.bitmap = null;
            this.hopperModel = hopperModel;
            this.hopperDatas = this.hopperModel.getData();
            this.rateList = this.hopperModel.getRateList();
            this.count = this.hopperDatas.size();
            // Layout is requested because the measured height depends on the stage count and the
            // rate list size.
            requestLayout();
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 stages and 4 rates give 3*54dp + 20dp + 56dp*ceil(4/3) = 162 + 20 + 112 =
        // 294dp. With no stages, the parent's height spec is used unchanged.
        super.onMeasure(widthMeasureSpec, count > 0 ? MeasureSpec.makeMeasureSpec(count * realSpace + DPIUtil._20dp + (rateList != null ? (int) (DPIUtil.dip2px(56f) * Math.ceil((rateList.size() * 1f) / 3)) : 0), MeasureSpec.EXACTLY) : heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count > 0) {
            drawRect(canvas);
            drawTitleRect(canvas);
            drawTitle(canvas);
            drawRate(canvas);
        }
    }

    private void drawRect(Canvas canvas) {
        int colorCount = rectColors.length;
        for (int i = 0; i < count; i++) {
            // Bands step down by rectHeight + rectSpace, leaving a 4dp gap between them.
            int top = i * (rectHeight + rectSpace);
            if (i < colorCount) {
                rectPaint.setColor(rectColors[i]);
            } else {
                rectPaint.setColor(rectColors[colorCount - 1]);
            }
            canvas.drawRoundRect(0, top, width, top + rectHeight, connerRadius, connerRadius, rectPaint);
        }
    }

    /**
     * 绘制右边的数据
     *
     * @param canvas
     */
    private void drawTitleRect(Canvas canvas) {
        int colorCount = titleRectColors.length;
        int maxWidth = (int) (width * titleRatio);
        // The label layer is drawn once to a bitmap at the measured size and reused until that
        // size changes.
        if (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            // Stages are drawn from last to first. Each shape reaches below its own band to
            // (i+1)*realSpace, so the upper shape paints over the top of the one beneath it.
            for (int i = count - 1; i >= 0; i--) {
                // Each lower stage is 22% of maxWidth narrower. For example, with maxWidth 300 px,
                // stage 2 ends at 300 - 2*66 = 168.
                int right = (int) (maxWidth - i * (maxWidth * 0.22));
                titleRectPath.reset();
                titleRectPath.moveTo(0, i * rectHeight);
                titleRectPath.lineTo(right, i * rectHeight);
                // The bottom edge is pulled in by 15dp, which gives each shape its slanted right
                // side.
                titleRectPath.lineTo(right - DPIUtil._15dp, (i + 1) * realSpace);
                titleRectPath.lineTo(0, (i + 1) * realSpace);
                titleRectPath.close();
                if (i < colorCount) {
                    titleRectPaint.setColor(titleRectColors[i]);
                } else {
                    titleRectPaint.setColor(titleRectColors[colorCount - 1]);
                }
                bitmapCanvas.drawPath(titleRectPath, titleRectPaint);
                // The pairs start 20dp to the right of the shape's top corner and 8dp below the
                // stage top.
                drawData(bitmapCanvas, hopperDatas.get(i).getList(), right + DPIUtil._20dp, i * realSpace + DPIUtil._dp8);
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * 画左边的标题
     *
     * @param canvas
     */
    private void drawTitle(Canvas canvas) {
        int top = DPIUtil.dip2px(10f);
        for (int i = 0; i < count; i++) {
            // The text layout is rebuilt on every draw. Its wrap width of oneWordWidth forces one
            // character per line.
            StaticLayout staticLayout = new StaticLayout(hopperDatas.get(i).getTitle(), titlePaint, oneWordWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
            canvas.save();
            canvas.translate(DPIUtil._dp8, top + i * realSpace);
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawData(Canvas canvas, List<HopperModel.Data> list, int left, int top) {
        int count = list.size();
        // At most three pairs per stage are drawn, each 92dp apart; any further entries are
        // skipped.
        for (int i = 0; i < count && i < 3; i++) {
            // Ascent is negative, so subtracting it turns the intended top edge into the text
            // baseline.
            canvas.drawText(list.get(i).getName(), left + i * DPIUtil.dip2px(92f), top - namePaint.getFontMetrics().ascent, namePaint); // 注意baseline
            canvas.drawText(list.get(i).getValue(), left + i * DPIUtil.dip2px(92f), top + DPIUtil.dip2px(16f) - valuePaint.getFontMetrics().ascent, valuePaint); // 注意baseline
        }
    }

    /**
     * 绘制底部的数据
     *
     * @param canvas
     */
    private void drawRate(Canvas canvas) {
        // With a null rateList nothing is drawn here, and onMeasure reserves no extra height.
        if (this.rateList == null) {
            return;
        }
        int count = this.rateList.size();
        for (int i = 0; i < count; i++) {
            canvas.save();
            // Column i%3 steps by 91dp and row i/3 by 56dp, starting 20dp below the bands,
            // matching the height reserved in onMeasure. For example, rate 4 lands in column 1,
            // row 1.
            canvas.translate(i % 3 * DPIUtil.dip2px(91f), realSpace * this.count + DPIUtil._20dp + DPIUtil.dip2px(56f) * (i / 3));
            int radius = DPIUtil._3dp;
            // A 3dp dot sits at the left, 7dp down, which lines it up with the name text.
            canvas.drawCircle(radius, DPIUtil.dip2px(7f), radius, ovalPaint);
            canvas.drawText(this.rateList.get(i).getName(), DPIUtil.dip2px(11f), -namePaint.ascent(), namePaint);
            canvas.drawText(this.rateList.get(i).getValue(), DPIUtil.dip2px(11f), DPIUtil.dip2px(16f) - valuePaint.ascent(), valuePaint);
            canvas.restore();
        }
    }
}
