package com.calterio.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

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
import com.calterio.im.sdk.activity.IMEditTagActivity;
import com.calterio.im.sdk.activity.IMEditUserInfoActivity;
import com.calterio.im.sdk.activity.IMScoreActivity;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The customer panel, tags, scoring and waiting list against the backend stand-in (shop 20001, customer 30001). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImCustomerInfoTest {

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
        BaseModel[] answer = new BaseModel[1];
        Melon.add(new UniGsonRequest(JsonObject.class, new LoginRequestModel("13800000001", "standin-pass-1"),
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

    @After
    public void logOut() {
        LoginCommon.setAccount(null);
    }

    @Test
    public void aTagAddedOnTheTagScreenIsSavedAndShownThenRemoved() throws Exception {
        String tag = "Quiet " + System.nanoTime();
        TagFlowLayout chosen = openTags();
        EditText box = (EditText) chosen.getChildAt(chosen.getChildCount() - 1);
        box.setText(tag);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(names(chosen).contains(tag));
        save(chosen);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        chosen = openTags();
        List<String> saved = names(chosen);
        assertTrue(saved.contains("VIP") && saved.contains(tag));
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

    /** The editing screen of customer 30002 once it shows the profile. */
    private static IMEditUserInfoActivity openProfile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMEditUserInfoActivity.class).putExtra("uid", "30002");
        IMEditUserInfoActivity activity = Robolectric.buildActivity(IMEditUserInfoActivity.class, intent).setup().get();
        EditText remark = activity.findViewById(R.id.user_remark);
        await(() -> remark.getText().length() > 0);
        return activity;
    }

    /** The tag screen of customer 30001 once it shows the tags; the last child is the new-tag box. */
    private static TagFlowLayout openTags() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMEditTagActivity.class)
                .putExtra("c_uid", "30001").putExtra("ota_id", "5001");
        TagFlowLayout chosen = Robolectric.buildActivity(IMEditTagActivity.class, intent).setup().get()
                .findViewById(R.id.sel_flowlayout);
        await(() -> chosen.getChildCount() > 0);
        return chosen;
    }

    private static void save(TagFlowLayout chosen) throws Exception {
        IMEditTagActivity activity = (IMEditTagActivity) chosen.getContext();
        ((MoreMenuTopBar) activity.findViewById(R.id.topbar)).getRightBtn().performClick();
        await(activity::isFinishing);
    }

    private static List<String> names(TagFlowLayout layout) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount() - 1; i++) {
            names.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static String read(String path) throws Exception {
        try (InputStream in = new URL("https://mapi.travelsite.example" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
