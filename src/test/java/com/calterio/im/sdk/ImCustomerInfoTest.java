package com.calterio.im.sdk;

import static com.calterio.core.login.StandInSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.StandInSession;
import com.calterio.im.sdk.activity.IMEditTagActivity;
import com.calterio.im.sdk.activity.IMEditUserInfoActivity;
import com.calterio.im.sdk.activity.IMScoreActivity;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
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
import java.util.ArrayList;
import java.util.List;

/** The customer panel, tags, scoring and waiting list against the backend stand-in (shop 20001, customer 30001). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImCustomerInfoTest {

    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInSession.logIn("13800000001", "standin-pass-1");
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
}
