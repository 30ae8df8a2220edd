/*
 * Sends events through MfwEventFacade, then polls the remote event log until a batch holding them
 * arrives and checks the fields of the event and of its batch. Before every test, setUp
 * initialises Melon, the facade with a debug config, and EventSDK. One test has the log refuse a
 * batch so the batch lands in the cache file and is resent when a page resumes; another sends
 * under a comma-decimal locale. Event codes carry a random UUID, so each test finds only its own
 * events in the shared log.
 */
package com.calterio.core.eventsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calterio.base.sdk.events.EventCallBack;
import com.calterio.melon.Melon;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * Events sent through MfwEventFacade reach the backend stand-in's event log (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MfwEventFacadeTest {

    private Application app;
    /**
     * Kept so a test can locate the cache file from its cache path and name.
     */
    private MfwEventConfig config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Melon.init(new Melon.Builder(app));
        config = new MfwEventConfig.Builder(app, EventCallBack.getInstance()).setPrivacyAgree(true)
                .setOpenUuid("test-udid").debugEnable(true).build();
        MfwEventFacade.init(config);
        // what the first page does on create
        EventSDK.start();
    }

    @Test
    public void clickEventReachesTheEventLogAndTheDebugList() throws Exception {
        String code = "test_click_" + UUID.randomUUID().toString().replace("-", "");
        ArrayList<EventItemModel> items = new ArrayList<>();
        items.add(new EventItemModel("shop_id", "42"));
        ClickTriggerModel trigger = new ClickTriggerModel("店铺", "mfwmerchant://merchant.app.example/shop",
                "tab", null, null, ClickTriggerModel.getOnlyUUID(), null);

        MfwEventFacade.sendEvent(code, items, trigger);
        MfwEventFacade.flush();
        // in debug, the event-check list keeps it, newest first
        assertEquals(code, EventCallBack.getInstance().getEventsSent().get(0).getEventCode());

        JSONObject batch = awaitBatch(code);
        // The batch records that its body was gzipped and that it was not resent from cache
        // (is_cache 0).
        assertTrue(batch.getBoolean("gzip"));
        assertEquals("0", batch.getJSONObject("jsondata").getJSONObject("update").getString("is_cache"));
        JSONObject event = find(batch, code);
        assertEquals("42", event.getJSONObject("attr").getString("shop_id"));
        // _tp carries the trigger's label.
        assertEquals("店铺", event.getJSONObject("attr").getString("_tp"));
        JSONObject basic = event.getJSONObject("basic");
        assertEquals("test-udid", basic.getString("open_udid"));
        assertEquals(app.getPackageName(), basic.getString("app_code"));
        // launch_guid matches MfwClickAgent's guid for this launch.
        assertEquals(MfwClickAgent.getLaunchGuid(), basic.getString("launch_guid"));
    }

    @Test
    public void aFailedBatchIsKeptAndSentAgainWhenAPageResumes() throws Exception {
        String code = "test_cache_" + UUID.randomUUID().toString().replace("-", "");
        // Asks the event log to refuse batches that hold this code, so the send fails.
        standIn("/_standin/events/refuse?text=" + code);
        ArrayList<EventItemModel> items = new ArrayList<>();
        items.add(new EventItemModel("msg_id", "7"));

        MfwEventFacade.sendEvent(code, items, null);
        MfwEventFacade.flush();

        File cacheFile = new File(config.getCachePath() + config.getCacheFile());
        long deadline = System.currentTimeMillis() + 20_000;
        // Waits up to 20 seconds, checking every 100 ms, for the refused batch to be written to
        // the cache file.
        while (!(cacheFile.exists() && Files.readString(cacheFile.toPath()).contains(code))) {
            assertTrue("the refused batch was not kept", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }

        // The resume is what sends the cached batch again.
        MfwClickAgent.onResume(app, System.currentTimeMillis());

        JSONObject batch = awaitBatch(code);
        // is_cache 1 marks the resent batch, and the cache is empty afterwards.
        assertEquals("1", batch.getJSONObject("jsondata").getJSONObject("update").getString("is_cache"));
        assertEquals("7", find(batch, code).getJSONObject("attr").getString("msg_id"));
        assertFalse(DataCache.getInstance().hasCache());
    }

    @Test
    public void anEventSentInACommaDecimalLocaleKeepsADotInItsTime() throws Exception {
        String code = "test_click_" + UUID.randomUUID().toString().replace("-", "");
        ArrayList<EventItemModel> items = new ArrayList<>();
        items.add(new EventItemModel("shop_id", "42"));
        Locale device = Locale.getDefault();
        // German formatting writes decimals with a comma; the default is restored in finally so
        // later tests keep the device locale even if sending throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            MfwEventFacade.sendEvent(code, items, null);
            MfwEventFacade.flush();
        } finally {
            Locale.setDefault(device);
        }
        String time = find(awaitBatch(code), code).getJSONObject("basic").getString("event_time");
        // For example, 123.456 matches and 123,456 does not: digits, a dot, then exactly three
        // digits.
        assertTrue(time, time.matches("\\d+\\.\\d{3}"));
    }

    /**
     * The first batch the stand-in accepted that holds an event with this code.
     */
    private static JSONObject awaitBatch(String code) throws Exception {
        // Polls every 200 ms for up to 20 seconds and fails with the code in the message at the
        // deadline.
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            // The whole list is reread on each round, and the earliest batch holding the code is
            // returned.
            JSONArray batches = standIn("/_standin/events").getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < batches.length(); i++) {
                if (find(batches.getJSONObject(i), code) != null) {
                    return batches.getJSONObject(i);
                }
            }
            assertTrue("no batch with " + code + " reached the event log", System.currentTimeMillis() < deadline);
            Thread.sleep(200);
        }
    }

    private static JSONObject find(JSONObject batch, String code) throws Exception {
        // A batch whose update has no data array yields null.
        JSONArray events = batch.getJSONObject("jsondata").getJSONObject("update").optJSONArray("data");
        for (int i = 0; events != null && i < events.length(); i++) {
            // optJSONObject returns null for entries that are not objects, and those are skipped.
            JSONObject event = events.optJSONObject(i);
            if (event != null && code.equals(event.getJSONObject("basic").optString("event_code"))) {
                return event;
            }
        }
        return null;
    }

    private static JSONObject standIn(String path) throws Exception {
        // Each call opens the path on the event log host and asserts that the answer has a data
        // field, so an error answer fails the test at once.
        try (InputStream in = new URL("https://api.example" + path).openStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertNotNull(answer.opt("data"));
            return answer;
        }
    }
}
