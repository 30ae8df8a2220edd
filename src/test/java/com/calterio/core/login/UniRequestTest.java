package com.calterio.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.calterio.core.MFWCore;
import com.calterio.core.login.rest.CaptchaRequestModel;
import com.calterio.core.login.rest.LoginRequestModel;
import com.calterio.core.login.rest.PhoneItemRequestModel;
import com.calterio.core.login.rest.VerifyCodeRequestModel;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MBusinessError;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.calterio.merchant.data.login.CaptchaModelRes;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** Signed request models sent through Melon (MFWCore.init) to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UniRequestTest {

    @Before
    public void initCore() {
        StandInSession.setUpClient();
    }

    @Test
    public void captchaModelIsParsedOnTheMainThread() throws Exception {
        Answer<BaseModel> answer = send(new CaptchaRequestModel(), CaptchaModelRes.class);
        assertTrue(answer.onMainThread);
        assertEquals(0, answer.response.getRc());
        assertTrue(((CaptchaModelRes) answer.response.getData()).getUrl().startsWith("data:image/png;base64,"));
    }

    @Test
    public void codeLoginRegistersANewPhoneOnceAndRefusesAWrongCode() throws Exception {
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        JsonObject first = codeLogin(phone);
        assertEquals(1, first.get("is_register").getAsInt());
        JsonObject second = codeLogin(phone);
        assertEquals(0, second.get("is_register").getAsInt());
        assertEquals(first.get("uid"), second.get("uid"));

        Answer<BaseModel> wrong = send(new PhoneItemRequestModel("default", phone, "wrong"), JsonObject.class);
        assertEquals(100003, ((MBusinessError) wrong.error).getRc());
    }

    @Test
    public void wrongPasswordReachesTheErrorHandler() throws Exception {
        Answer<BaseModel> answer = send(new LoginRequestModel("13800000001", "not-the-password"), JsonObject.class);
        assertEquals(100002, ((MBusinessError) answer.error).getRc());
    }

    private JsonObject codeLogin(String phone) throws Exception {
        send(new VerifyCodeRequestModel(phone, "", VerifyCodeRequestModel.PUT_STYLE_SEND), JsonObject.class);
        Answer<BaseModel> answer = send(new PhoneItemRequestModel("default", phone, lastCodeSentTo(phone)), JsonObject.class);
        assertNotNull(String.valueOf(answer.error), answer.response);
        return (JsonObject) answer.response.getData();
    }

    /** The code in the last text message the stand-in "sent" to the phone. */
    private static String lastCodeSentTo(String phone) throws Exception {
        String code = null;
        try (InputStream in = new URL("https://mapi.travelsite.example/_standin/sms").openStream()) {
            JSONArray sms = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < sms.length(); i++) {
                if (phone.equals(sms.getJSONObject(i).getString("mobile"))) {
                    code = sms.getJSONObject(i).getString("code");
                }
            }
        }
        return code;
    }

    private static Answer<BaseModel> send(MBaseRequestModel model, Class<?> dataClass) throws InterruptedException {
        Answer<BaseModel> answer = new Answer<>();
        Melon.add(new UniGsonRequest(dataClass, model, answer));
        long end = System.currentTimeMillis() + 20000;
        while (answer.response == null && answer.error == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer from the stand-in");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer;
    }

    static class Answer<T> implements MHttpCallBack<T> {
        volatile T response;
        volatile VolleyError error;
        boolean onMainThread;

        @Override
        public void onResponse(T response, boolean isFromCache) {
            if (!isFromCache) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                this.response = response;
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
        }
    }
}
