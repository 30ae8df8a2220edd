/*
 * Robolectric test of conversation colour marks, with the merchant of shop 20004 logged in by the
 * @Before method, which JUnit runs first even though it sits at the end. The test checks colour 1
 * in MarkActivity for conversation 40002, where colour 3 was already checked, and saves. It then
 * asks ChatListMaster for the merchant's guest list and expects the conversation to carry marks 1
 * and 3.
 */
package com.calterio.im.sdk.activity;

import static com.calterio.core.login.StandInSession.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.StandInSession;
import com.calterio.im.master.chat.ChatListMaster;
import com.calterio.im.master.chat.OtaCallBack;
import com.calterio.im.master.chat.model.response.ChatListResponse;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.sdk.R;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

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

/** The colour marks of a conversation, saved on the backend stand-in by the merchant of shop 20004. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MarkActivityTest {

    @After
    public void logOut() {
        // Clearing the account logs the merchant out, so later tests start without a session.
        LoginCommon.setAccount(null);
    }

    @Test
    public void theCheckedColoursComeBackWithTheConversation() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Launched with colour "3" already checked, for conversation 40002 under 5004.
        MarkActivity.launch(list, null, new String[]{"3"}, "40002", "5004");
        ActivityController<MarkActivity> marking =
                Robolectric.buildActivity(MarkActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        LinearLayout colours = marking.get().findViewById(R.id.ll);
        colours.getChildAt(0).performClick(); // 1 on; 3 was on already
        ((MoreMenuTopBar) marking.get().findViewById(R.id.navigation)).getRightBtn().performClick();
        await(() -> marking.get().isFinishing());

        // A one-element holder that the callback fills with the guest list.
        ChatListResponse[] guests = new ChatListResponse[1];
        ChatListMaster master = new ChatListMaster(null);
        master.setOtaCallBack(new OtaCallBack() {
            @Override
            public void onGroupOtaUserList(ChatListResponse result) {
                guests[0] = result;
            }

            @Override
            public void onOtaChatList(ChatListResponse result) {
            }

            @Override
            public void onOtaResolveList(ChatListResponse result) {
            }

            @Override
            public void onOtaFollowList(ChatListResponse result) {
            }
        });
        master.requestGroupOtaUserList(5004, 10004); // the guests the merchant serves
        await(() -> guests[0] != null);
        // Searches the list for conversation 40002. assertArrayEquals is order-sensitive, so the
        // marks must come back as "1" then "3" even though 1 was checked after 3.
        for (User user : guests[0].getUser().getList()) {
            if ("40002".equals(user.getUser_info().getId())) {
                assertArrayEquals(new String[]{"1", "3"}, user.getColormarks());
                return;
            }
        }
        // Reached only when no guest in the list has id 40002.
        fail("the conversation is missing");
    }

    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnv.init(RuntimeEnvironment.getApplication()); // as the app's start does: MfwToast reads it
        StandInSession.logIn("13800000004", "standin-pass-4");
    }
}
