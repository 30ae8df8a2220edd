package com.calterio.core.login;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calterio.core.MFWCore;
import com.calterio.core.login.listener.OnLoginActionListener;
import com.calterio.core.login.model.UniLoginModelItem;
import com.calterio.core.login.rest.LoginRequestModel;
import com.calterio.core.login.security.Token;
import com.calterio.core.login.util.LoginDomainUtil;
import com.calterio.core.openudid.OpenUDID;
import com.calterio.im.sdk.ImSdk;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Test helper: the app's network set-up, and a login of a user of the backend stand-in's store.json. */
public final class StandInSession {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private StandInSession() {
    }

    /** Sets the client fields and the network core as the app's start does. */
    private static final Set<Request<?>> IN_FLIGHT = ConcurrentHashMap.newKeySet();

    public static void setUpClient() {
        Context context = RuntimeEnvironment.getApplication();
        LoginCommon.AppPackageName = context.getPackageName();
        LoginCommon.Channel = "MFWDefault";
        LoginCommon.AppVerName = "1.0";
        LoginCommon.SystemVersion = "15";
        LoginCommon.HardwareModel = "robolectric";
        LoginCommon.Brand = "unknown";
        Token.setOauthConsumerKey("merchant-test");
        // OpenUuid is read only after syncContext has been given the context and generator.
        OpenUDID.syncContext(context, new OpenUDIDExtraGenerator());
        LoginCommon.OpenUuid = OpenUDID.getOpenUDIDInContext();
        // Called for its side effect; the returned instance is not kept.
        LoginDomainUtil.getInstance();
        MFWCore.init(context, new MFWCore.InitConfig());
        // Tracks each request Melon queues until Volley reports it finished, so awaitAnswers can
        // wait for the set to empty. The set allows concurrent use because queue events can come
        // from more than one thread.
        Melon.addMelonRequestListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                IN_FLIGHT.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                IN_FLIGHT.remove(request);
            }
        });
    }

    /** IM's part of the app's login: ImSdk's login observer, told of the login, starts IM's polling. */
    public static OnLoginActionListener startIm() {
        OnLoginActionListener observer = ImSdk.getInstance().getLoginObserver(RuntimeEnvironment.getApplication());
        observer.onLogin();
        return observer;
    }

    /** IM's part of the logout: polling stops, its poll in flight is answered (see awaitAnswers), the account goes. */
    public static void stopIm(OnLoginActionListener observer) throws Exception {
        observer.onLogout();
        awaitAnswers();
        LoginCommon.setAccount(null);
    }

    /**
     * Runs the main looper until every request sent has had its answer handled. After IM's logout the poll in flight
     * comes back and its answer ends the polling loop on the main looper; were it left there, Robolectric would clear
     * it with the looper before the next test, and that test's polling would wait for it for ever.
     */
    public static void awaitAnswers() throws Exception {
        await(IN_FLIGHT::isEmpty);
    }

    /** Sets the client up, logs in with the stand-in and keeps the account in LoginCommon. */
    public static void logIn(String phone, String password) throws Exception {
        setUpClient();
        // A one-element array lets the anonymous callback hand the answer back. The callback runs
        // on the main looper that await drives.
        BaseModel[] answer = new BaseModel[1];
        Melon.add(new UniGsonRequest(JsonObject.class, new LoginRequestModel(phone, password),
                new MHttpCallBack<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response, boolean isFromCache) {
                        answer[0] = response;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error answer fails the test from inside the looper run in await,
                        // rather than leaving await to time out.
                        fail(String.valueOf(error));
                    }
                }));
        // The request was built for JsonObject.class, so getData below is cast to JsonObject.
        await(() -> answer[0] != null);
        // kept as UniLogin keeps it: the whole account (name, head...), not only the token
        LoginCommon.setAccount(new Gson().fromJson((JsonObject) answer[0].getData(), UniLoginModelItem.class)
                .toAccountModelItem());
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, not the looper clock, which idleFor moves by 10 ms
        // each round.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the looper clock 10 ms and runs what falls due, so delayed posts such
            // as polling intervals fire. The sleep gives the network threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds or 20 seconds pass; tells whether it holds. */
    public static boolean until(BooleanSupplier condition) throws Exception {
        // Unlike await, a time-out does not fail the test; the caller gets false. idle() runs only
        // what is due now and leaves the clock where it is.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more, so a condition that turns true at the deadline still counts.
        return condition.getAsBoolean();
    }

    /**
     * Runs five frames of 16 ms of the main looper, each with a bounded number of tasks: the pull-to-refresh list
     * reposts its step until the clock moves, so running the looper until it is idle never ends there.
     */
    public static void frames() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int frame = 0; frame < 5; frame++) {
            // The clock moves first, so tasks posted for the next frame are due when this frame
            // runs.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // The cap of 50 tasks per frame stops the reposting step from looping for ever. A call
            // runs at most 5 × 50 = 250 tasks.
            for (int task = 0; task < 50 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
        }
        // Gives background threads real time between calls.
        Thread.sleep(10);
    }

    /** Runs frames until the condition holds, for at most 20 seconds. */
    public static void awaitFrames(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            frames();
        }
    }

    /** Runs the main looper for the given time. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The wait is in real time. Each await round also moves the looper clock by 10 ms, so the
        // looper clock advances by about the same amount.
        await(() -> System.currentTimeMillis() > end);
    }

    /** What the backend stand-in answers at a path, as text. */
    public static String read(String path) throws Exception {
        try (InputStream in = new URL("https://mapi.travelsite.example" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of a view and its children. */
    public static List<String> texts(View view) {
        // The walk is depth-first with the parent before its children. Any TextView subclass, such
        // as EditText or Button, counts.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
