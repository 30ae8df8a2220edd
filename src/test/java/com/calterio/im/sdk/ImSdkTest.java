package com.calterio.im.sdk;

import static com.calterio.core.login.StandInSession.await;
import static com.calterio.core.login.StandInSession.awaitAnswers;
import static com.calterio.core.login.StandInSession.read;
import static com.calterio.core.login.StandInSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.core.login.StandInSession;
import com.calterio.core.login.listener.OnLoginActionListener;
import com.calterio.im.master.chat.ChatListMaster;
import com.calterio.im.master.chat.ChatListPollingCallBack;
import com.calterio.im.master.chat.OtaCallBack;
import com.calterio.im.master.chat.model.IMCommonResponseModel;
import com.calterio.im.master.chat.model.message.PoiMessageModel;
import com.calterio.im.master.chat.model.message.TextMessageModel;
import com.calterio.im.master.chat.model.response.ChatListResponse;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.sdk.event.IMUserUnreadEvent;
import com.calterio.merchant.localpush.ImPushConstant;
import com.calterio.merchant.main.StartActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URL;
import java.net.URLEncoder;

/** ImSdk's login observer runs IM's polling against the backend stand-in while a merchant is logged in. */
@RunWith(RobolectricTestRunner.class)
public class ImSdkTest {

    private OnLoginActionListener observer;
    /**
     * Counts the IMUserUnreadEvent posts delivered to onUnread on the main thread while this test
     * is registered.
     */
    private int unreadEvents;

    @Before
    public void logIn() throws Exception {
        // the shop owner of store.json, who acts for shop 20001
        StandInSession.logIn("13800000001", "standin-pass-1");

        // The test registers before IM starts, so unread events from the first polls reach
        // onUnread.
        EventBusManager.getInstance().register(this);
        observer = StandInSession.startIm();
    }

    @After
    public void logOut() throws Exception {
        // stopIm waits for the answer to the poll in flight and clears the account before the
        // event bus registration is removed.
        StandInSession.stopIm(observer);
        EventBusManager.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnread(IMUserUnreadEvent event) {
        unreadEvents++;
    }

    @Test
    public void aCustomersMessageComesThroughPollingToTheListeners() throws Exception {
        ListListener list = new ListListener();
        ChatListMaster master = new ChatListMaster(list);
        master.setOtaCallBack(list);
        master.requestConversationList();
        // The list request's answer is handled on the main looper, so await spins the looper until
        // onOtaChatList has stored the result.
        await(() -> list.conversations != null);
        User chen = null;
        for (User user : list.conversations.getUser().getList()) {
            if ("30001".equals(user.getUser_info().getId())) {
                chen = user;
            }
        }
        assertNotNull(chen);
        // The count is read from the same User object that the callback later hands back, which
        // assertSame checks, so the +1 shows polling updated that object in place.
        int unread = chen.getUnread_num();

        String text = "Table for four at 7? " + System.nanoTime();
        read("/_standin/im/customer/send?shop=20001&c_uid=30001&text=" + URLEncoder.encode(text, "UTF-8"));
        await(() -> list.message != null);

        assertEquals(text, list.message.getText());
        assertSame(chen, list.messageUser);
        assertEquals(unread + 1, chen.getUnread_num());
        assertTrue(unreadEvents > 0);
        // the local notification (the app is in the background: no chat screen in front); a tap opens the app at
        // the chat's link
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notices = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is looked up by the customer id's hashCode, which is the id it is
        // expected to be posted under.
        Notification notice = notices.getNotification("30001".hashCode());
        assertEquals("Chen Yu", shadowOf(notice).getContentTitle());
        assertEquals(text, shadowOf(notice).getContentText());
        // Sending the content intent and then idling the looper lets the activity it starts be
        // read back from the application's shadow.
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        String url = start.getStringExtra(ImPushConstant.PARAM.URL);
        assertTrue(url.contains("type=2000") && url.contains("cid=30001"));
        String id = list.message.getId();
        await(() -> read("/_standin/im").contains("\"msg_id\":\"" + id + "\""));
        master.stop();
    }

    @Test
    public void atLogoutPollingStops() throws Exception {
        // Waiting for at least one more poll shows polling is running before logout is tested.
        int before = polls();
        await(() -> polls() > before);

        observer.onLogout();
        // awaitAnswers lets the poll in flight come back first. The count taken after it and the
        // count taken 2.5 seconds later must then be the same.
        awaitAnswers();
        int stopped = polls();
        settle(2500); // longer than the stand-in holds a poll
        assertEquals(stopped, polls());
    }

    /** The conversation list and its polling callbacks. */
    static class ListListener implements OtaCallBack, ChatListPollingCallBack {
        ChatListResponse conversations;
        User messageUser;
        TextMessageModel message;

        @Override
        public void onOtaChatList(ChatListResponse result) {
            conversations = result;
        }

        @Override
        public void onMessageNew(User user, TextMessageModel model) {
            messageUser = user;
            message = model;
        }

        @Override
        public void onOtaResolveList(ChatListResponse result) {
        }

        @Override
        public void onOtaFollowList(ChatListResponse result) {
        }

        @Override
        public void onGroupOtaUserList(ChatListResponse result) {
        }

        @Override
        public void onOtaStatus(IMCommonResponseModel model) {
        }

        @Override
        public void onUserConvert(User user) {
        }

        @Override
        public void onUserResolve(User user) {
        }

        @Override
        public void onUserRefresh() {
        }

        @Override
        public void onMsgTimeout(IMCommonResponseModel model) {
        }

        @Override
        public void onMessageNew(User user, PoiMessageModel model) {
        }

        @Override
        public void onMsgRollingBack() {
        }

        @Override
        public void onMessageNew(User user, String model) {
        }
    }

    private static int polls() throws Exception {
        return new JSONObject(read("/_standin/im")).getJSONObject("data").getInt("polls");
    }
}
