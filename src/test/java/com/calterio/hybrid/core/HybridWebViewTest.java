package com.calterio.hybrid.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calterio.core.MFWCore;
import com.calterio.core.login.LoginCommon;
import com.calterio.hybrid.core.config.HybridConfig;
import com.calterio.hybrid.core.interaction.HybridJSBridge;
import com.calterio.hybrid.core.widget.MfwHybridWebView;
import com.calterio.merchant.web.plugin.JSModuleDevice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** MfwHybridWebView with a page of the backend stand-in; the test plays the browser's part of running its script. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridWebViewTest {
    private static final String PAGE = "https://m.travel.example/merchant_about/privacy.html";

    private MfwHybridWebView view;
    private ShadowWebView web;
    private HybridJSBridge bridge;

    @Before
    public void loadPage() {
        LoginCommon.Channel = "MFWDefault";
        LoginCommon.ScreenWidth = 1080;
        MFWCore.init(RuntimeEnvironment.getApplication(), new MFWCore.InitConfig());
        HybridConfig.initPlugin(JSModuleDevice.class); // as WebViewIniter does
        view = new MfwHybridWebView(Robolectric.buildActivity(Activity.class).setup().get());
        view.loadUrl(PAGE);
        web = shadowOf(view);
        bridge = (HybridJSBridge) web.getJavascriptInterface("MFWAPPSDKNativeFunction");
    }

    @Test
    public void pageLoadsWithTheAppsInterfacesAndItsDeviceCallIsAnswered() throws Exception {
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("MFWWebView"));
        assertNotNull(web.getJavascriptInterface("android"));
        assertTrue(view.getSettings().getUserAgentString().contains(" channel/MFWDefault "));

        String html;
        try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("JSCallNative\\(\\s*'(\\{\"module\":\"device\"[^']*)'\\)").matcher(html);
        assertTrue(call.find());
        JSONObject device = new JSONObject(bridge.JSCallNative(call.group(1)));
        assertEquals(1080, device.getInt("screenWidth"));
        for (String field : new String[]{"screenHeight", "screenScale", "has_notch", "statusBarHeight"}) {
            assertTrue(field, device.has(field));
        }
    }

    @Test
    public void unknownPluginOrMethodOrBadJsonIsAnsweredWithNull() {
        assertNull(bridge.JSCallNative("{\"module\":\"share\",\"method\":\"showPanel\",\"params\":{}}"));
        assertNull(bridge.JSCallNative("{\"module\":\"device\",\"method\":\"vibrate\"}"));
        assertNull(bridge.JSCallNative("not json"));
    }
}
