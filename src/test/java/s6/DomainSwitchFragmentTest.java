/*
 * Exercises switching the backend environment from the debug Thanos menu, once by a typed name and
 * once by a scanned QR code, under Robolectric. The first test walks from the floating entry
 * through the menu to a dialog. It then checks that both a request sent through Melon and a fresh
 * domain initialisation use the chosen host. The second test feeds a generated QR frame to the
 * scan activity and hands its result back to the menu screen. Setup turns on debug login before
 * creating the client, and teardown clears the saved switch so no environment carries over to the
 * next test.
 */
package s6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.StandInSession;
import com.calterio.core.login.UniGsonRequest;
import com.calterio.core.login.rest.CaptchaRequestModel;
import com.calterio.core.utils.BaseDomainUtil;
import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MHttpCallBack;
import com.calterio.melon.model.BaseModel;
import com.calterio.scan.core.ScanFragment;
import com.calterio.thanos.core.R;
import com.calterio.thanos.core.function.scan.QRScanActivity;
import com.calterio.thanos.core.ui.ThanosMenuActivity;
import com.calterio.thanos.core.ui.base.BaseFloatView;
import com.calterio.thanos.core.ui.base.FloatViewManager;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import camera.CameraManager;
import eventcheck.EventCheckService;

/** The backend environment switch of the Thanos menu, by name and by a scanned switcher code (debug build). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomainSwitchFragmentTest {

    private Application app;

    @Before
    public void initCore() {
        app = RuntimeEnvironment.getApplication();
        LoginCommon.DEBUG = true;
        StandInSession.setUpClient();
    }

    @After
    public void backToProduction() {
        BaseDomainUtil.clearSwitchInfo();
    }

    @Test
    public void theMenuSwitchesToADevEnvironmentThatTheNextRequestAndARestartUse() throws Exception {
        // Overlay drawing is allowed so the floating views can be shown at all.
        ShadowSettings.setCanDrawOverlays(true);
        List<BaseFloatView> shown = new ArrayList<>();
        // The listener collects float views in the order they appear. The first is the entry
        // started by EventCheckService; the second is the menu opened by the click below, and it
        // is removed afterwards so later views are not added.
        FloatViewManager.FloatViewListener listener = shown::add;
        FloatViewManager.getInstance().addListener(listener);
        EventCheckService.start(app);
        ((ViewGroup) shown.get(0).getRootView()).getChildAt(0).performClick();
        FloatViewManager.getInstance().removeListener(listener);
        RecyclerView menu = shown.get(1).getRootView().findViewById(R.id.group_thanos_container);
        // Only the first group is created and bound, by hand rather than through layout. Each of
        // its children is then matched against the entry label, and the match is clicked.
        RecyclerView.ViewHolder group = menu.getAdapter().createViewHolder(menu, 0);
        menu.getAdapter().bindViewHolder(group, 0);
        for (View entry : children((ViewGroup) group.itemView)) {
            if ("切换环境".contentEquals(((TextView) entry).getText())) {
                entry.performClick();
            }
        }

        ThanosMenuActivity screen = Robolectric.buildActivity(ThanosMenuActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.inputButton).performClick();
        MfwTextDialog dialog = (MfwTextDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.customPanel)).getChildAt(0)).setText("qa-9");
        dialog.positiveBtn.performClick();
        assertEquals("开发环境：qa-9", ((TextView) screen.findViewById(R.id.currentDomain)).getText().toString());

        Answer answer = new Answer();
        UniGsonRequest next = new UniGsonRequest(JsonObject.class, new CaptchaRequestModel(), answer);
        Melon.add(next);
        await(() -> answer.response != null || answer.error != null);
        // The error text is the assertion message, so a failed request shows why it failed.
        assertNotNull(String.valueOf(answer.error), answer.response);
        assertEquals("mapi.travelsite-dev.example", Uri.parse(next.getUrl()).getHost());

        // Resetting currentDomain to the default and calling tryInitDomain acts like a restart.
        // The saved switch to qa-9 must be read back, giving its id and dev host.
        BaseDomainUtil.currentDomain = BaseDomainUtil.DEFAULT_DOMAIN;
        BaseDomainUtil.tryInitDomain();
        assertEquals("qa-9", BaseDomainUtil.currentDomain.id);
        assertEquals(".travelsite-dev.example", BaseDomainUtil.getCurrentHost());
    }

    @Test
    public void aScannedSwitcherCodeSwitchesToTheEnvironmentItNames() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ThanosMenuActivity screen = Robolectric.buildActivity(ThanosMenuActivity.class,
                new Intent(app, ThanosMenuActivity.class).putExtra("fragment_index", 12294)).setup().get();
        screen.findViewById(R.id.scanButton).performClick();
        // The same intent builds the scanner and later delivers its result back to the screen.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, scan).setup().get();
        SurfaceView surface = scanner.findViewById(R.id.surfaceView);
        ScanFragment fragment = (ScanFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.scanContainer);
        // Called by hand, because no real surface lifecycle runs in the test; the camera read
        // below relies on it having opened.
        fragment.surfaceCreated(surface.getHolder());

        // the device: Robolectric's camera, which hands on the frames a test gives it
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // The code is encoded at the preview size, so each luma byte of the frame maps to one cell
        // of the matrix.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("switcher://env?url=https://mapi.travelsite.example/switcher/env/qa-7",
                BarcodeFormat.QR_CODE, size.width, size.height);
        // The buffer is sized for YUV 4:2:0, the layout of the camera's default NV21 preview
        // format: width × height luma bytes followed by half as many chroma bytes. For example,
        // 640 × 480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so only the luma plane carries the image.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and light ones 255.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner finishing is taken as the sign that a frame was decoded and a result was
        // set.
        await(scanner::isFinishing);

        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The switch lands after the result is handled and may be asynchronous, so the test polls
        // for it instead of asserting at once.
        await(() -> "qa-7".equals(BaseDomainUtil.currentDomain.id));
        assertEquals(".travelsite-dev.example", BaseDomainUtil.getCurrentHost());
    }

    /**
     * The fields are volatile so the polling loop in await sees whatever the callback writes, on
     * whichever thread it runs.
     */
    static class Answer implements MHttpCallBack<BaseModel> {
        volatile BaseModel response;
        volatile VolleyError error;

        @Override
        public void onResponse(BaseModel response, boolean isFromCache) {
            this.response = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
        }
    }

    /**
     * Copies the children into a list so they can be walked with a for-each loop.
     */
    private static List<View> children(ViewGroup group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            views.add(group.getChildAt(i));
        }
        return views;
    }

    /**
     * Polls the condition for up to 20 s, checking it before each wait, so a condition that is
     * already true returns at once. Each pass idles the main looper so posted callbacks run, then
     * sleeps 10 ms so background work can progress. Once the deadline passes, the next pass fails
     * with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
