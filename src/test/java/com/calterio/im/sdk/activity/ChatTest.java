/*
 * Robolectric tests that drive the chat screens and ChatMaster against the test backend reached
 * through StandInSession, logged in as the owner of shop 20001 with IM polling started before each
 * test and stopped after it. The class is itself the user-info, history and send callback of every
 * ChatMaster it builds: the callbacks store results in shared fields, and tests poll those fields
 * with await. Screen tests open IMChatActivity from a chat link, tap through its views and read
 * their texts. They then confirm what the backend holds by fetching the newest history message
 * through awaitNewest. Customers' messages are injected by reading the backend's
 * /_standin/im/customer/send URL.
 */
package com.calterio.im.sdk.activity;

import static com.calterio.core.login.StandInSession.await;
import static com.calterio.core.login.StandInSession.read;
import static com.calterio.core.login.StandInSession.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.StandInSession;
import com.calterio.core.login.listener.OnLoginActionListener;
import com.calterio.im.master.chat.ChatMaster;
import com.calterio.im.master.chat.ChatPollingModel;
import com.calterio.im.master.chat.model.ShareUserModel;
import com.calterio.im.master.chat.model.message.FileMessageModel;
import com.calterio.im.master.chat.model.message.GonglveMessageModel;
import com.calterio.im.master.chat.model.message.ImageMessageModel;
import com.calterio.im.master.chat.model.message.ProductMessageModel;
import com.calterio.im.master.chat.model.message.TextMessageModel;
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel;
import com.calterio.im.master.chat.model.response.HistoryResponseModel;
import com.calterio.im.master.chat.model.response.MessageResponseModel;
import com.calterio.im.master.chat.model.response.UploadImgResponseModel;
import com.calterio.im.master.chat.model.response.UserInfoResponseModel;
import com.calterio.im.master.chat.model.request.data.UploadImgRequestDataModel;
import com.calterio.im.master.chat.util.MessageBuilder;
import com.calterio.im.master.chat.util.MessageParser;
import com.calterio.im.master.chat.util.MessageRequestBuilder;
import com.calterio.im.common.net.ImMutipartRequest;
import com.calterio.im.sdk.ImSdk;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.chat.manager.impl.ImFileManager;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.knowledge.KnowledgeActivity;
import com.calterio.im.sdk.util.IMShareUtil;
import com.calterio.keyboard.IMKeyboardView;
import com.calterio.ui.sdk.UiSdk;
import com.calterio.ui.sdk.recyclerview.RefreshRecycleView;
import com.calterio.im.sdk.view.HackyViewPager;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MBaseVolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import env.AppEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The chat against the backend stand-in: history pages, sending, a customer's reply by polling, images, files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatTest implements ChatMaster.IMUserInfoCallback, ChatMaster.IMHistoryCallback,
        ChatMaster.IMSendMessageCallback {

    /**
     * Listener returned by startIm, kept only so logOut can hand the same object to stopIm.
     */
    private OnLoginActionListener observer;
    /**
     * Set by the user-info callback; open waits until either this or error is non-null. JUnit
     * builds a fresh instance per test, so it starts null in each test.
     */
    private UserInfoResponseModel userInfo;
    /**
     * One parsed message list per history response, appended in arrival order. Tests clear it
     * before a new request so that pages.get(0) is that request's page, and they read that page's
     * last element as the newest message.
     */
    private final List<List<BaseMessageItemModel>> pages = new ArrayList<>();
    /**
     * Holds the response of the latest successful send.
     */
    private MessageResponseModel sent;
    /**
     * Latest failure from any callback, user info, history or send alike, so a test that expects
     * two failures in a row resets it in between.
     */
    private VolleyError error;

    /**
     * The owner of shop 20001 (store.json) logs in: IM's polling runs. Images, UI SDK and screen width as the app's
     * start sets them up.
     */
    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnv.init(RuntimeEnvironment.getApplication());
        UiSdk.INSTANCE.setContext(context);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // Taking the smaller side gives the portrait width in either orientation; the photo test
        // derives the expected picture width from this value.
        LoginCommon.ScreenWidth = Math.min(screen.widthPixels, screen.heightPixels);
        // Fresco is set up here because image views in the chat and preview screens need it before
        // they inflate.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).experiment().setNativeCodeDisabled(true).build(),
                null, false);
        StandInSession.logIn("13800000001", "standin-pass-1");
        // startIm runs after the login so polling starts for this account; its observer is kept
        // for logOut.
        observer = StandInSession.startIm();
    }

    @After
    public void logOut() throws Exception {
        // Polling stops before Fresco shuts down, and the shutdown lets the next test's logIn
        // initialise Fresco afresh.
        StandInSession.stopIm(observer);
        Fresco.shutDown();
    }

    /**
     * Builds a ChatMaster for conversation cid with this test as all three callbacks, then
     * requests user info. It returns once userInfo or error is set, so a failed lookup still
     * returns and the caller inspects error. A second call in one test returns at once, because
     * userInfo stays set.
     */
    private ChatMaster open(String cid) throws Exception {
        ChatMaster master = new ChatMaster.Builder().setType(1).setCid(cid).setIsB("1").setConnType(10)
                .setConnTypeInfo("").registUserInfoCallback(this).registHistoryCallback(this)
                .registSendMessageCallback(this).build();
        master.getUserInfo();
        await(() -> userInfo != null || error != null);
        return master;
    }

    /** The chat with the customer as its link opens it. */
    private static IMChatActivity chatWith(String cid) {
        // A bare activity acts as the launcher, so the intent UrlJump starts can be read back from
        // its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlJump.parseUrl(from, "https://m.tripguide.example/nb/public/sharejump.php?type=2000&isb=1&cid=" + cid,
                new ClickTriggerModel("消息", null, null, null, null, null, null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The share link must resolve to the chat screen; any other target fails here, before the
        // screen is built.
        assertEquals(IMChatActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, which starts the chat's own loading.
        return Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
    }

    /** The chat with customer 30002 as its link opens it, once it shows the history. */
    private static IMChatActivity openChat() throws Exception {
        IMChatActivity chat = chatWith("30002");
        RecyclerView list = chat.findViewById(R.id.list);
        await(() -> {
            // A RecyclerView only has views for rows near the scroll position, so each try scrolls
            // to the top before the texts are read.
            list.scrollToPosition(0); // up to the history's first messages
            return texts(list).contains("Thanks for the quick answer.");
        });
        return chat;
    }

    /** Taps the keyboard's assistant entry of that name. */
    private static void assistant(IMChatActivity chat, String name) {
        // Opens the keyboard's extra panel so that the assistant grid is populated.
        chat.findViewById(R.id.keyboard_more).performClick();
        GridView entries = chat.findViewById(R.id.keyboard_assistant);
        int entry = 0;
        // Renders each grid entry through the adapter, in position order, and stops at the first
        // one whose texts contain name.
        while (!texts(entries.getAdapter().getView(entry, null, entries)).contains(name)) {
            entry++;
        }
        // The click goes through the GridView's item listener with the position also used as id;
        // no child view is needed.
        entries.performItemClick(null, entry, entry);
    }

    /** Taps the keyboard's assistant entry of that name and opens the screen it starts. */
    private static <T extends Activity> T openFromKeyboard(IMChatActivity chat, String name, Class<T> screen) {
        assistant(chat, name);
        // The tap started an activity on the chat; its intent is used to build and set up the
        // screen of the requested class.
        return Robolectric.buildActivity(screen, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    /** Waits until the newest message of the chat with customer 30002, as the stand-in has it, is the one sought. */
    private void awaitNewest(Predicate<BaseMessageItemModel> sought) throws Exception {
        ChatMaster master = open("30002");
        // The outer await retries the whole fetch. Each try clears pages, asks for the "0" history
        // page, waits for it and tests its last message, so a message stored late is still found
        // on a later try.
        await(() -> {
            pages.clear();
            master.getHistoryMessageList("0");
            await(() -> !pages.isEmpty());
            return sought.test(pages.get(0).get(pages.get(0).size() - 1));
        });
    }

    @Test
    public void aChatLinkOpensTheChatWithItsHistoryAndATypedTextIsSentAndStored() throws Exception {
        IMChatActivity chat = openChat();
        assertEquals("Maria Lopez", ((TextView) chat.findViewById(R.id.nav_title)).getText().toString());
        // The nanoTime suffix makes the text unique, so messages left on the backend by earlier
        // runs cannot satisfy the checks.
        String text = "We open at nine " + System.nanoTime();
        IMKeyboardView keyboard = chat.findViewById(R.id.keyboard);
        keyboard.getEditText().setText(text);
        keyboard.findViewById(R.id.keyboard_send).performClick();
        // The list showing the text only proves the local echo; awaitNewest then proves the
        // backend stored it as the newest text message.
        await(() -> texts(chat.findViewById(R.id.list)).contains(text));
        awaitNewest(m -> m instanceof TextMessageModel && text.equals(((TextMessageModel) m).getText()));
    }

    @Test
    public void aQuickReplySearchedInTheKnowledgeBaseLandsInTheEditor() throws Exception {
        // The chat is opened first, so its keyboard exists when the knowledge screen hands the
        // chosen reply back.
        IMChatActivity chat = openChat();
        KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        ((EditText) knowledge.findViewById(R.id.knowledgeSearchET)).setText("book");
        ViewGroup results = knowledge.findViewById(R.id.knowledgeSearchRV);
        // Searching "book" must give exactly two visible results before the first one is tapped.
        await(() -> results.getVisibility() == View.VISIBLE && results.getChildCount() == 2);
        results.getChildAt(0).performClick();
        // Tapping a result closes the knowledge screen at once; the editor text may arrive later,
        // hence the await.
        assertTrue(knowledge.isFinishing());
        IMKeyboardView keyboard = chat.findViewById(R.id.keyboard);
        await(() -> keyboard.getEditText().getText().toString().equals("Tables for up to six can be booked in the chat."));
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsSent() throws Exception {
        IMChatActivity chat = openChat();
        assistant(chat, "照片");
        chat.findViewById(R.id.g_to_gallery).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // The album entry must start the photo picker, and its intent is needed to deliver the
        // result.
        assertEquals(IMChatPhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        File png = new File(chat.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 200×150 picture, wider than tall, so the landscape sizing rule applies.
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result mimics the picker: RESULT_OK with the chosen paths in the "select" string
        // array.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select", new String[]{png.getPath()}));
        // Waits for the backend to hold the image as the newest message before checking how the
        // chat lays it out.
        awaitNewest(m -> m instanceof ImageMessageModel);
        // a landscape picture is half the screen wide, its height in the picture's proportion
        int width = LoginCommon.getScreenWidth() / 2;
        // For a 320-pixel screen width the expected box is 160 wide and 160*150/200 = 120 high.
        // The product is taken before dividing, so integer division truncates only once.
        awaitAtBottom(chat, list -> {
            // findViewByPosition returns null while the last row is not laid out, which makes this
            // try fail and retry instead of throwing.
            View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
            View picture = last == null ? null : last.findViewById(R.id.message_view);
            return picture != null && picture.getWidth() == width && picture.getHeight() == width * 150 / 200;
        });
    }

    @Test
    public void aProductChosenInThePickerIsSentAsACard() throws Exception {
        IMChatActivity chat = openChat();
        IMProductListActivity picker = openFromKeyboard(chat, "产品", IMProductListActivity.class);
        RefreshRecycleView products = picker.findViewById(R.id.im_product_list);
        await(() -> texts(products).contains("Tandem bike day rental"));
        // The picker must list exactly three products once the kayak title has appeared.
        assertEquals(3, products.getAdapter().getItemCount());
        products.scrollToPosition(2);
        // Idling the main looper lets the scroll lay out the third row before the rows are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = products.getRecyclerView();
        // Only laid-out children are searched; every row whose texts contain the kayak title is
        // clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("Kayak tour, two hours")) {
                rows.getChildAt(i).performClick();
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 确认发送
        assertTrue(picker.isFinishing());
        awaitNewest(m -> m instanceof ProductMessageModel && "Kayak tour, two hours".equals(((ProductMessageModel) m).getTitle()));
    }

    @Test
    public void aCouponSentFromTheCouponScreenShowsAsItsCardAndStaysInTheHistory() throws Exception {
        IMChatActivity chat = openChat();
        IMOtaCouponActivity coupons = openFromKeyboard(chat, "优惠券", IMOtaCouponActivity.class);
        View pager = coupons.findViewById(R.id.coupon_pager);
        // The send button counts only while it is shown, because withText skips hidden views.
        await(() -> withText(pager, "点击发送") != null);
        withText(pager, "点击发送").performClick();
        // The button disappearing is the sign that the backend accepted the coupon.
        await(() -> withText(pager, "点击发送") == null); // c1, the only one not yet received, is received now
        // First checks the open chat; then a newly opened chat must show the card again, loaded
        // from history rather than from local state.
        awaitCoupon(chat);
        awaitCoupon(openChat());
    }

    /** Waits until the chat's list shows the coupon card of c1 (imkeys.json): its amount and condition. */
    private static void awaitCoupon(IMChatActivity chat) throws Exception {
        // Both the amount text and the condition text must appear among the rows near the bottom.
        awaitAtBottom(chat, list -> texts(list).contains("\uffe510") && texts(list).contains("满100可用"));
        // The chat must still be open after showing the card.
        assertFalse(chat.isFinishing());
    }

    /** Waits until the chat's list, scrolled to its newest message, meets the condition. */
    private static void awaitAtBottom(IMChatActivity chat, Predicate<RecyclerView> shown) throws Exception {
        RecyclerView list = chat.findViewById(R.id.list);
        await(() -> {
            // The last position is recomputed on every try, because new messages keep growing the
            // adapter while waiting.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Idling runs the pending layout, so the predicate sees the rows for the new scroll
            // position.
            shadowOf(Looper.getMainLooper()).idle();
            return shown.test(list);
        });
    }

    /**
     * Depth-first search for the first shown TextView whose characters equal text exactly. isShown
     * requires the view and all its ancestors to be visible, so hidden views never match.
     * contentEquals compares characters only, so styled or spanned text still matches. Returns
     * null when nothing matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The instanceof check is part of the loop condition, so a view that is not a group ends
        // the loop before any cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aGuideSharedToARecentContactLandsInItsChat() throws Exception {
        // The contact is built by hand with the uid, type and business values that the share call
        // sends on.
        ShareUserModel maria = new ShareUserModel(); // a recent contact of the share panel ("share.recent.contacts")
        maria.setUid("30002");
        maria.setType(10);
        maria.setBusi("b2c");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Sharing a guide to the contact starts the chat with it, and the guide is sent from
        // there.
        new IMShareUtil().context(from).trigger(new ClickTriggerModel("分享", null, null, null, null, null, null))
                .shareGonglve(maria, "Lake walks", "Three walks by the water", "", "https://m.tripguide.example/gl/7", "", "分享攻略");
        // Building the started chat screen is what sends the shared guide; the newest history
        // message then has to carry its title.
        Robolectric.buildActivity(IMChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        awaitNewest(m -> m instanceof GonglveMessageModel && "Lake walks".equals(((GonglveMessageModel) m).getTitle()));
    }

    @Test
    public void pullingTheChatDownShowsTheOlderPage() throws Exception {
        // a new guest's 31 questions: a page is 30 messages, so the first question is on the page before
        for (int question = 0; question <= 30; question++) {
            // Sends questions 0 through 30 as customer 30077, 31 messages in all, in order.
            read("/_standin/im/customer/send?shop=20001&c_uid=30077&text=Question+" + question);
        }
        IMChatActivity chat = chatWith("30077");
        RecyclerView list = chat.findViewById(R.id.list);
        await(() -> {
            list.scrollToPosition(0);
            return texts(list).contains("Question 1");
        });
        // Only the newest page, questions 1 to 30, is loaded when the chat opens.
        assertFalse(texts(list).contains("Question 0"));
        // The gesture is a downward drag from y=100 to y=1500 in 100-pixel steps, timed at down+20
        // up to down+150 ms, then lifted at down+200 ms. This is the pull that asks for the older
        // page.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 200; y <= 1500; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + y / 10, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 300, 1500, 0));
        // After the pull, question 0 must reach the list.
        await(() -> {
            list.scrollToPosition(0);
            return texts(list).contains("Question 0");
        });
    }

    @Test
    public void aCustomersTextWithAnEmojiShowsTheEmojiAsAnImage() throws Exception {
        // the two spaces show as one, so the shown text is shorter than the one sent
        read("/_standin/im/customer/send?shop=20001&c_uid=30078&text=" + URLEncoder.encode("See you  (微笑)", "UTF-8"));
        IMChatActivity chat = chatWith("30078");
        awaitAtBottom(chat, list -> withText(list, "See you (微笑)") != null);
        // The text is read back as Spanned to find the image spans that replaced the bracketed
        // emoji code.
        Spanned shown = (Spanned) ((TextView) withText(chat.findViewById(R.id.list), "See you (微笑)")).getText();
        ImageSpan[] emoji = shown.getSpans(0, shown.length(), ImageSpan.class);
        // Exactly one image span exists, starting at 8, the length of "See you " with its single
        // space, and running to the text's end. So it covers only the bracketed code.
        assertEquals(1, emoji.length);
        assertEquals(8, shown.getSpanStart(emoji[0]));
        assertEquals(shown.length(), shown.getSpanEnd(emoji[0]));
    }

    @Test
    public void aCustomersReplyComesByPollingAndIsRead() throws Exception {
        ChatMaster master = open("30001");
        List<BaseMessageItemModel> received = new ArrayList<>();
        // Polling starts after the max_id from the user's config, so only messages newer than
        // those already known are delivered. The callback collects new messages only.
        master.startChatPolling(String.valueOf(userInfo.getUser().getConfig().getMax_id()), new ChatPollingModel.ChatPollingCallback() {
            @Override
            public void onNewMessageReceive(BaseMessageItemModel m) {
                received.add(m);
            }

            @Override
            public void onNoticeMessageReceive(BaseMessageItemModel m) {
            }

            @Override
            public void onRemoteMessageReceive(BaseMessageItemModel m) {
            }

            @Override
            public void onEvaluateMessageReceive(BaseMessageItemModel m) {
            }

            @Override
            public void onRollBackMessageReceive(BaseMessageItemModel m) {
            }

            @Override
            public boolean isBackgroudWork() {
                return false;
            }
        });
        String text = "See you at seven " + System.nanoTime();
        // The customer's reply is injected on the backend after polling has started, so it lies
        // beyond the starting id.
        read("/_standin/im/customer/send?shop=20001&c_uid=30001&text=" + URLEncoder.encode(text, "UTF-8"));
        await(() -> !received.isEmpty());
        // The first message delivered must be the reply sent just before.
        assertEquals(text, ((TextMessageModel) received.get(0)).getText());
        // The test counts the message as read once the shop's state on the backend shows 0 for
        // customer 30001.
        await(() -> read("/_standin/im?shop=20001").contains("\"30001\":0"));
        // Polling is stopped here so it does not keep running after the test.
        master.destroyChatPolling();
    }

    @Test
    public void aPostToNoConversationFails() throws Exception {
        ChatMaster master = open("39999");
        // Conversation 39999 already fails at the user-info lookup, with a backend error rather
        // than a network one.
        assertTrue(error instanceof MBaseVolleyError);
        // Cleared so the next await waits for the send's own failure, not the lookup's.
        error = null;
        master.sendMessage(MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel("1", "39999", "hi", 10, ""),
                MessageBuilder.INSTANCE.buildTextMessageModel(LoginCommon.getUid(), "hi"));
        await(() -> error != null);
        // getRm carries the backend's failure text for the rejected send.
        assertEquals("会话不存在", ((MBaseVolleyError) error).getRm());
    }

    @Test
    public void aSentImageIsUploadedAndOpensInThePreview() throws Exception {
        ChatMaster master = open("30002");
        Context app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element array serves as a holder that the anonymous callback can fill.
        UploadImgResponseModel[] uploaded = new UploadImgResponseModel[1];
        // as IMChatActivity.uploadImage sends it
        Melon.add(new ImMutipartRequest(png.getPath(), master.new IMHttpCallBackWithEventReport<UploadImgRequestDataModel,
                UploadImgResponseModel>(MessageRequestBuilder.INSTANCE.buildUploadRequestModel("1", "30002", 10, ""),
                UploadImgResponseModel.class) {
            @Override
            public void onImResponse(UploadImgRequestDataModel request, UploadImgResponseModel response) {
                uploaded[0] = response;
            }
        }));
        await(() -> uploaded[0] != null);
        // The "0" history page requested after the upload ends with the uploaded image.
        master.getHistoryMessageList("0");
        await(() -> pages.size() == 1);
        ImageMessageModel image = (ImageMessageModel) pages.get(0).get(pages.get(0).size() - 1);
        // The stored image must be the message the upload returned, matched by id.
        assertEquals(uploaded[0].getMessage().id, image.getId());
        // The original image fetched from its URL must be byte for byte the uploaded file.
        assertArrayEquals(Files.readAllBytes(png.toPath()), new URL(image.getImage().getOimg()).openStream().readAllBytes());
        assertEquals(200, image.getImage().getWidth()); // the picture's size, as its holder lays it out
        assertEquals(150, image.getImage().getHeight());

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();   // the screen the image is tapped in
        // The preview gets a list holding only the last message, opened at index 0.
        IMPreviewActivity.launch(chat, new ArrayList<>(pages.get(0).subList(pages.get(0).size() - 1, pages.get(0).size())), 0, null);
        IMPreviewActivity preview = Robolectric.buildActivity(IMPreviewActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // One message in the list gives one preview page.
        assertEquals(1, ((HackyViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void aFileDownloadsOnceThenOpensFromItsRecord() throws Exception {
        ChatMaster master = open("30002");
        // On the "104" history page, the first message is a file.
        master.getHistoryMessageList("104");
        await(() -> pages.size() == 1);
        FileMessageModel file = (FileMessageModel) pages.get(0).get(0);
        Context app = RuntimeEnvironment.getApplication();
        // as MerchantInitial sets it: a folder of the app's external files (Filer's root there)
        ImSdk.getInstance().setImCachePath(app.getExternalFilesDir("Cache").getPath());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The download screen is launched for that file from a bare activity and then built from
        // the started intent.
        IMFileDownloadActivity.launch(chat, file, null);
        Robolectric.buildActivity(IMFileDownloadActivity.class, shadowOf(chat).getNextStartedActivity()).setup();

        // the device's download manager fetches the file from the stand-in
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Lists every download that was queued; the loop leaves id at the last row's id, or -1
        // when none was queued.
        Cursor queued = manager.query(new DownloadManager.Query());
        long id = -1;
        while (queued.moveToNext()) {
            id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        // The test plays the download manager itself: it fetches the request's URI into its
        // destination, marks the request successful and broadcasts completion with its id.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(new File(request.getDestination().getPath()).toPath(), in.readAllBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling delivers the broadcast, after which the app must open the file in a viewer as
        // plain text.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());

        // the next time the conversation's history comes, the file is known as downloaded, at its local path
        pages.clear();
        master.getHistoryMessageList("104");
        await(() -> pages.size() == 1);
        ImFileManager files = new ImFileManager();
        // manage runs before checkFileIsDownloaded, which marks files in the list that are already
        // on disk.
        files.manage();
        files.checkFileIsDownloaded(pages.get(0));
        FileMessageModel again = (FileMessageModel) pages.get(0).get(0);
        assertEquals("已下载", again.getStatus());
        // The local path must hold exactly the content the download wrote.
        assertEquals("Green tea 12\nOolong 15\n", new String(Files.readAllBytes(new File(again.getPath()).toPath())));
    }

    @Override
    public void onSuccess(UserInfoResponseModel model) {
        userInfo = model;
    }

    @Override
    public void onSuccess(HistoryResponseModel response) {
        // Each history response is parsed into a message list and appended, so concurrent requests
        // add one page each.
        pages.add(MessageParser.INSTANCE.parseMessageList(response.getMessage()));
    }

    @Override
    public void onSuccess(MessageResponseModel response, BaseMessageItemModel message) {
        sent = response;
    }

    @Override
    public void onError(VolleyError e) {
        error = e;
    }

    @Override
    public void onError(VolleyError e, BaseMessageItemModel message) {
        error = e;
    }
}
