package com.calterio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.calterio.core.MFWCore;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.OpenUDIDExtraGenerator;
import com.calterio.core.login.security.Token;
import com.calterio.core.login.util.LoginDomainUtil;
import com.calterio.core.openudid.OpenUDID;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import env.AppEnv;

/** A Xiaomi phone: consent registers the MiPush channel (stand-in); its messages become notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTest {
    private static final String URL = "https://m.travelsite.example/order/detail?id=7";

    private static int messages;
    private Application context;

    /** What MerchantApplication and MerchantInitial.init (initPushManager) do before consent. */
    @Before
    public void startApp() {
        context = RuntimeEnvironment.getApplication();
        AppEnv.init(context);
        LoginCommon.AppPackageName = context.getPackageName();
        LoginCommon.Channel = "MFWDefault";
        LoginCommon.AppVerName = "1.0";
        LoginCommon.SystemVersion = "15";
        LoginCommon.HardwareModel = "robolectric";
        LoginCommon.Brand = "unknown";
        Token.setOauthConsumerKey("merchant-test");
        OpenUDID.syncContext(context, new OpenUDIDExtraGenerator());
        LoginCommon.OpenUuid = OpenUDID.getOpenUDIDInContext();
        LoginDomainUtil.getInstance();
        MFWCore.init(context, new MFWCore.InitConfig());
        PushConfiguration configuration = new PushConfiguration(context);
        configuration.setApplication(context);
        configuration.setPushSmallIconRes(android.R.drawable.stat_notify_chat, 0);
        configuration.setReceiverMainAction("com.calterio.merchant.openx");
        configuration.setReceiverDeleteAction("com.calterio.merchant.delete");
        MPushManager.getInstance(context).setConfiguration(configuration).init(context);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
    }

    /** What MerchantInitial.privacyAgreeInit does for push after consent (its one setChannel line). */
    private void agreePrivacy() {
        MPushManager.getInstance(context).setChannel(Collections.singletonList(Build.MANUFACTURER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentRegistersTheMakersChannelAndItsTokenReachesTheServer() throws Exception {
        agreePrivacy();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            JSONObject users = get("https://m.travelsite.example/_standin/push/tokens");
            for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                JSONObject tokens = users.getJSONObject(it.next());
                if (LoginCommon.OpenUuid.equals(tokens.optString("open_udid")) && tokens.has("xiaomi_regid")) {
                    assertEquals(32, tokens.getString("xiaomi_regid").length());
                    assertEquals("0", tokens.getString("xiaomi_errorcode"));
                    return;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        fail("no xiaomi_regid for this device reached nb/notify/reg.php");
    }

    @Test
    public void aPassThroughMessageShowsANotificationOnTheMessageChannel() {
        Notification notification = receive();
        assertEquals(NotificationChannelModel.Companion.getCHANEL_ID_Message(), notification.getChannelId());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("新订单", shadowOf(notification).getContentTitle().toString());
        assertEquals("订单 7 待确认", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void tappingTheNotificationSendsItsUrlToTheAppsReceiver() throws Exception {
        PendingIntent tap = receive().contentIntent;
        tap.send();
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("com.calterio.merchant.openx", intent.getAction());
        assertEquals(context.getPackageName(), intent.getPackage());
        assertEquals(URL, intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("need_click_event", false));
        assertEquals("xiaomi", intent.getStringExtra("push_channel"));
    }

    /** A pass-through message given to the MiPush stand-in, and the notification the app posts for it. */
    private Notification receive() {
        agreePrivacy();
        MiPushClient.deliver(context, "pass_through",
                "{\"id\":" + ++messages + ",\"title\":\"新订单\",\"description\":\"订单 7 待确认\",\"url\":\"" + URL + "\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }
}
