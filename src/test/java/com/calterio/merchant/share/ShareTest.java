/*
 * Drives ShareEvent.share with a fixed page model for each platform and follows the request
 * through Robolectric. nextStarted idles the main looper and takes the intent the share started,
 * and the test builds the platform's handler or entry activity from that intent. The outcome is
 * read from the last toast and from ends, which the listener fills with one result and platform
 * pair per call. Installing a package through the shadow package manager decides whether the
 * installed or the not-installed path runs. tearDown clears the static ShareCallbacks listener so
 * one test's results never reach another's.
 */
package com.calterio.merchant.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.calterio.merchant.R;
import com.calterio.merchant.wxapi.WXEntryActivity;

import com.calterio.sharesdk.platform.ShareCallbacks;
import com.calterio.sharesdk.platform.qq.QQHandlerActivity;
import com.calterio.sharesdk.platform.weibo.WeiboHandlerActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import env.AppEnv;

/** A page's share through ShareEvent, as the share panel and the web pages' share2Channel start it, to the SDKs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareTest {

    private Application app;
    private Activity activity;
    /**
     * Holds one entry per listener call as {result, platform}, with the message dropped; tests
     * read index 0, the first outcome.
     */
    private final List<int[]> ends = new ArrayList<>();
    private final ShareEventListener listener = (result, msg, platform) -> ends.add(new int[]{result, platform});

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppEnv.init(app); // as the app's start does: MfwToast reads it
        // A plain resumed Activity serves as the host passed to ShareEvent.share.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ShareCallbacks.setListener(null);
    }

    /**
     * The title, text and WeChat URL set here are what the assertions expect to reappear in each
     * SDK's request.
     */
    private ShareModelItem page() {
        ShareModelItem model = new ShareModelItem();
        model.setTitle("春季新品");
        model.setText("全场八折");
        model.setWxUrl("https://m.example/shop/1");
        return model;
    }

    /**
     * Makes the package manager report the app as installed; tests that skip this take the
     * not-installed path.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** What MfwToast, the app's toast, shows last. */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageTv)).getText().toString();
    }

    /**
     * Idles first so that starts posted to the main looper have happened. Each call removes and
     * returns the next started intent, or null if there is none.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void wechatGetsThePagesTitleTextLinkAndImage() throws Exception {
        install("com.tencent.mm");
        // A real 300 by 200 PNG gives the share a local image to build a thumbnail from, so
        // thumbData must come out non-empty.
        File image = new File(app.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareModelItem model = page();
        model.setLocalImage(image.getAbsolutePath());
        // With false here, the request targets the chat scene WXSceneSession, as asserted below.
        ShareEvent.share(activity, model, "Wechat", false, listener);

        Intent sent = nextStarted();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // Rebuilds the WeChat request from the intent's extras to read back the scene, the message
        // and the transaction.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("春季新品", req.message.title);
        assertEquals("全场八折", req.message.description);
        assertEquals("https://m.example/shop/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);

        // WeChat answers to wxapi.WXEntryActivity with the SDK's envelope of the request and its response.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The response carries the request's transaction so that it matches this share.
        resp.transaction = req.transaction;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The entry activity receives the request extras, the response and the WeChat token key in
        // one intent, and create() alone runs its handling.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtras(sent.getExtras()).putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", toast());
        // The listener gets SHARE_SUCCESS with the platform code 22 that this WeChat path reports.
        assertArrayEquals(new int[]{ShareEvent.SHARE_SUCCESS, 22}, ends.get(0));
    }

    @Test
    public void qqNotInstalledShowsTheMessageAndRetriesWithTheDefaultImage() {
        // No QQ package is installed, so creating the handler from the started intent shows the
        // not-installed toast.
        ShareEvent.share(activity, page(), "QQ", false, listener);
        Robolectric.buildActivity(QQHandlerActivity.class, nextStarted()).create();

        assertTrue(ShadowToast.showedToast("您还未安装QQ"));
        assertArrayEquals(new int[]{ShareEvent.SHARE_FAILED, 24}, ends.get(0));
        // After the failure, the handler starts another QQHandlerActivity whose shareParams map
        // has imagePath set to the default share image.
        Intent retry = nextStarted();
        assertEquals(QQHandlerActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(ShareUtils.getDefaultShareImg(app),
                ((HashMap<?, ?>) retry.getSerializableExtra("shareParams")).get("imagePath"));
    }

    @Test
    public void weiboNotInstalledFails() {
        ShareEvent.share(activity, page(), "Weibo", false, listener);
        // Weibo is not installed either, and the failure arrives with platform code 1.
        Robolectric.buildActivity(WeiboHandlerActivity.class, nextStarted()).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("分享失败", toast());
        assertArrayEquals(new int[]{ShareEvent.SHARE_FAILED, 1}, ends.get(0));
    }

    @Test
    public void qqGetsTheLinkShareAndItsResultReachesTheListener() {
        install("com.tencent.mobileqq");
        ShareEvent.share(activity, page(), "QQ", false, listener);
        QQHandlerActivity handler = Robolectric.buildActivity(QQHandlerActivity.class, nextStarted()).create().get();

        // The handler launches QQ for a result, and its intent carries the page as title, summary
        // and targetUrl.
        Intent toQQ = shadowOf(handler).getNextStartedActivityForResult().intent;
        assertEquals("春季新品", toQQ.getStringExtra("title"));
        assertEquals("全场八折", toQQ.getStringExtra("summary"));
        assertEquals("https://m.example/shop/1", toQQ.getStringExtra("targetUrl"));
        // Delivering RESULT_OK back to the handler produces the success toast and the listener
        // call, and finishes the handler.
        shadowOf(handler).receiveResult(toQQ, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("分享成功", toast());
        assertArrayEquals(new int[]{ShareEvent.SHARE_SUCCESS, 24}, ends.get(0));
        assertTrue(handler.isFinishing());
    }
}
