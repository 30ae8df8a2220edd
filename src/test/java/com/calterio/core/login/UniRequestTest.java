/*
 * Sends a CaptchaRequestModel through Melon after StandInSession.setUpClient has set up the
 * client, then idles the main looper until the Answer callback holds a response or an error. The
 * test checks three things about that answer: it was delivered on the main looper's thread, its rc
 * is 0, and its data was parsed as CaptchaModelRes with a url that starts as a PNG data URL.
 */
package com.calterio.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.calterio.core.MFWCore;
import com.calterio.core.login.rest.CaptchaRequestModel;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MBaseRequestModel;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.calterio.merchant.data.login.CaptchaModelRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Signed request models sent through Melon (MFWCore.init) to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UniRequestTest {

    /**
     * Runs before each test so that LoginCommon's client fields, the consumer key and the MFWCore
     * network core that Melon sends through are set before send is called.
     */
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

    /**
     * Queues the request, then alternates idling the main looper with 10 ms sleeps until either
     * field of the Answer is set. It fails after 20 seconds with neither field set, and otherwise
     * returns the answer, which holds whichever of response or error came first.
     */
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
        /**
         * These fields are volatile so that send's polling loop sees a write made on whichever
         * thread the callback runs on.
         */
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
