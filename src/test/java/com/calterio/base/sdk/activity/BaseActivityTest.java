/*
 * Drives BaseMerchantActivity and BaseFragment under Robolectric with the event SDK in debug mode.
 * One test reads the page event the activity sends from the remote event log and checks its uri
 * and attributes. The other checks how back-key presses are dispatched to fragments. setUp runs
 * first so the SDK is initialised and ShopActivity is registered with its required param before
 * any page is built.
 */
package com.calterio.base.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.calterio.base.sdk.events.EventCallBack;
import com.calterio.base.sdk.events.PageAttributeModelConfig;
import com.calterio.base.sdk.events.PageEventCollection;
import com.calterio.base.sdk.fragment.BaseFragment;
import com.calterio.core.MFWCore;
import com.calterio.core.eventsdk.MfwEventConfig;
import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.core.eventsdk.PageAttributeModel;
import com.calterio.core.eventsdk.annotation.PageParams;
import com.calterio.merchant.base.BaseMerchantActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A merchant screen on the base layer: its @PageParams extras go into its page event at the event log, and
 * back presses ask its listeners in the order they registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    public static class ShopActivity extends BaseMerchantActivity {
        /**
         * shopId is filled from the first of these keys that the intent holds, which here is
         * shop_id.
         */
        @PageParams({"shop_id", "sid"})
        String shopId;

        @Override
        public String getPageName() {
            return "测试店铺页";
        }
    }

    public static class Step extends BaseFragment {
        /**
         * The list is static so a test can read the order of calls across instances; it is cleared
         * before each check.
         */
        static final List<String> asked = new ArrayList<>();
        /**
         * When true, this fragment consumes the back press, so listeners after it are not asked.
         */
        boolean consume;

        @Override
        public String getPageName() {
            return "step";
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void init() {
        }

        @Override
        public boolean onBackPress() {
            // The tag given at add() records which fragment was asked.
            asked.add(getTag());
            return consume;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MFWCore.init(app, new MFWCore.InitConfig());
        // Agreeing to privacy, setting a fixed open uuid and turning debug on lets events be sent
        // and checked.
        MfwEventFacade.init(new MfwEventConfig.Builder(app, EventCallBack.getInstance())
                .setPrivacyAgree(true).setOpenUuid("test-udid").debugEnable(true).build());
        // as MerchantApplication registers its pages; in debug a page must be registered with its required params
        PageEventCollection.addPageAttributeModels(new PageAttributeModelConfig() {
            @Override
            public ArrayList<PageAttributeModel> getPageAttributeModels() {
                // Maps ShopActivity's class name to the page name, the uri path /test/shop and the
                // required param shop_id, passing null for the last field.
                return new ArrayList<>(Arrays.asList(new PageAttributeModel(ShopActivity.class.getName(),
                        "测试店铺页", "/test/shop", new ArrayList<>(Arrays.asList("shop_id")), null)));
            }

            @Override
            public String getUriHead() {
                return null;
            }
        });
    }

    @Test
    public void pageEventCarriesTheIntentsPageParams() throws Exception {
        // A random id makes this run's event the only match in the shared event log.
        String shop = "s" + UUID.randomUUID().toString().replace("-", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("shop_id", shop).putExtra("sid", "other").putExtra("photos", new int[]{1});
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class, intent).setup();
        assertEquals(shop, controller.get().shopId);
        // The page event is expected after the pause, and flush pushes queued events out instead
        // of waiting.
        controller.pause();
        MfwEventFacade.flush();

        String uri = PageEventCollection.MFW_URI_HEAD + "/test/shop?";
        JSONObject event = awaitPageEvent(shop);
        JSONObject basic = event.getJSONObject("basic");
        assertTrue(basic.getString("uri"), basic.getString("uri").startsWith(uri));
        // the first present key of a field is its param; other scalar extras stay params under their own key
        assertTrue(basic.getString("uri").contains("shop_id=" + shop));
        assertTrue(basic.getString("uri").contains("sid=other"));
        assertTrue(!basic.getString("uri").contains("photos"));
        assertEquals("测试店铺页", basic.getString("pn"));
        assertEquals("测试店铺页", event.getJSONObject("attr").getString("name"));
        assertTrue(event.getJSONObject("attr").has("page_in"));
    }

    @Test
    public void backPressAsksEachListenerInOrderWhileItsViewLives() {
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class,
                new Intent().putExtra("shop_id", "1")).setup();
        ShopActivity activity = controller.get();
        Step first = new Step();
        Step second = new Step();
        second.consume = true;
        // Both fragments are added without a container view in one synchronous commit, first
        // before second.
        activity.getSupportFragmentManager().beginTransaction().add(first, "first").add(second, "second").commitNow();
        Step.asked.clear();

        // first returns false, so second is asked next; it consumes the key, which makes
        // dispatchKeyEvent return true.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("first", "second"), Step.asked);

        // Once second is removed, first is the only listener left to ask.
        activity.getSupportFragmentManager().beginTransaction().remove(second).commitNow();
        Step.asked.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("first"), Step.asked);
    }

    /** The page event at the stand-in's event log whose uri holds the text. */
    private static JSONObject awaitPageEvent(String text) throws Exception {
        // Polls every 200 ms for up to 20 seconds and fails the test at the deadline.
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            // Each poll rereads the whole log: data.list holds the batches, and each batch keeps
            // its events under jsondata.update.data.
            try (InputStream in = new URL("https://api.example/_standin/events").openStream()) {
                JSONArray batches = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("data").getJSONArray("list");
                for (int i = 0; i < batches.length(); i++) {
                    JSONArray events = batches.getJSONObject(i).getJSONObject("jsondata")
                            .getJSONObject("update").optJSONArray("data");
                    // A batch without a data array is skipped.
                    for (int j = 0; events != null && j < events.length(); j++) {
                        JSONObject basic = events.getJSONObject(j).getJSONObject("basic");
                        // An event matches only if its basic.event_code is page and its uri
                        // contains the text.
                        if ("page".equals(basic.optString("event_code")) && basic.optString("uri").contains(text)) {
                            return events.getJSONObject(j);
                        }
                    }
                }
            }
            assertTrue("no page event with " + text, System.currentTimeMillis() < deadline);
            Thread.sleep(200);
        }
    }
}
