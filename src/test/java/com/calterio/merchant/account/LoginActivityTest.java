/*
 * Drives LoginActivity under Robolectric against the backend's known users from store.json. open()
 * builds the screen and lets its delayed startup work run, and submit() fills the password form
 * and taps login. Because the login answer arrives asynchronously, each test then polls with until
 * before it checks the started activity, the dialog, the toast or the session state kept in
 * LoginCommon. The code-login test also reads the SMS code back from the backend through lastCode,
 * so that it can finish a real code login.
 */
package com.calterio.merchant.account;

import static com.calterio.core.login.StandInSession.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calterio.core.login.LoginCommon;
import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.merchant.R;
import com.calterio.merchant.city.CityChooseActivity;
import com.calterio.merchant.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Password login against the backend stand-in's users (store.json). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * setup() runs create, start and resume. The clock then moves 300 ms forward and the main
     * looper is drained, so work the screen posts with a delay of up to 300 ms has run before a
     * test touches the form.
     */
    private LoginActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /**
     * Ticking the agreement box lets the click reach the server. With the box unticked, the click
     * stops at the agreement dialog instead, which theFormIsCheckedHere relies on.
     */
    private static void submit(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.btnProtocolAgree)).setChecked(true);
        login.findViewById(R.id.loginBt).performClick();
    }

    @Test
    public void rightPasswordKeepsTheAccountAndOpensMain() throws Exception {
        LoginActivity login = open();
        submit(login, "13800000001", "standin-pass-1");
        // peekNextStartedActivity leaves the queued intent in place, so getNextStartedActivity
        // below still returns it after the wait succeeds.
        assertTrue(until(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("auth_data"));
        // 10001 is the id store.json gives this account. A second open() afterwards shows that the
        // account was written to the login history, because it comes back prefilled.
        assertEquals("10001", LoginCommon.getUid());
        assertTrue(LoginCommon.getLoginState());
        // the next login screen offers the account from its history
        assertEquals("13800000001", ((EditText) open().findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void aUserWithoutMerchantRightsIsToldAndLoggedOut() throws Exception {
        LoginActivity login = open();
        submit(login, "13800000003", "standin-pass-3");
        // This account's password is right but it lacks merchant rights, so a dialog appears
        // instead of MainActivity. Confirming the dialog finishes the screen, and getLoginState
        // false shows that the session was dropped.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof MfwTextDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前用户没有商家端APP权限", ((TextView) dialog.findViewById(R.id.messageView)).getText().toString());
        dialog.findViewById(R.id.positiveBtn).performClick();
        assertTrue(login.isFinishing());
        assertFalse(LoginCommon.getLoginState());
    }

    @Test
    public void codeLoginWithAChosenCountryCode() throws Exception {
        LoginActivity login = open();
        // Switching to code login adds a CodeLoginFragment. The looper is drained so its view
        // exists before the test finds it in the fragment manager.
        login.findViewById(R.id.changeCodeBt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CodeLoginFragment).findFirst().get().getView();
        form.findViewById(R.id.view_phone_country_code).performClick();
        // The same chooser intent is kept for two uses: it builds the chooser, and later it
        // carries the result back to the login screen.
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals(CityChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // the chooser still lists the codes after it is recreated, as on a rotation
        ActivityController<CityChooseActivity> codes = Robolectric.buildActivity(CityChooseActivity.class, chooser).setup();
        // recreate tears the chooser down and builds it again from the same intent. A group count
        // above zero shows that the rebuilt list still has country codes and is not empty.
        codes.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = codes.get().findViewById(R.id.expand_able_list_view);
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
        // The chooser is destroyed first. The result is then handed to the login screen by hand,
        // with the name and code 86 that picking China would give.
        codes.pause().stop().destroy();
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra(CityChooseActivity.INTENT_COUNTRY_NAME, "中国").putExtra(CityChooseActivity.INTENT_COUNTRY_CODE, "86"));
        ((EditText) form.findViewById(R.id.username)).setText("13800000001");
        // The toast text is the only sign that sending succeeded. The code is recorded under 00,
        // the country code and the phone number, e.g. 0086 + 13800000001, which is the key
        // lastCode looks up below.
        form.findViewById(R.id.send_code).performClick();
        assertTrue(until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) form.findViewById(R.id.password)).setText(lastCode("008613800000001"));
        ((CheckBox) login.findViewById(R.id.btnProtocolAgree)).setChecked(true);
        form.findViewById(R.id.loginBt).performClick();
        assertTrue(until(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The code the stand-in last sent by SMS to the number. */
    private static String lastCode(String mobile) throws Exception {
        // The backend answers with JSON in which data.list holds one object per sent message, each
        // with mobile and code.
        try (InputStream in = new URL("https://m.travelsite.example/_standin/sms").openStream()) {
            JSONArray sent = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONArray("list");
            String code = null;
            // The whole list is scanned and every match overwrites code, so the last matching
            // entry wins. If nothing was sent to the number, the method returns null.
            for (int i = 0; i < sent.length(); i++) {
                if (mobile.equals(sent.getJSONObject(i).getString("mobile"))) {
                    code = sent.getJSONObject(i).getString("code");
                }
            }
            return code;
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = open();
        submit(login, "13800000001", "wrong");
        // The toast carries the server's own message, and no activity may have been queued.
        assertTrue(until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void theFormIsCheckedHere() {
        LoginActivity login = open();
        // An empty account fails a check made on the device, synchronously, so the toast can be
        // asserted at once without polling.
        submit(login, "", "standin-pass-1");
        assertEquals("账号或密码不可为空", ShadowToast.getTextOfLatestToast());
        // the agreement not ticked: its dialog asks first (and no login starts that a later test would see end)
        ((EditText) login.findViewById(R.id.username)).setText("13800000001");
        ((CheckBox) login.findViewById(R.id.btnProtocolAgree)).setChecked(false);
        login.findViewById(R.id.loginBt).performClick();
        // With the box unticked, the click only opens the agreement dialog and no request is sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
