/*
 * Tests push on a device reported as a Xiaomi. Each test sets Build.MANUFACTURER and calls
 * MerchantInitial.privacyAgreeInit through agreePrivacy. It then either polls a server listing of
 * push tokens for this device's regid, or hands a pass-through message to MiPushClient.deliver and
 * inspects the single notification posted. receive is the shared path for the two notification
 * tests, and get reads the data object of a JSON reply over the network.
 */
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

import com.calterio.core.login.LoginCommon;
import com.calterio.merchant.MerchantInitial;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;

/** A Xiaomi phone: consent registers the MiPush channel (stand-in); its messages become notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Sent inside each message and expected back as the url extra when the notification is tapped.
     */
    private static final String URL = "https://m.travelsite.example/order/detail?id=7";

    /**
     * Incremented before each delivery, so every message delivered in a run gets a new id.
     */
    private static int messages;
    private Application context;

    /** MerchantApplication's start (MerchantInitial.init) has set push up; the phone is a Xiaomi. */
    @Before
    public void startApp() {
        context = RuntimeEnvironment.getApplication();
        // Build.MANUFACTURER is a static final field, so it is set by reflection before
        // agreePrivacy runs.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
    }

    /** What the consent does for push: MerchantInitial.privacyAgreeInit picks the maker's channel. */
    private void agreePrivacy() {
        MerchantInitial.privacyAgreeInit(context);
        // Runs the main-thread work that the init posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentRegistersTheMakersChannelAndItsTokenReachesTheServer() throws Exception {
        agreePrivacy();
        // Polls for up to 20 seconds because registration and upload finish asynchronously;
        // between polls the main looper is idled and the thread sleeps 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            JSONObject users = get("https://m.travelsite.example/_standin/push/tokens");
            for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                JSONObject tokens = users.getJSONObject(it.next());
                // An entry counts only if its open_udid is this device's LoginCommon.OpenUuid and
                // it already has a xiaomi_regid.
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
        // The channel must also exist in the manager, since from Android O on a notification names
        // a channel the app created.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("新订单", shadowOf(notification).getContentTitle().toString());
        assertEquals("订单 7 待确认", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void tappingTheNotificationSendsItsUrlToTheAppsReceiver() throws Exception {
        PendingIntent tap = receive().contentIntent;
        // Sending the content intent delivers a broadcast, and the last one recorded is the tap's.
        tap.send();
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("com.calterio.merchant.openx", intent.getAction());
        // The intent is limited to this app's package, so only the app's own receiver gets the
        // url.
        assertEquals(context.getPackageName(), intent.getPackage());
        assertEquals(URL, intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("need_click_event", false));
        assertEquals("xiaomi", intent.getStringExtra("push_channel"));
    }

    /** A pass-through message given to the MiPush stand-in, and the notification the app posts for it. */
    private Notification receive() {
        agreePrivacy();
        // The payload's title and description become the notification's title and text, and url is
        // what a tap sends on.
        MiPushClient.deliver(context, "pass_through",
                "{\"id\":" + ++messages + ",\"title\":\"新订单\",\"description\":\"订单 7 待确认\",\"url\":\"" + URL + "\"}");
        // Advances the main looper by one second so delayed posting work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected, so what the tests inspect belongs to this message
        // alone.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static JSONObject get(String url) throws Exception {
        // Reads the whole response as UTF-8 and returns its data object; a reply without one
        // throws JSONException.
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }
}
