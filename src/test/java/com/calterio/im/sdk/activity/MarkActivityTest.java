package com.calterio.im.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.calterio.core.MFWCore;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.OpenUDIDExtraGenerator;
import com.calterio.core.login.UniGsonRequest;
import com.calterio.core.login.model.UniLoginAccountModelItem;
import com.calterio.core.login.rest.LoginRequestModel;
import com.calterio.core.login.security.Token;
import com.calterio.core.login.util.LoginDomainUtil;
import com.calterio.core.openudid.OpenUDID;
import com.calterio.im.master.chat.ChatListMaster;
import com.calterio.im.master.chat.OtaCallBack;
import com.calterio.im.master.chat.model.response.ChatListResponse;
import com.calterio.im.master.chat.model.response.User;
import com.calterio.im.sdk.R;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
        LoginCommon.setAccount(null);
    }

    @Test
    public void theCheckedColoursComeBackWithTheConversation() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        MarkActivity.launch(list, null, new String[]{"3"}, "40002", "5004");
        ActivityController<MarkActivity> marking =
                Robolectric.buildActivity(MarkActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        LinearLayout colours = marking.get().findViewById(R.id.ll);
        colours.getChildAt(0).performClick(); // 1 on; 3 was on already
        ((MoreMenuTopBar) marking.get().findViewById(R.id.navigation)).getRightBtn().performClick();
        await(() -> marking.get().isFinishing());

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
        for (User user : guests[0].getUser().getList()) {
            if ("40002".equals(user.getUser_info().getId())) {
                assertArrayEquals(new String[]{"1", "3"}, user.getColormarks());
                return;
            }
        }
        fail("the conversation is missing");
    }

    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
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
        AppEnv.init(RuntimeEnvironment.getApplication()); // as the app's start does: MfwToast reads it
        BaseModel[] answer = new BaseModel[1];
        Melon.add(new UniGsonRequest(JsonObject.class, new LoginRequestModel("13800000004", "standin-pass-4"),
                new MHttpCallBack<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response, boolean isFromCache) {
                        answer[0] = response;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        fail(String.valueOf(error));
                    }
                }));
        await(() -> answer[0] != null);
        JsonObject login = (JsonObject) answer[0].getData();
        JsonObject account = new JsonObject();
        account.add("mToken", login.get("token"));
        account.add("mTokenSecret", login.get("token_secret"));
        account.add("mUid", login.get("uid"));
        LoginCommon.setAccount(new Gson().fromJson(account, UniLoginAccountModelItem.class));
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    private static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
