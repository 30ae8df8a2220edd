/*
 * Renders three chart views off-screen under Robolectric and checks the geometry each one works
 * out while drawing. It checks where a line chart puts its points, the sector angles of a pie
 * chart, and the measured height of a hopper view built from JSON. Each test builds a view, feeds
 * it data and passes it through draw. Values a view only computes during measure or onDraw can
 * then be asserted.
 */
package com.calterio.ui.sdk.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.ui.sdk.chart.model.HopperModel;
import com.calterio.ui.sdk.chart.model.LineData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartsTest {

    /**
     * Runs the full measure, layout and draw pass onto an ARGB bitmap. The width is always exact,
     * but the height spec is passed as given, so a caller can fix the height or let the view
     * choose it. The bitmap takes the measured size, so a view measuring zero in either direction
     * makes Bitmap.createBitmap throw.
     */
    private static void draw(View view, int width, int heightSpec) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
    }

    @Test
    public void lineChartPlacesEachPointByItsValueOnAnAxisRoundedUp() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        List<LineData> data = Arrays.asList(new LineData(0f, "01-01"), new LineData(150f, "01-02"), new LineData(237f, "01-03"));
        chart.feedData(data);
        draw(chart, 1080, View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));

        // 237 rounds the axis up to 300: 0 sits on the bottom line, 150 half way up.
        int top = DPIUtil.dip2px(22);
        // The plot area is the 600 px height minus a 22 dp top inset and a 37 dp bottom inset. For
        // example, if dip2px returns 22 and 37, chartHeight is 541, and the value 150 maps to 22 +
        // 541 - 270.5 = 292.5, which the cast truncates to 292.
        int chartHeight = 600 - top - DPIUtil.dip2px(37);
        for (LineData point : data) {
            // The cast truncates, so this only matches if the chart also truncates its float
            // result. Value 0 lands on top + chartHeight, the bottom line, and the axis maximum of
            // 300 would land on top.
            assertEquals((int) (top + chartHeight - chartHeight * point.getValue() / 300), point.getCenterY());
        }
        // Horizontally, the first point must sit at least 48 dp in, the points must run strictly
        // left to right in data order, and the last must end at least 18 dp before the right edge.
        assertTrue(data.get(0).getCenterX() >= DPIUtil.dip2px(48));
        assertTrue(data.get(0).getCenterX() < data.get(1).getCenterX());
        assertTrue(data.get(1).getCenterX() < data.get(2).getCenterX());
        assertTrue(data.get(2).getCenterX() <= 1080 - DPIUtil.dip2px(18));
    }

    @Test
    public void pieChartSlicesTheCircleByEachValuesShare() {
        final List<float[]> sectors = new ArrayList<>();
        // The anonymous subclass records each start and sweep angle in call order, then calls
        // super so the sector is still drawn.
        PieChart chart = new PieChart(RuntimeEnvironment.getApplication()) {
            @Override
            protected void drawSector(Canvas canvas, int sectorColor, float startAngle, float sweepAngle) {
                sectors.add(new float[]{startAngle, sweepAngle});
                super.drawSector(canvas, sectorColor, startAngle, sweepAngle);
            }
        };
        // The values 1, 1 and 2 sum to 4, so the shares 1/4, 1/4 and 2/4 of 360 give sweeps of 90,
        // 90 and 180. Each start angle is the previous start plus its sweep, counting from 0.
        chart.setData(Arrays.asList(new PieChart.PieceDataHolder(1, Color.RED, "搜索"),
                new PieChart.PieceDataHolder(1, Color.GREEN, "推荐"), new PieChart.PieceDataHolder(2, Color.BLUE, "其他")));
        draw(chart, 800, View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));

        // The view is drawn once, so one drawSector call per slice means exactly three entries.
        assertEquals(3, sectors.size());
        float[][] expected = {{0, 90}, {90, 90}, {180, 180}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], sectors.get(i)[0], 0.01f);
            assertEquals(expected[i][1], sectors.get(i)[1], 0.01f);
        }
    }

    @Test
    public void hopperViewGrowsOneBandPerStepAndOneRowPerThreeRates() {
        String json = "{\"data\":[{\"title\":\"访问\",\"list\":[{\"name\":\"访客数\",\"value\":\"1200\"}]},"
                + "{\"title\":\"下单\",\"list\":[{\"name\":\"下单人数\",\"value\":\"90\"},{\"name\":\"下单金额\",\"value\":\"¥9万\"}]},"
                + "{\"title\":\"支付\",\"list\":[{\"name\":\"支付人数\",\"value\":\"60\"}]}],"
                + "\"rate_list\":[{\"name\":\"下单转化率\",\"value\":\"7.5%\"},{\"name\":\"支付转化率\",\"value\":\"66.7%\"},"
                + "{\"name\":\"访问支付转化率\",\"value\":\"5%\"},{\"name\":\"客单价\",\"value\":\"¥1500\"}]}";
        // Gson maps the three-step data array and the four-entry rate_list onto HopperModel.
        HopperModel model = new Gson().fromJson(json, HopperModel.class);
        HopperView view = new HopperView(RuntimeEnvironment.getApplication());
        view.feedData(model);
        // An unspecified height lets the view report its own content height, which is what the
        // assertion checks.
        draw(view, 1080, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int rowPitch = DPIUtil.dip2px(50f) + DPIUtil._dp4;
        // Three steps give three bands, each rowPitch tall (50 dp plus 4 dp). Add 20 dp, then two
        // 56 dp rows for the four rates, since at three rates per row four rates need two rows.
        assertEquals(3 * rowPitch + DPIUtil._20dp + 2 * DPIUtil.dip2px(56f), view.getMeasuredHeight());
    }
}
