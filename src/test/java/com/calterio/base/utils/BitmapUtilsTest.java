package com.calterio.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BitmapUtilsTest {

    @Test
    public void compressUnderSizeKeepsTheRatio() {
        Bitmap large = Bitmap.createBitmap(4000, 3000, Bitmap.Config.RGB_565);
        Bitmap scaled = BitmapUtils.compressUnderSize(large, 2048);
        assertEquals(2048, scaled.getWidth());
        assertEquals(1536, scaled.getHeight());

        Bitmap small = Bitmap.createBitmap(300, 100, Bitmap.Config.RGB_565);
        assertSame(small, BitmapUtils.compressUnderSize(small, 2048));
    }
}
