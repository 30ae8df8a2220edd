package com.calterio.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlUtilsTest {

    @Test
    public void encodesAUrlAsAParameter() {
        assertEquals("https%3A%2F%2Fm.example%2Fa%3Fb%3D1+2", UrlUtils.encode("https://m.example/a?b=1 2"));
        assertEquals("", UrlUtils.encode(null));
    }

    @Test
    public void fileNameIsStablePerUrl() {
        String name = UrlUtils.fileName("content://media/external/images/media/12");
        assertTrue(name.matches("[0-9a-f]{32}"));
        assertEquals(name, UrlUtils.fileName("content://media/external/images/media/12"));
        assertNotEquals(name, UrlUtils.fileName("content://media/external/images/media/13"));
    }
}
