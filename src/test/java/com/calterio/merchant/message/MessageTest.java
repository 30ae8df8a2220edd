package com.calterio.merchant.message;

import static com.calterio.core.login.StandInSession.awaitFrames;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.StandInSession;
import com.calterio.im.sdk.ImSdk;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.merchant.R;
import com.calterio.merchant.router.AppJumpUrl;
import com.calterio.ui.sdk.recyclerview.DefaultEmptyView;
import com.calterio.ui.sdk.recyclerview.RefreshRecycleView;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TreeMap;

/**
 * The message screens against the backend stand-in, opened by the app's routes (AppJumpUrl); each test logs in a
 * user of store.json whose messages ("messages") no other test changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageTest {

    /**
     * A blank activity used only as the context that starts the routed screens; logIn creates it,
     * so every test logs in first.
     */
    private Activity host;

    private void logIn(String phone, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).experiment().setNativeCodeDisabled(true)
                .build(), null, false);
        // Set before any url is parsed, so UrlJump resolves the app's merchant routes.
        ImSdk.getInstance().setUrlJump(new AppJumpUrl());
        StandInSession.logIn(phone, password);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the account so the next test's login starts without one.
        LoginCommon.setAccount(null);
        Fresco.shutDown();
    }

    /** Opens the url as the app does, and the screen it starts. */
    private <T extends Activity> T open(Activity from, String url, Class<T> screen) {
        UrlJump.parseUrl(from, url, new ClickTriggerModel("我的", "mfwmerchant://merchant/user/mine", "消息", null,
                null, null, null));
        // The url must start an activity; the intent taken here goes to show(), which builds the
        // given class whatever component the intent names.
        return show(screen, shadowOf(from).getNextStartedActivity());
    }

    /**
     * Starts the screen as setup() does but without running the main looper until idle: the pull-to-refresh header
     * (ultra-ptr's ScrollChecker) posts itself again until the clock moves, which only await moves.
     */
    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        // The lifecycle steps of setup() up to resume, without visible(), whose looper idling
        // would not return while the header keeps reposting.
        T activity = Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
        // Activity.makeVisible attaches and shows mDecor, which is only set in visible(), so the
        // window's decor view is put there first.
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "makeVisible");
        return activity;
    }

    /** Title -> unread badge ("" when hidden) of each type the list shows. */
    private static Map<String, String> counts(MessageListActivity list) {
        // TreeMap orders entries by title, so the string compared in the tests does not depend on
        // row order.
        Map<String, String> counts = new TreeMap<>();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Only the row views the RecyclerView has attached are read, so a type that is not laid
        // out is missing from the map.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView unread = rows.getChildAt(i).findViewById(R.id.tvUnread);
            // If two rows shared a title, the later row's badge would replace the earlier one.
            counts.put(((TextView) rows.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString(),
                    unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "");
        }
        return counts;
    }

    @Test
    public void listShowsEveryTypeWithItsUnreadCount() throws Exception {
        logIn("13800000001", "standin-pass-1");
        MessageListActivity list = open(host, "mfwmerchant://merchant/message/list", MessageListActivity.class);
        awaitFrames(() -> !counts(list).isEmpty());
        // All six types are listed; only three carry a badge, and the order is the map's title
        // order.
        assertEquals("{产品通知=1, 抢单大厅=, 用户互动=, 系统通知=, 经营日报=1, 订单通知=2}", counts(list).toString());
    }

    @Test
    public void readAllClearsTheCounts() throws Exception {
        logIn("13800000002", "standin-pass-2");
        MessageListActivity list = open(host, "mfwmerchant://merchant/message/list", MessageListActivity.class);
        // The read-all action is only used once the badge count from the backend is on screen.
        awaitFrames(() -> "1".equals(counts(list).get("系统通知")));
        ((MoreMenuTopBar) list.findViewById(R.id.topBar)).getShareBtn().performClick();
        awaitFrames(() -> !counts(list).containsValue("1"));
        // the server keeps them read
        MessageListActivity again = open(host, "mfwmerchant://merchant/message/list", MessageListActivity.class);
        awaitFrames(() -> !counts(again).isEmpty());
        assertEquals("{产品通知=, 抢单大厅=, 用户互动=, 系统通知=, 经营日报=, 订单通知=}", counts(again).toString());
    }

    @Test
    public void aTypeOpensItsMessagesAndTheNextPageOnScroll() throws Exception {
        logIn("13800000004", "standin-pass-4");
        MessageListActivity list = open(host, "mfwmerchant://merchant/message/list", MessageListActivity.class);
        // This user starts with twelve unread system messages.
        awaitFrames(() -> "12".equals(counts(list).get("系统通知")));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        int system = 0;
        // Walks the attached rows until the system type's title; if none matches, getChildAt
        // returns null and the test ends with an exception.
        while (!"系统通知".equals(((TextView) rows.getChildAt(system).findViewById(R.id.tvTitle)).getText().toString())) {
            system++;
        }
        rows.getChildAt(system).performClick();
        MessageDetailActivity detail = show(MessageDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // The first page holds ten messages, the oldest-numbered first.
        awaitFrames(() -> detail.getMesList().size() == 10);
        assertEquals("系统通知 1", detail.getMesList().get(0).getMessage().getTitle());
        RecyclerView messages = ((RefreshRecycleView) detail.findViewById(R.id.recyclerView)).getRecyclerView();
        // Moves to the last loaded row and then scrolls past the end, which loads the next page
        // with the remaining two, for twelve in all.
        messages.scrollToPosition(9);
        messages.scrollBy(0, 10000);
        awaitFrames(() -> detail.getMesList().size() == 12);
        assertEquals("系统通知 12", detail.getMesList().get(11).getMessage().getTitle());
    }

    @Test
    public void aTypeWithoutMessagesShowsTheEmptyView() throws Exception {
        logIn("13800000001", "standin-pass-1");
        MessageDetailActivity detail = open(host,
                "mfwmerchant://merchant/message/list/detail?notice_type=interaction&notice_title=用户互动",
                MessageDetailActivity.class);
        RefreshRecycleView messages = detail.findViewById(R.id.recyclerView);
        // For a type with no messages, the inner recycler is hidden once the empty answer arrives.
        awaitFrames(() -> messages.getRecyclerView().getVisibility() == View.GONE);
        // The empty view is expected as the last child of the RefreshRecycleView.
        View empty = messages.getChildAt(messages.getChildCount() - 1);
        assertEquals(DefaultEmptyView.class, empty.getClass());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aSubscriptionSwitchIsSavedAndShownAgain() throws Exception {
        logIn("13800000001", "standin-pass-1");
        NotificationSettingActivity settings = open(host, "mfwmerchant://merchant/mine/set_notification",
                NotificationSettingActivity.class);
        ViewGroup rows = settings.findViewById(R.id.llMsgSetting);
        // The settings list is filled from the backend, three rows for this user.
        awaitFrames(() -> rows.getChildCount() == 3);
        assertEquals("已开启订阅", ((TextView) rows.getChildAt(0).findViewById(R.id.tvMsgStatus)).getText().toString());
        rows.getChildAt(0).performClick();
        NotificationSettingDetailActivity detail = show(NotificationSettingDetailActivity.class,
                shadowOf(settings).getNextStartedActivity());
        ((Switch) detail.findViewById(R.id.btnSwitch)).setChecked(false);
        awaitFrames(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);

        NotificationSettingActivity again = open(host, "mfwmerchant://merchant/mine/set_notification",
                NotificationSettingActivity.class);
        ViewGroup shown = again.findViewById(R.id.llMsgSetting);
        // the cached list may come first; the server's answer follows it
        awaitFrames(() -> shown.getChildCount() == 3
                && "关".equals(((TextView) shown.getChildAt(0).findViewById(R.id.tvMsgStatus)).getText().toString()));
    }
}
