/*
 * Tests the merchant main screen under Robolectric for an owner of two shops. It covers the
 * workbench, switching shops, the bottom tabs, the update dialog and download, the IM unread
 * badge, a forced logout and push clicks. Each test starts MainActivity through start(), drives it
 * with click and chooseShop, and checks what is on screen through texts, which collects every
 * shown TextView in the window. Waits go through until, which runs frames() until a condition
 * holds or 20 seconds pass. Meanwhile a background thread keeps moving the shadow clock, so
 * self-reposting animations can finish. The @Before resets the update singleton and the stored
 * auth status so each test behaves like a fresh launch; the @After destroys the activity and ends
 * the clock thread.
 */
package com.calterio.merchant.main;

import static com.calterio.core.login.StandInSession.frames;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.filer.Filer;
import com.calterio.base.sdk.utils.ProtocolHelper;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.StandInSession;
import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.im.master.chat.util.UnreadUtil;
import com.calterio.im.sdk.event.IMUserUnreadEvent;
import com.calterio.merchant.R;
import com.calterio.merchant.about.AboutActivity;
import com.calterio.merchant.account.LoginActivity;
import com.calterio.merchant.appupdate.AppUpdateUtils;
import com.calterio.merchant.datacentre.DataCentreActivity;
import com.calterio.merchant.message.MessageListActivity;
import com.calterio.merchant.security.StartAgreeInitHelper;
import com.calterio.merchant.userauth.UserAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The main screen, logged in at the backend stand-in as the owner of two shops (store.json, main.json): the
 * workbench of the selected shop, the shop switch, the tabs, the update check, the IM unread count, the forced logout
 * and a push click. The screen is tall enough to show the whole workbench.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainActivityTest {

    /**
     * The single MainActivity controller of a test, set by start() or by the push test and
     * destroyed in close.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Volatile because the clock thread reads it while the test thread clears it in close; without
     * that the thread might never see the change.
     */
    private volatile boolean running = true;

    /**
     * The pull-to-refresh header animates by re-posting itself until its scroller's time is up; the looper's idle()
     * does not move the clock, so a thread moves it as a device's clock would.
     */
    private final Thread clock = new Thread(() -> {
        // Each pass moves the shadow clock 16 ms and parks about 1 ms, so simulated time runs
        // roughly sixteen times faster than wall time; for example, a 300 ms animation ends after
        // about 19 passes.
        while (running) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            LockSupport.parkNanos(1_000_000);
        }
    });

    @Before
    public void logIn() throws Exception {
        // a device's storage, so that the update's download stays out of the working tree
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StandInSession.logIn("13800000001", "standin-pass-1");
        StartAgreeInitHelper.initData(); // as StartActivity does with the consent stored
        // JUnit creates a new test instance per test method, so each test starts its own thread
        // and close stops that one.
        clock.start();
        // one update check per process in the app; each test starts as a fresh start
        Field instance = AppUpdateUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Cleared so the logout test's wait for a non-null status sees one loaded during this
        // test, not one left by an earlier test.
        UserAuthManager.INSTANCE.setCurrentUserAuthStatus(null);
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the activity's full teardown before the clock thread is told to stop.
            controller.pause().stop().destroy();
        }
        running = false;
    }

    @Test
    public void showsTheWorkbenchSwitchesShopAndTabs() throws Exception {
        MainActivity main = start();
        await(main, "Lakeside Tea House", "今日访客", "128", "新订单：Tea tasting for 2", "数据中心");
        // the shop switcher lists both shops; choosing the other reloads the workbench with its data
        chooseShop(main, 1);
        await(main, "Old Town Bikes", "40");
        // Checks that the old shop's figure is gone, not only that the new shop's data appeared.
        assertFalse(texts(main).contains("128"));

        ViewGroup bar = main.findViewById(R.id.bottomBarGroup);
        // Child 2 of the bottom bar is the third tab, whose page shows the account name and the
        // logout entry.
        click(bar.getChildAt(2));
        await(main, "Lin Xiaodian", "退出登录");
        assertFalse(main.findViewById(R.id.home_top_bar).isShown());
        click(bar.getChildAt(0));
        assertTrue(main.findViewById(R.id.home_top_bar).isShown());
        chooseShop(main, 0); // the stand-in's state as the other tests expect it
        await(main, "Lakeside Tea House", "128");
    }

    @Test
    public void theDataPanelsMoreAndTheMessageCardOpenTheirScreens() throws Exception {
        MainActivity main = start();
        await(main, "查看更多", "新订单：Tea tasting for 2");
        Application app = RuntimeEnvironment.getApplication();
        click(main.findViewById(R.id.tvCheckMore));
        Intent data = shadowOf(app).getNextStartedActivity();
        assertEquals(DataCentreActivity.class.getName(), data.getComponent().getClassName());
        assertEquals("default", data.getStringExtra(DataCentreActivity.KEY_DATA_TAB));
        View card = main.findViewById(R.id.mes_top);
        // Climbs from the card's title view to the view whose parent is the RecyclerView, the
        // whole row, and clicks that row.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        click(card);
        assertEquals(MessageListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogTheMineDotAndAbout() throws Exception {
        MainActivity main = start();
        // The dialog only appears after the update check answers, so it is waited for before being
        // cast and read.
        until(() -> ShadowDialog.getLatestDialog() instanceof MfwTextDialog);
        MfwTextDialog dialog = (MfwTextDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("检测到新版本"));
        assertTrue(main.findViewById(R.id.bottomMineFlag).isShown());
        // about shows the app's version and offers the newer one
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
        assertEquals("升级到 1.1.0", ((TextView) about.findViewById(R.id.aboutUpdateBtn)).getText().toString());
    }

    @Test
    public void theUpdateDownloadsThePackageAndStartsItsInstall() throws Exception {
        MainActivity main = start();
        until(() -> ShadowDialog.getLatestDialog() instanceof MfwTextDialog);
        click(((MfwTextDialog) ShadowDialog.getLatestDialog()).positiveBtn); // 立即更新
        // The download runs in the background; peek leaves the intent in place so the next line
        // can take it.
        assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.calterio.merchant.fileprovider", install.getData().getAuthority());
        // the downloaded file is the stand-in's package of 1.1.0
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/merchant-1.1.0.apk")),
                Files.readAllBytes(Path.of(Filer.getFilePathOnSDCard("Download", true), "1.1.0.apk")));
    }

    @Test
    public void theImTabShowsTheUnreadCount() throws Exception {
        MainActivity main = start();
        UnreadUtil.INSTANCE.setBUnread("c-unread-test", 3);
        EventBusManager.getInstance().post(new IMUserUnreadEvent());
        TextView hint = main.findViewById(R.id.tabRedHint);
        assertEquals("3", hint.getText().toString());
        // Clears exactly what the test set, so UnreadUtil's shared counts do not carry into other
        // tests.
        UnreadUtil.INSTANCE.clearBUnread("c-unread-test", 3);
        EventBusManager.getInstance().post(new IMUserUnreadEvent());
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void a90009AnswerLogsOutToTheLoginScreen() throws Exception {
        MainActivity main = start();
        // Waits for the startup auth request to finish, so the expiry below cannot hit it and the
        // 90009 comes from the shop request.
        until(() -> UserAuthManager.INSTANCE.getCurrentUserAuthStatus() != null);
        // Opening and closing the stream is enough to send the GET request; the body is never
        // read.
        new URL("https://m.travelsite.example/_standin/expire?uid=10001").openStream().close();
        chooseShop(main, 0); // its request gets the stand-in's 90009
        until(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LoginCommon.getLoginState());
    }

    @Test
    public void aPushClickOpensThePageItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.calterio.merchant.openx").setPackage(app.getPackageName())
                .putExtra("url", "mfwmerchant://merchant/message/list");
        // the app not running: through StartActivity (consent stored) to the main screen, which opens the page
        app.sendBroadcast(push);
        // Lets the broadcast's receiver run so its activity start is recorded.
        frames();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), splash.getComponent().getClassName());
        // Stores the agreed privacy version 2, which StartActivityTest shows makes StartActivity
        // go on without the consent dialog.
        ProtocolHelper.updateProtocolVersion(app, 2);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, splash).setup().get();
        until(() -> shadowOf(start).peekNextStartedActivity() != null);
        // MainActivity is built from the very intent StartActivity started, so whatever extras
        // that intent carries reach it.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        frames();
        assertEquals(MessageListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the main screen running: it opens the page itself
        app.sendBroadcast(push);
        frames();
        assertEquals(MessageListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the top bar to open the shop popup, builds the row at position from the popup's
     * adapter and clicks it with position as both position and id. Position 0 is the first shop in
     * the popup's order. No frames run after the item click, so callers wait for the result
     * themselves.
     */
    private static void chooseShop(MainActivity main, int position) throws Exception {
        click(main.findViewById(R.id.home_top_bar));
        ListView shops = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ota_list);
        shops.performItemClick(shops.getAdapter().getView(position, null, shops), position, position);
    }

    /**
     * setup() creates, starts, resumes and shows the activity; frames() then lets its queued work
     * run, and the controller is kept for close.
     */
    private MainActivity start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        frames();
        return controller.get();
    }

    /** Waits until the screen shows every text. */
    private static void await(MainActivity main, String... expected) throws Exception {
        // The failure message lists every shown text, so a wrong or missing text can be seen
        // directly.
        if (!until(() -> texts(main).containsAll(List.of(expected)))) {
            fail("shown: " + texts(main));
        }
    }

    /**
     * Runs frames() until the condition holds or 20 seconds of wall time pass, then evaluates once
     * more and returns that result, so a condition met on the last frame still counts. Callers
     * either assert the result or rely on the next step failing.
     */
    private static boolean until(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            frames();
        }
        return condition.getAsBoolean();
    }

    /**
     * frames() after the click lets the work the click posted run before the caller checks the
     * screen.
     */
    private static void click(View view) throws Exception {
        view.performClick();
        frames();
    }

    private static List<String> texts(MainActivity main) {
        return texts(main.getWindow().getDecorView());
    }

    /**
     * Depth-first with a parent's text before its children's. isShown needs the view and all its
     * ancestors visible and attached, so texts in hidden tabs or collapsed parts are left out even
     * though their children are still visited.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
