package com.calterio.im.sdk;

import static com.calterio.core.login.StandInSession.await;
import static com.calterio.core.login.StandInSession.read;
import static com.calterio.core.login.StandInSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.events.PageEventCollection;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.StandInSession;
import com.calterio.im.sdk.activity.IMChatActivity;
import com.calterio.im.sdk.activity.IMConversationActivity;
import com.calterio.im.sdk.activity.IMEditTagActivity;
import com.calterio.im.sdk.activity.IMEditUserInfoActivity;
import com.calterio.im.sdk.activity.IMScoreActivity;
import com.calterio.im.sdk.activity.IMSearchGuestActivity;
import com.calterio.im.sdk.activity.IMWaittingListActivity;
import com.calterio.im.sdk.chatlist.ConversationListAdapter;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.view.PopupWindowMenu;
import com.calterio.ui.sdk.UiSdk;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.zhy.view.flowlayout.TagFlowLayout;

import env.AppEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The customer panel, tags, scoring, waiting list and guest search against the backend stand-in (shop 20001, customer 30001). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImCustomerInfoTest {

    /**
     * Login comes first so the account is in LoginCommon before any screen sends a request.
     * Fresco, UiSdk's context and AppEnv are then set up for the screens' views.
     */
    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInSession.logIn("13800000001", "standin-pass-1");
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).experiment().setNativeCodeDisabled(true).build(),
                null, false);
        UiSdk.INSTANCE.setContext(context);
        AppEnv.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Fresco.shutDown pairs with the initialize call in logIn, so the next test's initialize
     * starts from a shut pipeline.
     */
    @After
    public void logOut() {
        LoginCommon.setAccount(null);
        Fresco.shutDown();
    }

    @Test
    public void aTagAddedOnTheTagScreenIsSavedAndShownThenRemoved() throws Exception {
        // The nanoTime suffix makes the tag new on each run, so the later contains checks cannot
        // pass on a tag saved by an earlier run.
        String tag = "Quiet " + System.nanoTime();
        TagFlowLayout chosen = openTags();
        // The new-tag box is the layout's last child, which is also why names skips the final
        // child.
        EditText box = (EditText) chosen.getChildAt(chosen.getChildCount() - 1);
        box.setText(tag);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // This check runs before saving, so it only shows that the screen added the chip locally.
        assertTrue(names(chosen).contains(tag));
        save(chosen);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        chosen = openTags();
        List<String> saved = names(chosen);
        assertTrue(saved.contains("VIP") && saved.contains(tag));
        // Clicking the chip opens a popup, and clicking that popup's content removes the tag. The
        // second save sends the list without it, and a third open confirms the removal was stored.
        chosen.getChildAt(saved.indexOf(tag)).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertFalse(names(chosen).contains(tag));
        save(chosen);
        assertFalse(names(openTags()).contains(tag));
    }

    @Test
    public void aScoreIsSentWithItsCaption() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMScoreActivity.class)
                .putExtra("connType", 10).putExtra("connTypeInfo", "5001");
        IMScoreActivity activity = Robolectric.buildActivity(IMScoreActivity.class, intent).setup().get();
        TextView caption = activity.findViewById(R.id.im_score_text);
        // The caption fills in once the screen has set its starting rating, which is expected to
        // show the top caption. Setting the rating to 0 switches the caption to the bottom one.
        await(() -> caption.getText().length() > 0);
        assertEquals("非常满意", caption.getText().toString());
        ((RatingBar) activity.findViewById(R.id.im_score_ratingbar)).setRating(0);
        assertEquals("非常不满意", caption.getText().toString());
        String note = "Quick answers " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.im_score_edt)).setText(note);
        activity.findViewById(R.id.im_score_submit).performClick();
        await(activity::isFinishing);
        assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
        String scores = read("/_standin/iminfo");
        assertTrue(scores, scores.contains("\"evaluate_score\":\"1.0\"") && scores.contains(note));
    }

    @Test
    public void aRemarkNameEditedOnTheCustomerScreenIsSaved() throws Exception {
        String name = "Maria " + System.nanoTime();
        IMEditUserInfoActivity activity = openProfile();
        ((EditText) activity.findViewById(R.id.user_remark)).setText(name);
        ((MoreMenuTopBar) activity.findViewById(R.id.topbar)).getRightBtn().performClick();
        await(activity::isFinishing);
        assertEquals(name, ((EditText) openProfile().findViewById(R.id.user_remark)).getText().toString());
    }

    @Test
    public void theChatsPanelShowsTheCustomerAndSendsAnOrderIntoTheChat() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // UrlJump turns the share link for customer 30001 into an intent started from a plain
        // Activity, and that intent is then used to build the chat screen.
        UrlJump.parseUrl(from, "https://m.tripguide.example/nb/public/sharejump.php?type=2000&isb=1&cid=30001",
                new ClickTriggerModel("消息", null, null, null, null, null, null));
        IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        // The right nav icon shows the customer panel. Its fields fill in after a request, so the
        // name view is looked up again on each pass of await until it has text.
        chat.findViewById(R.id.nav_right_icon).performClick();
        View panel = chat.findViewById(R.id.user_info_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());

        TextView[] name = new TextView[1];
        // The one-element array lets the lambda hand the found view back out, since a lambda
        // cannot assign a local variable.
        await(() -> (name[0] = panel.findViewById(R.id.im_name)) != null && name[0].getText().length() > 0);
        assertEquals("Chen Yu", name[0].getText().toString());
        assertEquals("Hangzhou(203.0.113.7)", ((TextView) panel.findViewById(R.id.im_location)).getText().toString());
        assertEquals("West Lake tea tasting", ((TextView) panel.findViewById(R.id.order_content)).getText().toString());

        panel.findViewById(R.id.user_order).performClick();
        ListView[] orders = new ListView[1];
        // The order tab fills its list after a request, so the await waits for an adapter that has
        // rows. Row 0 is then inflated directly through getView rather than read from the
        // ListView's children.
        await(() -> (orders[0] = panel.findViewById(R.id.order_list)) != null && orders[0].getAdapter() != null
                && orders[0].getAdapter().getCount() > 0);
        View row = orders[0].getAdapter().getView(0, null, orders[0]);
        assertEquals("订单编号:900001", ((TextView) row.findViewById(R.id.order_id)).getText().toString());
        // Sending the order's description posts a message into the chat. The await collects every
        // text under the chat list until the order's summary line appears.
        row.findViewById(R.id.send_desc).performClick();
        await(() -> texts(chat.findViewById(R.id.list)).contains("Order 900001: West Lake tea tasting, 2 people, 176.0"));
    }

    @Test
    public void aWaitingGuestIsTakenFromTheMessagesMenuIntoAChat() throws Exception {
        PageEventCollection.addPageAttributeModels(ImSdk.getInstance().getEventPageConfig()); // as the app's start does
        ActivityController<IMConversationActivity> tab = Robolectric.buildActivity(IMConversationActivity.class).setup();
        // The tab's views live in the fragment held by im_conversation_content, so its buttons and
        // list are found through that fragment's view.
        View home = tab.get().getSupportFragmentManager().findFragmentById(R.id.im_conversation_content).getView();
        home.findViewById(R.id.right_tv).performClick(); // 更多
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        // The popup menu fills from a request, so waiting for three items means its data has
        // arrived. Item 1 is the entry for the waiting list.
        await(() -> menu.getAdapter().getCount() == 3);
        assertEquals("无服务客人", texts(menu.getAdapter().getView(1, null, menu)).get(0));
        assertEquals(1, ((PopupWindowMenu.PopupModel) menu.getAdapter().getItem(1)).has_no_service); // the guests waiting
        // Clicking position 1 makes the tab activity start the waiting list, whose intent is read
        // back to build that screen.
        menu.performItemClick(null, 1, 1);
        IMWaittingListActivity activity = Robolectric.buildActivity(IMWaittingListActivity.class,
                shadowOf(tab.get()).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.list_waitting);
        ListAdapter[] guests = new ListAdapter[1];
        // The list carries header views, so its rows are counted on the wrapped adapter.
        await(() -> (guests[0] = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount() > 0);
        View row = guests[0].getView(0, null, list);
        assertEquals("Li Wei", ((TextView) row.findViewById(R.id.conversation_cuser_name)).getText().toString());
        // Claiming the guest empties the waiting list and starts a chat, so the test checks both
        // the adapter's count and the started IMChatActivity intent.
        row.findViewById(R.id.claim_btn).performClick();
        await(() -> guests[0].getCount() == 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        tab.pause().resume(); // back on the tab, its list reloads with the guest
        ConversationListAdapter rows = (ConversationListAdapter) ((HeaderViewListAdapter) ((ListView)
                home.findViewById(R.id.list_conversation)).getAdapter()).getWrappedAdapter();
        // getmList is polled until the reloaded conversation list holds a user named after the
        // claimed guest.
        await(() -> rows.getmList().stream().anyMatch(user -> "Li Wei".equals(user.getUser_info().getName())));
    }

    @Test
    public void guestSearchFindsAGuestByName() throws Exception {
        IMSearchGuestActivity activity = Robolectric.buildActivity(IMSearchGuestActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.search_edt);
        search.setText("chen");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = activity.findViewById(R.id.user_recyclerview);
        // The search runs on the search IME action. Because the results start with a group title
        // at position 0, a child count above 1 means at least one guest row has been bound.
        await(() -> found.getAdapter() != null && found.getChildCount() > 1);
        TextView name = found.getChildAt(1).findViewById(R.id.conversation_cuser_name); // under the group's title
        assertEquals("Chen Yu", name.getText().toString());
    }

    /** The editing screen of customer 30002 once it shows the profile. */
    private static IMEditUserInfoActivity openProfile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMEditUserInfoActivity.class).putExtra("uid", "30002");
        IMEditUserInfoActivity activity = Robolectric.buildActivity(IMEditUserInfoActivity.class, intent).setup().get();
        EditText remark = activity.findViewById(R.id.user_remark);
        // The method returns only after the remark field has text, so a customer with an empty
        // remark would make this wait time out.
        await(() -> remark.getText().length() > 0);
        return activity;
    }

    /** The tag screen of customer 30001 once it shows the tags; the last child is the new-tag box. */
    private static TagFlowLayout openTags() throws Exception {
        // The c_uid and ota_id extras select customer 30001 under 5001, the pair whose saved tags
        // are expected to include VIP.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMEditTagActivity.class)
                .putExtra("c_uid", "30001").putExtra("ota_id", "5001");
        TagFlowLayout chosen = Robolectric.buildActivity(IMEditTagActivity.class, intent).setup().get()
                .findViewById(R.id.sel_flowlayout);
        await(() -> chosen.getChildCount() > 0);
        return chosen;
    }

    /**
     * Reaches the tag screen through the layout's context, presses the top bar's right button, and
     * waits for the screen to finish. The tests treat that finish as the save having been
     * answered.
     */
    private static void save(TagFlowLayout chosen) throws Exception {
        IMEditTagActivity activity = (IMEditTagActivity) chosen.getContext();
        ((MoreMenuTopBar) activity.findViewById(R.id.topbar)).getRightBtn().performClick();
        await(activity::isFinishing);
    }

    private static List<String> names(TagFlowLayout layout) {
        List<String> names = new ArrayList<>();
        // The loop stops one short of the child count to leave out the trailing new-tag box, and
        // reads every other child as a TextView.
        for (int i = 0; i < layout.getChildCount() - 1; i++) {
            names.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return names;
    }
}
