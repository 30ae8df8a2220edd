package com.calterio.base.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "xxhdpi")
public class DPIUtilTest {

    @Test
    public void convertsAtTheScreenDensityRoundingToTheNearestPixel() {
        // density 3: 1.5dp is 4.5px
        assertEquals(5, DPIUtil.dip2px(1.5f));
        assertEquals(4, DPIUtil.dip2FloorPx(1.5f));
        assertEquals(-165, DPIUtil.dip2px(-55f));
        // the hybrid page pads itself by the bar height in dp: 144px gives 48
        assertEquals(48, DPIUtil.pxToDp(144));
        assertEquals(48, DPIUtil.px2dip(145));
    }
}
