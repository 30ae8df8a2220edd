/*
 * Checks the data centre tabs against figures the backend computes for the logged-in shop. Before
 * each test the shop owner logs in and shop 20001 is made current at both the backend and
 * UserAuthManager. After each test, pending DataCentreRepository requests are cancelled and Fresco
 * is shut down so nothing carries over. open() hosts a DataCentreFragment on one tab in a bare
 * activity. await, find and click then read and drive the visible view tree, pumping frames until
 * the asynchronous loads show the expected texts or 20 seconds pass.
 */
package com.calterio.merchant.datacentre;

import static com.calterio.core.login.StandInSession.awaitFrames;
import static com.calterio.core.login.StandInSession.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.activity.BaseActivity;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.StandInSession;
import com.calterio.core.login.UniGsonRequest;
import com.calterio.im.sdk.ImSdk;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.calterio.merchant.R;
import com.calterio.merchant.data.auth.IdetityChangeModelReq;
import com.calterio.merchant.data.datacentre.viewmodel.TradeRateVM;
import com.calterio.merchant.router.AppJumpUrl;
import com.calterio.merchant.userauth.UserAuthManager;
import com.calterio.ui.sdk.chart.model.HopperModel;
import com.calterio.ui.sdk.recyclerview.RefreshRecycleView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The data centre's tabs (DataCentreFragment) load the logged-in shop's figures from the backend stand-in, which
 * computes them from datacentre.json over the filter's date range. A tall screen shows every card at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1200dp-h4000dp")
public class DataCentreTest {

    /**
     * The smallest BaseActivity that can host the fragment; it only supplies a page name.
     */
    public static class Host extends BaseActivity {
        @Override
        public String getPageName() {
            return "数据中心页";
        }
    }

    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Native code is disabled so Fresco's image views can run on the JVM. Initialising here
        // and shutting down in tearDown gives every test a fresh pipeline.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).experiment().setNativeCodeDisabled(true).build(),
                null, false);
        // the shop owner of store.json; shop 20001 is ota 5001 of datacentre.json
        StandInSession.logIn("13800000001", "standin-pass-1");
        selectShop("20001");
    }

    @After
    public void tearDown() {
        // Cancelling requests still in flight stops their answers from landing on the next test's
        // screens.
        DataCentreRepository.INSTANCE.cancelAll();
        Fresco.shutDown();
    }

    @Test
    public void theDataCentreLinkOpensTheScreenOnTheNamedTab() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ImSdk.getInstance().setUrlJump(new AppJumpUrl());
        // AppJumpUrl, installed just above as the IM SDK's jump handler, is what turns this link
        // into a DataCentreActivity start. tab=trade must map to page 2 of the ViewPager.
        UrlJump.parseUrl(from, "mfwmerchant://merchant/datacenter/index?tab=trade",
                new ClickTriggerModel("工作台", null, "数据中心", null, null, null, null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DataCentreActivity.class.getName(), intent.getComponent().getClassName());
        // create() alone is enough, because the ViewPager's item is already chosen from the intent
        // at that point.
        DataCentreActivity screen = Robolectric.buildActivity(DataCentreActivity.class, intent).create().get();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void overviewTabShowsTheShopsFigures() throws Exception {
        // Tab positions as these tests use them: 0 overview, 1 flow, 2 trade.
        View tab = open(0);
        // the notice, the paid amount of the last 7 days (2450) in the core card, the rankings of products and staff
        await(tab, "12月数据已更新，新增交易转化漏斗", "¥2,450", "Tea Garden Day Tour", "Lakeside Tea Tasting", "Cai",
                "20.00%");
    }

    @Test
    public void flowTabFollowsTheFiltersDateRange() throws Exception {
        View tab = open(1);
        // product views of the last 7 days: 400; by source, 搜索 190 of them
        await(tab, "产品展现量", "400", "搜索", "190");
        // The range list opens inside the same view tree, so find can reach its first 近30天 entry.
        // Picking that entry reloads the tab with 30-day sums.
        click(tab.findViewById(R.id.tvTimeRange));
        click(find(tab, "近30天", 0));
        // the same over 30 days: 870, 390 of them from 搜索
        await(tab, "870", "390");
        assertEquals("近30天", ((TextView) tab.findViewById(R.id.tvTimeRange)).getText().toString());
    }

    @Test
    public void aFilterWithoutViewsEmptiesTheFlowTabsRanking() throws Exception {
        // Two filters are narrowed in turn: the platform first, which still leaves the product
        // listed, then the business line.
        View tab = open(1);
        await(tab, "产品浏览次数排行", "Tea Garden Day Tour");
        click(tab.findViewById(R.id.tvPlatform));
        click(find(tab, "网页", 0));
        await(tab, "网页", "Tea Garden Day Tour");
        click(tab.findViewById(R.id.tvBusinessLine));
        View line = find(tab, "门票", 0);
        // The line's name is a text view nested inside its row. The loop climbs to the view whose
        // parent is the RecyclerView, which is the row, and that row is clicked.
        while (!(line.getParent() instanceof RecyclerView)) {
            line = (View) line.getParent();
        }
        click(line);
        // no product of that line was viewed on the web in the last 7 days
        awaitFrames(() -> !texts(tab).contains("Tea Garden Day Tour"));
    }

    @Test
    public void tradeTabShowsTheFunnelWithItsRates() throws Exception {
        // The funnel model is read from the adapter's items, not from drawn views. The loop pumps
        // frames until a TradeRateVM item appears and has no time limit of its own.
        View tab = open(2);
        await(tab, "支付订单数", "5");
        HopperModel funnel = null;
        while (funnel == null) {
            for (Object item : ((MultiTypeAdapter) ((RefreshRecycleView) tab.findViewById(R.id.rv)).getAdapter()).getItems()) {
                if (item instanceof TradeRateVM) {
                    funnel = ((TradeRateVM) item).getBody();
                }
            }
            frames();
        }
        // 400 views, 6 orders, 5 of them paid
        assertEquals("浏览", funnel.getData().get(0).getTitle());
        // Each rate divides one step by the one before it, with two decimals: 6 orders / 400 views
        // = 0.015, shown as 1.50%, and 5 paid / 6 orders = 0.8333, shown as 83.33%.
        assertEquals("1.50%", funnel.getRateList().get(0).getValue());
        assertEquals("83.33%", funnel.getRateList().get(1).getValue());
    }

    @Test
    public void aShopWithoutDataShowsTheEmptyState() throws Exception {
        // Shop 20002 has no rows in datacentre.json. The finally block selects 20001 again even
        // when an assertion fails.
        selectShop("20002");
        try {
            View tab = open(0);
            // the product and both staff rankings without rows, the trend without points
            await(tab, "员工业绩", "¥0", "暂无数据", "暂无数据", "暂无数据", "暂无数据");
            assertFalse(texts(tab).contains("Tea Garden Day Tour"));
        } finally {
            selectShop("20001");
        }
    }

    /** Makes the shop the user's selected one at the stand-in, and the app's current shop. */
    private static void selectShop(String identity) throws Exception {
        // send fails the test if the backend gives an error, or no answer within 20 seconds.
        send(new IdetityChangeModelReq(identity));
        // asks again while no answer, or an earlier one, names the shop (a request can go unanswered)
        for (int ask = 0; !isCurrent(identity); ask++) {
            assertTrue("the stand-in never named shop " + identity, ask < 20);
            UserAuthManager.INSTANCE.setCurrentUserAuthStatus(null);
            UserAuthManager.INSTANCE.checkUserAuth();
            for (int frame = 0; frame < 50 && !isCurrent(identity); frame++) {
                frames();
            }
        }
    }

    /**
     * A null current shop counts as not selected.
     */
    private static boolean isCurrent(String identity) {
        return UserAuthManager.INSTANCE.getCurrentShop() != null
                && identity.equals(UserAuthManager.INSTANCE.getCurrentShop().getIdentityID());
    }

    private static View open(int position) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DataCentreFragment.Companion.newInstance(position)).commitNow();
        // The root of the activity's window is returned so later searches cover everything the tab
        // adds, including its filter lists.
        return host.findViewById(R.id.rv).getRootView();
    }

    private static BaseModel<?> send(MBaseRequestModel model) throws Exception {
        // A one-slot array lets the anonymous callback hand its result out. An error goes into the
        // same slot, so the wait ends either way; anything that is not a BaseModel then fails with
        // its text.
        Object[] answer = new Object[1];
        Melon.add(new UniGsonRequest(JsonObject.class, model, new MHttpCallBack<BaseModel>() {
            @Override
            public void onResponse(BaseModel response, boolean isFromCache) {
                answer[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answer[0] = error;
            }
        }));
        // The wait uses wall-clock time, and frames() gives the request and its callback the
        // chance to run.
        long end = System.currentTimeMillis() + 20000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            frames();
        }
        if (!(answer[0] instanceof BaseModel)) {
            fail(String.valueOf(answer[0]));
        }
        return (BaseModel<?>) answer[0];
    }

    /** Waits until the screen shows every text, as often as it is named. */
    private static void await(View root, String... expected) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        List<String> shown = texts(root);
        // remove takes one copy of each expected text out of the shown list, so a text named twice
        // must appear twice. allMatch stops at the first miss, and the list is then rebuilt from
        // the screen for the next round.
        while (!Arrays.stream(expected).allMatch(text -> shown.remove(text))) {
            // After 20 seconds the failure message lists what the screen did show.
            if (System.currentTimeMillis() > end) {
                fail("shown: " + shown);
            }
            frames();
            shown.clear();
            shown.addAll(texts(root));
        }
    }

    private static void click(View view) throws Exception {
        view.performClick();
        // The frames after the click let the work it started run before the caller looks again.
        frames();
    }

    /** The index-th shown text view with the text. */
    private static View find(View root, String text, int index) {
        List<View> found = new ArrayList<>();
        collect(root, text, found, new ArrayList<>());
        // Throws if fewer than index + 1 visible views carry the text.
        return found.get(index);
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, null, new ArrayList<>(), texts);
        return texts;
    }

    private static void collect(View view, String text, List<View> found, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children, so text on hidden
        // views never counts or matches.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first in child order, which is the order both texts and found views
        // are listed in.
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            texts.add(shown);
            if (shown.equals(text)) {
                found.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found, texts);
            }
        }
    }
}
