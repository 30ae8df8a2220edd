package com.calterio.core.login;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.calterio.core.MFWCore;
import com.calterio.core.login.model.UniLoginModelItem;
import com.calterio.core.login.rest.LoginRequestModel;
import com.calterio.core.login.security.Token;
import com.calterio.core.login.util.LoginDomainUtil;
import com.calterio.core.openudid.OpenUDID;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helper: the app's network set-up, and a login of a user of the backend stand-in's store.json. */
public final class StandInSession {

    private StandInSession() {
    }

    /** Sets the client fields and the network core as the app's start does. */
    public static void setUpClient() {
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
    }

    /** Sets the client up, logs in with the stand-in and keeps the account in LoginCommon. */
    public static void logIn(String phone, String password) throws Exception {
        setUpClient();
        BaseModel[] answer = new BaseModel[1];
        Melon.add(new UniGsonRequest(JsonObject.class, new LoginRequestModel(phone, password),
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
        // kept as UniLogin keeps it: the whole account (name, head...), not only the token
        LoginCommon.setAccount(new Gson().fromJson((JsonObject) answer[0].getData(), UniLoginModelItem.class)
                .toAccountModelItem());
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
