/*
 * Drives the IM conversation screens under Robolectric with a real login: the messages tab inside
 * IMConversationActivity, the single-thread list, the group screens and the hand-over of a
 * conversation to another member. The @Before logs in, initialises AppEnv and Fresco, registers
 * ImSdk's page configuration, starts IM polling and subscribes this object to the event bus so it
 * can count unread events. The @After destroys every activity controller the test opened, then
 * stops polling and undoes those registrations. Each test opens a screen through openTab or
 * started, so teardown can reach it. It then uses rows, indexOf, groups and member to wait for
 * adapter data the backend loads asynchronously and to find rows by user name. Results are checked
 * on views built straight from the adapters and on the intents recorded by the shadow application.
 */
package com.calterio.im.sdk.fragment;

import static com.calterio.core.login.StandInSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.events.PageEventCollection;
import com.calterio.core.login.StandInSession;
import com.calterio.core.login.listener.OnLoginActionListener;
import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.sdk.ImSdk;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.activity.IMBusinessUserListActivity;
import com.calterio.im.sdk.activity.IMChatActivity;
import com.calterio.im.sdk.activity.IMConversationActivity;
import com.calterio.im.sdk.activity.IMConversationSingleActivity;
import com.calterio.im.sdk.activity.IMGroupActivity;
import com.calterio.im.sdk.adapter.IMGroupMemberAdapter;
import com.calterio.im.sdk.chatlist.ConversationListAdapter;
import com.calterio.im.sdk.event.IMUserUnreadEvent;
import com.calterio.ui.sdk.listview.XListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import env.AppEnv;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The messages tab and the user's own threads against the backend stand-in, as the merchant of shop 20004. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConversationHomeTest {

    /**
     * Controller of the screen a test opened itself through openTab or buildActivity; logOut
     * appends it to others so it is torn down with the rest.
     */
    private ActivityController<?> screen;
    /**
     * Controllers brought up by started(); each is paused, stopped and destroyed after the test so
     * no screen outlives it.
     */
    private final java.util.List<ActivityController<?>> others = new java.util.ArrayList<>();
    /**
     * Listener returned by StandInSession.startIm, kept only so logOut can pass the same object
     * back to stopIm.
     */
    private OnLoginActionListener observer;
    /**
     * Counts IMUserUnreadEvent posts since the last reset; a test zeroes it to check that a later
     * action posts again.
     */
    private int unreadEvents;

    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInSession.logIn("13800000004", "standin-pass-4");
        // what the app's start code does: AppEnv, Fresco (its native code off here) and,
        // at login, ImSdk's login observer, which starts polling
        AppEnv.init(RuntimeEnvironment.getApplication());
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).experiment().setNativeCodeDisabled(true).build(),
                null, false);
        // Adds ImSdk's page configuration to PageEventCollection before any IM screen is created
        // in the tests.
        PageEventCollection.addPageAttributeModels(ImSdk.getInstance().getEventPageConfig());
        // Called after the login above so the IM observer starts with an account in place.
        observer = StandInSession.startIm();
        // Registered last, so onUnread only counts events from the tests' screens; logOut
        // unregisters it, or the bus would keep delivering to a finished test instance.
        EventBusManager.getInstance().register(this);
    }

    @After
    public void logOut() throws Exception {
        // The directly opened screen is appended here rather than when it is opened, so one loop
        // covers both ways of opening; a null screen is skipped below.
        others.add(screen);
        for (ActivityController<?> opened : others) {
            if (opened != null) {
                // Runs each activity down to destroy before polling stops and Fresco shuts down.
                opened.pause().stop().destroy();
            }
        }
        StandInSession.stopIm(observer);
        EventBusManager.getInstance().unregister(this);
        // Fresco is initialised in every @Before, so it is shut down here to let the next test
        // initialise it again.
        Fresco.shutDown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnread(IMUserUnreadEvent event) {
        unreadEvents++;
    }

    @Test
    public void theTabListsTheConversationsWithTheirUnreadCounts() throws Exception {
        XListView list = list(openTab(), 0);
        ConversationListAdapter rows = rows(list);
        int ana = indexOf(rows, "Ana Silva");
        View row = rows.getView(ana, null, list);
        assertEquals("2", text(row, R.id.conversation_unread_num));
        assertEquals("For two people.", text(row, R.id.conversation_user_remarks));
        assertTrue(unreadEvents > 0); // the loaded counts go to the bottom bar
        // Reset so the check after the click counts only events caused by the click.
        unreadEvents = 0;

        // The position is the adapter index plus one because XListView has a header row ahead of
        // the adapter's rows (see rows); the id stays the plain index. For example, index 3 is
        // clicked as position 4 with id 3.
        list.performItemClick(row, ana + 1, ana);
        assertEquals(0, rows.getmList().get(ana).getUnread_num());
        assertTrue(unreadEvents > 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void theServiceToggleStopsAndStartsTakingGuests() throws Exception {
        ConversationHomeFragment home = openTab();
        rows(list(home, 0)); // the list's polling brings the status changes
        TextView title = home.getMView().findViewById(R.id.center_tv);
        // The title only changes when the backend's status answer arrives, so it is awaited rather
        // than read once.
        await(() -> "进人中".equals(title.getText().toString()));

        home.getMView().findViewById(R.id.status_layout).performClick();
        // The status menu is a popup window; its ListView is taken from the latest popup
        // Robolectric recorded for the application.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        menu.performItemClick(null, 1, 1); // 停止进人
        await(() -> "停止进人".equals(title.getText().toString()));
        View banner = home.getMView().findViewById(R.id.ll_start_entry);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.findViewById(R.id.tv_start_entry).performClick();
        await(() -> "进人中".equals(title.getText().toString()));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void deletingAThreadRemovesIt() throws Exception {
        ActivityController<IMConversationSingleActivity> threads = Robolectric.buildActivity(IMConversationSingleActivity.class).setup();
        screen = threads;
        XListView list = threads.get().findViewById(R.id.list_conversation);
        ConversationListAdapter rows = rows(list);
        int cai = indexOf(rows, "Cai Lun");
        // The long-click listener is called directly with the same header offset as item clicks:
        // the position is the index plus one, the id is the index.
        list.getOnItemLongClickListener().onItemLongClick(list, rows.getView(cai, null, list), cai + 1, cai);
        ((MfwTextDialog) ShadowDialog.getLatestDialog()).positiveBtn.performClick();
        // The removal arrives asynchronously, so the adapter is polled until the name is gone.
        await(() -> indexOf(rows, "Cai Lun") < 0);

        // Keeps the current first row so the reload can be detected by identity, since reloaded
        // rows may carry the same contents.
        User first = rows.getmList().get(0);
        threads.pause().resume(); // the list reloads
        // The comparison is by reference, so it only becomes true once position 0 holds an object
        // other than the one taken before the reload.
        await(() -> rows.getCount() > 0 && rows.getmList().get(0) != first);
        assertEquals(-1, indexOf(rows, "Cai Lun"));
    }

    @Test
    public void aListWithoutConversationsShowsTheEmptyView() throws Exception {
        ConversationHomeFragment home = openTab();
        ((ViewPager) home.getMView().findViewById(R.id.container)).setCurrentItem(2); // 我的关注: nobody is followed
        XListView list = list(home, 2);
        // The empty view only exists and shows after the page's load, so both are awaited before
        // the list's own visibility is checked.
        await(() -> list.getEmptyView() != null && list.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("您还没有关注的客人", text(list.getEmptyView(), R.id.emptyTip));
    }

    @Test
    public void myGroupsOpenTheGuestsOfAMember() throws Exception {
        ConversationHomeFragment home = openTab();
        View more = home.getMView().findViewById(R.id.right_tv);
        more.performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // The menu's entries load asynchronously, so position 0 is only clicked once the adapter
        // has rows.
        await(() -> menu.getAdapter().getCount() > 0);
        menu.performItemClick(null, 0, 0); // 我的组
        // started() checks that the next started intent targets this class and sets the activity
        // up from it, so the chain of screens is followed one step at a time.
        ExpandableListView groups = groups(started(IMGroupActivity.class));
        assertEquals("Sun Si", text(member(groups, 0, 0), R.id.member_name));

        member(groups, 0, 0).performClick();
        XListView list = started(IMBusinessUserListActivity.class).findViewById(R.id.list_conversation);
        assertTrue(indexOf(rows(list), "Ben Okafor") >= 0);
    }

    @Test
    public void aConversationIsHandedToAnotherMember() throws Exception {
        XListView list = list(openTab(), 0);
        ConversationListAdapter rows = rows(list);
        rows.getView(indexOf(rows, "Ana Silva"), null, list).findViewById(R.id.menu_more_layout).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The item is found by its label, so the test does not depend on its position in the menu.
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf("转"));
        IMGroupActivity handing = started(IMGroupActivity.class);
        ExpandableListView groups = groups(handing);
        // Two groups are expected because the merchant's own group is left out when handing over.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount()); // without the merchant itself
        groups.expandGroup(1);
        View zhou = member(groups, 1, 0);
        assertEquals("Zhou Liu", text(zhou, R.id.member_name));
        zhou.performClick();
        // The group screen finishes itself once the hand-over is done, which happens
        // asynchronously.
        await(handing::isFinishing);

        // Launched from the finished group screen as a context; started() below picks up the
        // intent this records.
        IMBusinessUserListActivity.launch(handing, 5014, 10006, null);
        XListView served = started(IMBusinessUserListActivity.class).findViewById(R.id.list_conversation);
        assertEquals("Ana Silva", rows(served).getmList().get(0).getUser_info().getName());
    }

    /**
     * Takes the next intent the application started and asserts its target class; it throws
     * NullPointerException if nothing was started. It then sets the activity up from that intent
     * so its extras arrive, and registers the controller in others for teardown.
     */
    private <T extends android.app.Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        others.add(opened);
        return opened.get();
    }

    /**
     * Waits for at least one group, since the adapter is filled only after the backend answers.
     */
    private static ExpandableListView groups(android.app.Activity screen) throws Exception {
        ExpandableListView groups = screen.findViewById(R.id.im_group_list);
        await(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        return groups;
    }

    /**
     * Builds the child view directly from the adapter, with no view to reuse, so the member can be
     * read and clicked without a layout pass; the cast requires the list to use
     * IMGroupMemberAdapter.
     */
    private static View member(ExpandableListView groups, int group, int child) {
        return ((IMGroupMemberAdapter) groups.getExpandableListAdapter()).getChildView(group, child, false, null, groups);
    }

    /**
     * Sets up IMConversationActivity and returns the ConversationHomeFragment it holds in
     * im_conversation_content; the controller is stored in screen for teardown.
     */
    private ConversationHomeFragment openTab() {
        ActivityController<IMConversationActivity> tab = Robolectric.buildActivity(IMConversationActivity.class).setup();
        screen = tab;
        return (ConversationHomeFragment) tab.get().getSupportFragmentManager().findFragmentById(R.id.im_conversation_content);
    }

    /**
     * Finds a pager page's fragment by the tag FragmentPagerAdapter gives it, "android:switcher:"
     * plus the pager id and position. The page must already exist or findFragmentByTag returns
     * null and this throws; page 2 therefore needs setCurrentItem(2) first, as the empty-view test
     * does.
     */
    private static XListView list(ConversationHomeFragment home, int page) {
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + page)
                .getView().findViewById(R.id.list_conversation);
    }

    /**
     * XListView wraps its adapter in HeaderViewListAdapter for the header row, so the
     * ConversationListAdapter is unwrapped. The method waits for at least one row, letting callers
     * index rows right away.
     */
    private static ConversationListAdapter rows(XListView list) throws Exception {
        ConversationListAdapter rows = (ConversationListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() > 0);
        return rows;
    }

    /**
     * Linear search over the adapter's rows that returns the index of the first row whose user
     * name matches, or -1. The -1 result is what the deletion checks wait for.
     */
    private static int indexOf(ConversationListAdapter rows, String name) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(rows.getmList().get(i).getUser_info().getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Requires id to name a TextView inside view; a missing view or another type ends the test
     * with an exception.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
