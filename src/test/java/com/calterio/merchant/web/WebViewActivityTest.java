/*
 * Opens WebViewActivity on the privacy page the way the about screen would, then calls its
 * WebViewClient, WebChromeClient and JavaScript bridge directly, because ShadowWebView runs no
 * page script. openPage initialises the app environment and web implementation, takes the bridge
 * registered under MFWAPPSDKNativeFunction, and downloads the page's HTML. Tests lift script
 * calls, links and meta tags out of that HTML and feed them to the client callbacks or the bridge.
 * They then check the started intents, top bar, share popup, bottom sheet, error view and toasts.
 */
package com.calterio.merchant.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.core.MFWCore;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.hybrid.core.interaction.HybridJSBridge;
import com.calterio.merchant.R;
import com.calterio.merchant.web.impl.WebViewIniter;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import env.AppEnv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** WebViewActivity with a page of the backend stand-in; the test plays the browser's part of running its script. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewActivityTest {
    private static final String PAGE = "https://m.travelsite.example/merchant_about/privacy.html";

    private WebViewActivity activity;
    private ShadowWebView web;
    private HybridJSBridge bridge;
    private String html;

    @Before
    public void openPage() throws Exception {
        // Both values are set before init. The channel appears later in the user agent, and the
        // width comes back as screenWidth from the device call.
        LoginCommon.Channel = "MFWDefault";
        LoginCommon.ScreenWidth = 1080;
        AppEnv.init(RuntimeEnvironment.getApplication());
        MFWCore.init(RuntimeEnvironment.getApplication(), new MFWCore.InitConfig());
        WebViewIniter.initWebImpl(); // as MerchantInitial.privacyAgreeInit does
        Activity about = Robolectric.buildActivity(Activity.class).setup().get();
        // open() is used only to build the intent. Its extras are taken unchanged to start the web
        // activity below.
        WebViewActivity.Companion.open(about, PAGE, new ClickTriggerModel("关于", "mfwmerchant://about", "隐私政策",
                null, null, ClickTriggerModel.getOnlyUUID(), null));
        Intent started = shadowOf(about).getNextStartedActivity();
        activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        web = shadowOf(activity.mWebView);
        // The bridge is the object page scripts reach, so calling its JSCallNative here does what
        // the page's script would do.
        bridge = (HybridJSBridge) web.getJavascriptInterface("MFWAPPSDKNativeFunction");
        // The HTML is fetched from the same URL the WebView was given, so the tests see the page's
        // real calls, links and metas.
        try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's script call to the module, made as the browser makes it. */
    private String callFromPage(String module) {
        // The pattern captures the JSON inside JSCallNative('...') when it starts with the module
        // name. [^']* stops at the closing quote, so the argument must contain no single quote;
        // e.g. module device matches JSCallNative('{"module":"device",...}').
        Matcher call = Pattern.compile("JSCallNative\\(\\s*'(\\{\"module\":\"" + module + "\"[^']*)'\\)").matcher(html);
        assertTrue(call.find());
        // Returns the bridge's answer string, or null when the bridge gives none.
        return bridge.JSCallNative(call.group(1));
    }

    @Test
    public void pageLoadsAndItsTitleCallReachesTheTopBar() {
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("MFWWebView"));
        assertNotNull(web.getJavascriptInterface("android"));
        assertTrue(activity.mWebView.getSettings().getUserAgentString().contains(" channel/MFWDefault "));

        // The webview call answers null, and its title change is posted to the main looper, which
        // is drained before the top bar is read.
        assertNull(callFromPage("webview"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("隐私政策", ((MoreMenuTopBar) activity.findViewById(R.id.topicTitle)).getCenterText());
    }

    @Test
    public void deviceCallIsAnsweredAndUnknownCallsGetNull() throws Exception {
        JSONObject device = new JSONObject(callFromPage("device"));
        assertEquals(1080, device.getInt("screenWidth"));
        for (String field : new String[]{"screenHeight", "screenScale", "has_notch", "statusBarHeight"}) {
            assertTrue(field, device.has(field));
        }
        // An unknown module, an unknown method and text that is not JSON each give null instead of
        // throwing.
        assertNull(bridge.JSCallNative("{\"module\":\"share\",\"method\":\"showPanel\",\"params\":{}}"));
        assertNull(bridge.JSCallNative("{\"module\":\"device\",\"method\":\"vibrate\"}"));
        assertNull(bridge.JSCallNative("not json"));
    }

    @Test
    public void aPageOfAnotherSiteGetsNoAnswerFromTheModules() {
        // Once the client learns that a page of another host has started, the same device call
        // that the previous test answers gets null.
        web.getWebViewClient().onPageStarted(activity.mWebView, "https://ads.example.org/landing.html", null);
        assertNull(callFromPage("device"));
    }

    @Test
    public void telLinkOpensTheDiallerAndOtherSchemesAreNotLoaded() {
        Matcher tel = Pattern.compile("href=\"(tel:[^\"]+)\"").matcher(html);
        assertTrue(tel.find());
        WebViewClient client = web.getWebViewClient();
        // The tel: link is consumed and turned into ACTION_DIAL with the unchanged URI as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, tel.group(1)));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(tel.group(1), dial.getDataString());

        // market: is consumed too, but nothing is started. An https page of the same site returns
        // false, so the WebView loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, "market://details?id=x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(client.shouldOverrideUrlLoading(activity.mWebView, "https://m.travelsite.example/merchant_about/software.html"));
    }

    @Test
    public void aTappedShareLinkKeepsThePageOpen() {
        long now = SystemClock.uptimeMillis();
        // A touch-down is sent first, as a real tap would send one, before the share link reaches
        // the client.
        activity.mWebView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, "travelguide://page/appshare"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareLinkOpensThePanelOnThePagesMetaAndWechatGetsThePage() throws Exception {
        // Registering WeChat's package makes the share path find it installed, so its items are
        // offered and the share can start its activity.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        Matcher link = Pattern.compile("href=\"(travelguide://page/appshare)\"").matcher(html);
        assertTrue(link.find());
        // Handling the share link makes the activity evaluate a script that reads the page's
        // metas. The test answers that evaluation itself with key/content pairs from the HTML,
        // URL-encoded and quoted as a JavaScript string result.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, link.group(1)));
        JSONArray metas = new JSONArray(); // what the meta reader's script gives back, encodeURI'd
        Matcher meta = Pattern.compile("<meta property=\"([^\"]+)\" content=\"([^\"]*)\"").matcher(html);
        while (meta.find()) {
            metas.put(new JSONObject().put("key", meta.group(1)).put("content", meta.group(2)));
        }
        web.getLastEvaluatedJavascriptCallback().onReceiveValue('"' + URLEncoder.encode(metas.toString(), "UTF-8") + '"');

        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = panel.getContentView();
        // The popup has no window under test, so its content is measured at 1080 px and laid out
        // by hand, which makes the RecyclerView create its item views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        RecyclerView menu = (RecyclerView) ((ViewGroup) root.findViewById(R.id.content)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            names.add(((TextView) menu.getChildAt(i).findViewById(R.id.shareitemTV)).getText().toString());
        }
        assertEquals(Arrays.asList("微信好友", "朋友圈", "复制链接", "QQ好友", "QQ空间"), names);

        // Tapping the first item closes the panel at once. The request to WeChat is sent once the
        // looper drains, and its extras are read back into a SendMessageToWX.Req.
        menu.getChildAt(0).findViewById(R.id.shareitemImgV).performClick();
        assertFalse(panel.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        SendMessageToWX.Req req = new SendMessageToWX.Req(shadowOf(activity).getNextStartedActivity().getExtras());
        assertEquals("隐私政策", req.message.title);
        // The description is the page's description meta, a space, then the page URL; the title
        // comes from the title meta.
        assertEquals("商家服务说明 " + PAGE, req.message.description);
        assertEquals(PAGE, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void fileInputPicksFromTheAlbumAndThePageGetsTheFile() {
        List<Uri[]> given = new ArrayList<>();
        // Parameters as an image file input gives them, with a single-file mode and no capture.
        WebChromeClient.FileChooserParams input = new WebChromeClient.FileChooserParams() { // <input type="file">
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // Returning true means the activity keeps the callback and answers it later. A bottom
        // sheet of choices is shown.
        assertTrue(web.getWebChromeClient().onShowFileChooser(activity.mWebView, given::add, input));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView items = (RecyclerView) ((ViewGroup) sheet.findViewById(
                com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The second row of the sheet is the album choice. The looper was drained first so the
        // rows are bound.
        items.getChildAt(1).performClick(); // 相册

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The album choice starts a chooser, and the GET_CONTENT intent is wrapped inside it as
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked photo reaches the page as exactly one array holding that one Uri, and the
        // sheet is dismissed.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, given.size());
        assertArrayEquals(new Uri[]{photo}, given.get(0));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void failedLoadShowsTheErrorViewWhichReloadsOnTap() {
        // A host lookup error shows the error view, makes the WebView INVISIBLE, which keeps its
        // layout space, and shows a custom toast.
        web.getWebViewClient().onReceivedError(activity.mWebView, WebViewClient.ERROR_HOST_LOOKUP, "net", PAGE);
        View errorPage = activity.findViewById(R.id.webErrorPage);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals(View.INVISIBLE, activity.mWebView.getVisibility());
        assertEquals("网络不给力~", ShadowToast.getLatestToast().getView().<TextView>findViewById(R.id.messageTv).getText());

        // Tapping the error view hides it as GONE and reloads the WebView exactly once.
        errorPage.performClick();
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(1, web.getReloadInvocations());
    }
}
