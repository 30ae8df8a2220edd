package com.calterio.base.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValidationTest {

    @Test
    public void loginInputChecks() {
        // code login sends the number with its country code, "+86" turned into "0086"
        assertTrue(Validation.isMobile("008613800000000"));
        assertTrue(Validation.isMobile("13800000000"));
        assertFalse(Validation.isMobile(""));
        assertFalse(Validation.isMobile("138 0000 0000"));

        assertTrue(Validation.isSTR_NUM("042917"));
        assertFalse(Validation.isSTR_NUM("04a917"));
        assertFalse(Validation.isSTR_NUM(""));

        assertTrue(Validation.isEmail("shop@merchant.example"));
        assertFalse(Validation.isEmail("shop.merchant.example"));
    }
}
