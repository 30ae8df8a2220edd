package com.calterio.im.sdk.activity;

import static com.calterio.core.login.StandInSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.StandInSession;
import com.calterio.core.login.listener.OnLoginActionListener;
import com.calterio.im.master.chat.ChatMaster;
import com.calterio.im.master.chat.ChatPollingModel;
import com.calterio.im.master.chat.model.message.FileMessageModel;
import com.calterio.im.master.chat.model.message.ImageMessageModel;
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
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The chat against the backend stand-in: history pages, sending, a customer's reply by polling, images, files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatTest implements ChatMaster.IMUserInfoCallback, ChatMaster.IMHistoryCallback,
        ChatMaster.IMSendMessageCallback {

    private OnLoginActionListener observer;
    private UserInfoResponseModel userInfo;
    private final List<List<BaseMessageItemModel>> pages = new ArrayList<>();
    private MessageResponseModel sent;
    private VolleyError error;

    /** The owner of shop 20001 (store.json) logs in: IM's polling runs. Images as the app's start sets them up. */
    @Before
    public void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnv.init(RuntimeEnvironment.getApplication());
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).experiment().setNativeCodeDisabled(true).build(),
                null, false);
        StandInSession.logIn("13800000001", "standin-pass-1");
        observer = ImSdk.getInstance().getLoginObserver(context);
        observer.onLogin();
    }

    @After
    public void logOut() {
        observer.onLogout();
        LoginCommon.setAccount(null);
        Fresco.shutDown();
    }

    private ChatMaster open(String cid) throws Exception {
        ChatMaster master = new ChatMaster.Builder().setType(1).setCid(cid).setIsB("1").setConnType(10)
                .setConnTypeInfo("").registUserInfoCallback(this).registHistoryCallback(this)
                .registSendMessageCallback(this).build();
        master.getUserInfo();
        await(() -> userInfo != null || error != null);
        return master;
    }

    @Test
    public void historyPagesAndASentTextIsStored() throws Exception {
        ChatMaster master = open("30002");
        assertEquals("Maria Lopez", userInfo.getUser().getTitle());
        master.getHistoryMessageList("0");
        await(() -> pages.size() == 1);
        assertTrue(pages.get(0).stream().anyMatch(m -> "104".equals(m.getId())));
        master.getHistoryMessageList("104");   // pulled down: the page before it
        await(() -> pages.size() == 2);
        assertEquals("price-list.txt", ((FileMessageModel) pages.get(1).get(0)).getName());

        String text = "We open at nine " + System.nanoTime();
        master.sendMessage(MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel("1", "30002", text, 10, ""),
                MessageBuilder.INSTANCE.buildTextMessageModel(LoginCommon.getUid(), text));
        await(() -> sent != null);
        master.getHistoryMessageList("0");
        await(() -> pages.size() == 3);
        BaseMessageItemModel last = pages.get(2).get(pages.get(2).size() - 1);
        assertEquals(text, ((TextMessageModel) last).getText());
        assertEquals(sent.getMessage().id, last.getId());
    }

    @Test
    public void aCustomersReplyComesByPollingAndIsRead() throws Exception {
        ChatMaster master = open("30001");
        List<BaseMessageItemModel> received = new ArrayList<>();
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
        read("/_standin/im/customer/send?shop=20001&c_uid=30001&text=" + URLEncoder.encode(text, "UTF-8"));
        await(() -> !received.isEmpty());
        assertEquals(text, ((TextMessageModel) received.get(0)).getText());
        await(() -> read("/_standin/im?shop=20001").contains("\"30001\":0"));
        master.destroyChatPolling();
    }

    @Test
    public void aPostToNoConversationFails() throws Exception {
        ChatMaster master = open("39999");
        assertTrue(error instanceof MBaseVolleyError);
        error = null;
        master.sendMessage(MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel("1", "39999", "hi", 10, ""),
                MessageBuilder.INSTANCE.buildTextMessageModel(LoginCommon.getUid(), "hi"));
        await(() -> error != null);
        assertEquals("会话不存在", ((MBaseVolleyError) error).getRm());
    }

    @Test
    public void aSentImageIsUploadedAndOpensInThePreview() throws Exception {
        ChatMaster master = open("30002");
        Context app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "photo.png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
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
        master.getHistoryMessageList("0");
        await(() -> pages.size() == 1);
        ImageMessageModel image = (ImageMessageModel) pages.get(0).get(pages.get(0).size() - 1);
        assertEquals(uploaded[0].getMessage().id, image.getId());
        assertEquals("\u0089PNG\u0001\u0002\u0003", new String(new URL(image.getImage().getOimg()).openStream().readAllBytes(),
                StandardCharsets.ISO_8859_1));

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();   // the screen the image is tapped in
        IMPreviewActivity.launch(chat, new ArrayList<>(pages.get(0).subList(pages.get(0).size() - 1, pages.get(0).size())), 0, null);
        IMPreviewActivity preview = Robolectric.buildActivity(IMPreviewActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals(1, ((HackyViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void aFileDownloadsOnceThenOpensFromItsRecord() throws Exception {
        ChatMaster master = open("30002");
        master.getHistoryMessageList("104");
        await(() -> pages.size() == 1);
        FileMessageModel file = (FileMessageModel) pages.get(0).get(0);
        Context app = RuntimeEnvironment.getApplication();
        // as MerchantInitial sets it: a folder of the app's external files (Filer's root there)
        ImSdk.getInstance().setImCachePath(app.getExternalFilesDir("Cache").getPath());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        IMFileDownloadActivity.launch(chat, file, null);
        Robolectric.buildActivity(IMFileDownloadActivity.class, shadowOf(chat).getNextStartedActivity()).setup();

        // the device's download manager fetches the file from the stand-in
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = manager.query(new DownloadManager.Query());
        long id = -1;
        while (queued.moveToNext()) {
            id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(new File(request.getDestination().getPath()).toPath(), in.readAllBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());

        // the next time the conversation's history comes, the file is known as downloaded, at its local path
        pages.clear();
        master.getHistoryMessageList("104");
        await(() -> pages.size() == 1);
        ImFileManager files = new ImFileManager();
        files.manage();
        files.checkFileIsDownloaded(pages.get(0));
        FileMessageModel again = (FileMessageModel) pages.get(0).get(0);
        assertEquals("已下载", again.getStatus());
        assertEquals("Green tea 12\nOolong 15\n", new String(Files.readAllBytes(new File(again.getPath()).toPath())));
    }

    @Override
    public void onSuccess(UserInfoResponseModel model) {
        userInfo = model;
    }

    @Override
    public void onSuccess(HistoryResponseModel response) {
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

    static String read(String path) throws Exception {
        try (InputStream in = new URL("https://mapi.travelsite.example" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
