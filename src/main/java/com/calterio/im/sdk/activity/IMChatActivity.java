/*
 * Runs one chat conversation screen. It reads the conversation parameters from the launching
 * intent and attaches a set of view managers: title bar, message list, tips, unread badge,
 * customer panel, menu, keyboard editor, files and hand-over. A ChatMaster then drives the
 * conversation, starting with a user-info request whose reply merges the server config, fills the
 * title and menu, and either loads history first or starts polling at once. Each outgoing message
 * is appended locally, sent, and later given its server id or flagged for retry. EventBus events
 * posted elsewhere feed products, coupons, knowledge answers, order details and download results
 * into the list.
 */
package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.jump.PageUtils;
import com.calterio.base.sdk.utils.ConfigUtility;
import com.calterio.base.sdk.utils.MfwActivityManager;
import com.calterio.core.utils.BackgroundUtil;
import com.calterio.core.exposure.BaseExposureManager;
import com.calterio.core.login.LoginCommon;
import com.calterio.im.common.net.ImMutipartRequest;
import com.calterio.im.master.chat.ChatMaster;
import com.calterio.im.master.chat.ChatPollingModel;
import com.calterio.im.master.chat.model.IMMessageItemModel;
import com.calterio.im.master.chat.model.config.ChatConfigModel;
import com.calterio.im.master.chat.model.message.AudioMessageModel;
import com.calterio.im.master.chat.model.message.CouponMessageModel;
import com.calterio.im.master.chat.model.message.DataModel;
import com.calterio.im.master.chat.model.message.FileMessageModel;
import com.calterio.im.master.chat.model.message.ImageMessageModel;
import com.calterio.im.master.chat.model.message.InjectMessageModel;
import com.calterio.im.master.chat.model.message.LocationMessageModel;
import com.calterio.im.master.chat.model.message.NoticeMessageModel;
import com.calterio.im.master.chat.model.message.RobotMessageModel;
import com.calterio.im.master.chat.model.message.TextMessageModel;
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel;
import com.calterio.im.master.chat.model.request.MessageRequestModel;
import com.calterio.im.master.chat.model.request.ShareMessageRequestModel;
import com.calterio.im.master.chat.model.request.UploadImgRequestModel;
import com.calterio.im.master.chat.model.request.data.IMCommonRequestDataModel;
import com.calterio.im.master.chat.model.request.data.ShareMessageRequestDataModel;
import com.calterio.im.master.chat.model.request.data.UploadImgRequestDataModel;
import com.calterio.im.master.chat.model.response.HistoryResponseModel;
import com.calterio.im.master.chat.model.response.MessageResponseModel;
import com.calterio.im.master.chat.model.response.UploadImgResponseModel;
import com.calterio.im.master.chat.model.response.UserInfoResponseModel;
import com.calterio.im.master.chat.util.MessageBuilder;
import com.calterio.im.master.chat.util.MessageParser;
import com.calterio.im.master.chat.util.MessageRequestBuilder;
import com.calterio.im.master.chat.util.UnreadUtil;
import com.calterio.im.master.constant.ChatType;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.ImSdk;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.chat.ChatEventReport;
import com.calterio.im.sdk.chat.manager.IImCustomerInfoManager;
import com.calterio.im.sdk.chat.manager.IImEditorManager;
import com.calterio.im.sdk.chat.manager.IImFileManager;
import com.calterio.im.sdk.chat.manager.IImMenuManager;
import com.calterio.im.sdk.chat.manager.IImMessageListManager;
import com.calterio.im.sdk.chat.manager.IImNavigationManager;
import com.calterio.im.sdk.chat.manager.IImTipManager;
import com.calterio.im.sdk.chat.manager.IImUnreadManager;
import com.calterio.im.sdk.chat.manager.ImManagerFactory;
import com.calterio.im.sdk.chat.manager.impl.ImConverManager;
import com.calterio.im.sdk.chat.manager.impl.ImCustomerInfoManager;
import com.calterio.im.sdk.chat.manager.impl.ImEditorManager;
import com.calterio.im.sdk.chat.manager.impl.ImMenuManager;
import com.calterio.im.sdk.chat.manager.impl.ImMessageListManager;
import com.calterio.im.sdk.chat.manager.impl.ImNavigationManager;
import com.calterio.im.sdk.chat.manager.impl.ImTipManager;
import com.calterio.im.sdk.chat.manager.impl.ImUnreadManager;
import com.calterio.im.sdk.chat.view.RefreshLoadRecyclerView;
import com.calterio.im.sdk.coupon.response.GetCouponResponseModel;
import com.calterio.im.sdk.event.ClickEventController;
import com.calterio.im.sdk.event.IMActivityEvent;
import com.calterio.im.sdk.event.IMCouponClickEvent;
import com.calterio.im.sdk.event.IMFileDownloadEvent;
import com.calterio.im.sdk.event.IMKnowledgeSelectEvent;
import com.calterio.im.sdk.event.IMModifyUserInfoEvent;
import com.calterio.im.sdk.event.IMMsgUnreadEvent;
import com.calterio.im.sdk.event.IMSendOrderDetailEvent;
import com.calterio.im.sdk.event.IMSendProductEvent;
import com.calterio.im.sdk.event.IMUserUnreadEvent;
import com.calterio.im.sdk.factory.ShareUserFactory;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.knowledge.KnowledgeActivity;
import com.calterio.im.sdk.knowledge.event.KnowledgeEvent;
import com.calterio.im.sdk.knowledge.manager.KnowledgeListManager;
import com.calterio.im.sdk.knowledgebase.base.BaseKnowledgeBaseResponseModel;
import com.calterio.im.sdk.product.response.QueryProductResponseModel;
import com.calterio.im.sdk.register.RegisterManager;
import com.calterio.im.sdk.register.RegisterModel;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.keyboard.IMKeyboardView;
import com.calterio.log.Logger;
import com.calterio.melon.Melon;
import com.calterio.melon.http.MBaseVolleyError;
import com.calterio.ui.sdk.MfwToast;
import com.calterio.ui.sdk.exposure.ExposureManager;
import com.calterio.ui.sdk.photopicker.PhotoPickerView;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IMChatActivity extends BaseImActivity {

    /**
     * Recipient uid from the "cid" extra. For feedback connection types where isB is not "1",
     * addRobotMessage overwrites it with the customer uid from the user-info reply.
     */
    private String mToUid;
    /**
     * Sender uid put on locally built message bubbles. It starts as the logged-in uid and may be
     * replaced in addRobotMessage.
     */
    private String mSendUid;
    /**
     * Chat type from the "type" extra, -1 when absent. Send and retry paths only build requests
     * for 0 (empty recipient) and 1 (mToUid), and startPolling only derives a start id for these
     * two values.
     */
    private int mChatType;
    /**
     * Connection type from the "connType" extra, 10 when absent. It is passed into every request
     * and decides feedback-type handling via ChatType.
     */
    private int connType;
    /**
     * Raw string flag from the "isb" extra, forwarded into every request. Branches compare it with
     * "1", except the unread manager, which compares it with "0".
     */
    private String isB;
    private String connTypeInfo;
    /**
     * Becomes true once any user-info action has cmd "request_history". It makes addRobotMessage
     * load history before polling, and it makes startPolling take the last message id instead of
     * mMaxId.
     */
    private boolean hasHistory = false;
    /**
     * True until the first history reply has been applied. The history callback uses it to scroll,
     * add line data and start polling only on that first reply, and getHistoryMessageList uses it
     * to request from id "0".
     */
    private boolean isFirstLoad = true;
    /**
     * Polling start id used when there is no history. addRobotMessage replaces it with the
     * config's max_id when that is present.
     */
    private String mMaxId = "0";
    /**
     * Server id of the latest message acknowledged after a send from this screen.
     * getHistoryMessageList uses it as the history anchor when the top list item has no id yet.
     */
    private String mLateliestMessageId;
    /**
     * Effective chat config. It comes from the intent or a default, is then merged with server
     * values, and the same instance is handed to the message list, editor and convert managers.
     */
    private ChatConfigModel mConfigModel;
    /**
     * Last user-info reply. It is read later by setInjectData and getChatConfig.
     */
    private UserInfoResponseModel mConnModel;
    private ChatMaster mImMaster;
    private boolean isFromList;
    private IImNavigationManager mImNavigationManager;
    private IImEditorManager mImEditorManager;
    private IImMessageListManager mMessageListManager;
    private IImTipManager mImTipManager;
    private IImUnreadManager mImUnreadManager;
    private IImCustomerInfoManager mImCustomerInfoManger;
    private IImMenuManager mMenuManager;
    private IImFileManager mFileManager;
    private ImConverManager mImConvertManager;
    /**
     * Conversation registration pushed in startPolling and popped in onDestroy. It stays null if
     * polling never started.
     */
    private RegisterModel mRegisterModel;
    /**
     * Knowledge pick waiting for the next send reply. operateMessageResponseSuccess records the
     * match once and then clears this field.
     */
    private KnowledgeEvent knowledgeEvent;
    /**
     * Share payload from the intent's "shareModel" extra, or from the latest product event.
     * setShareData sends the intent payload once per screen.
     */
    private ShareMessageRequestModel mShareMessageRequestModel;
    private ExposureManager exposureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_consultation);
        // Call order matters. initParam registers for events and restores the cached sender name
        // and avatar, and parseIntentParam fills the uids, types and config that the attach
        // methods read. Every manager is attached before initImMaster, because its user-info reply
        // immediately uses the list, editor, tip, menu and convert managers.
        initParam();
        parseIntentParam();
        // The exposure manager is created before the managers whose click callbacks read its cycle
        // id.
        registExposureManager();
        attachNavigationManager();
        attachMessageListManager();
        attachTipManager();
        attachUnreadManager();
        attachCustomerInfoManager();
        attatchMenuManager();
        attachEditorManager();
        attachFileManager();
        attachConvertManager();
        initImMaster();
        // Runs last because it needs mImUnreadManager, which attachUnreadManager has already
        // created.
        initUnreadCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the knowledge list cache each time the screen comes to the foreground.
        // onDestroy clears it.
        KnowledgeListManager.Companion.getInstance().initKnowledgeListCache();
    }

    /**
     * Builds an exposure manager over the title bar with a per-view callback that does nothing.
     * The manager is kept for the cycle id that click reports attach.
     */
    private void registExposureManager(){
        RelativeLayout mContainer = findViewById(R.id.title_bar);
        exposureManager = new ExposureManager(mContainer, this, new Function2<View, BaseExposureManager, Unit>() {
            @Override
            public Unit invoke(View rootView, BaseExposureManager exposureManager) {
                return null;
            }
        });
    }
    
    private void initParam (){
        mSendUid = LoginCommon.getUid();
        // Restores the sender avatar and name that operateMessageResponseSuccess stores, so
        // bubbles built before any send reply already carry them.
        MessageBuilder.INSTANCE.setChatAvatarUrl(ConfigUtility.INSTANCE.getString(this,MessageBuilder.INSTANCE.getCHAT_AVATAR_URL()));
        MessageBuilder.INSTANCE.setChatName(ConfigUtility.INSTANCE.getString(this,MessageBuilder.INSTANCE.getCHAT_NMAE()));
        // Registration is balanced by the unregister call in onDestroy; @Subscribe methods below
        // receive events only between the two.
        EventBusManager.getInstance().register(this);
    }

    /**
     * Copies the conversation parameters out of the launching intent. With no intent, every field
     * keeps its default: mToUid null, mChatType 0 and connType 0 (not the -1 and 10 extra
     * defaults).
     */
    public void parseIntentParam() {

        Intent intent = getIntent();
        if (intent != null) {
            isFromList = intent.getBooleanExtra("isFromList", false);
            mToUid = intent.getStringExtra("cid");
            isB = intent.getStringExtra("isb");
            mChatType = intent.getIntExtra("type", -1);
            connType = intent.getIntExtra("connType", 10);
            // A missing or empty "connTypeInfo" extra becomes "", so requests never carry a null
            // info string.
            connTypeInfo = (TextUtils.isEmpty(intent.getStringExtra("connTypeInfo")) ? "" : intent.getStringExtra("connTypeInfo"));
            mConfigModel = (ChatConfigModel) intent.getSerializableExtra("configModel");
            ShareMessageRequestDataModel shareMessageRequestDataModel = (ShareMessageRequestDataModel) intent.getSerializableExtra("shareModel");
            // The share model is wrapped only when the extra is present, so setShareData does
            // nothing for plain chats.
            if (shareMessageRequestDataModel !=null) {
                mShareMessageRequestModel = new ShareMessageRequestModel(shareMessageRequestDataModel);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop started by startPolling. The null check covers a destroy that
        // happens before initImMaster ran.
        if (mImMaster != null) {
            mImMaster.destroyChatPolling();
        }
        // Removes the global unread callback installed by initUnreadCount, so UnreadUtil no longer
        // calls updateUnreadCount on this finished activity.
        UnreadUtil.INSTANCE.setUnreadUpdate(null);
        if (mRegisterModel !=null ){
            // Balances the push in startPolling.
            RegisterManager.getInstance().pop(mRegisterModel);
        }
        EventBusManager.getInstance().unregister(this);
        // Announces that this conversation (uid, connType) has closed. It is posted after
        // unregistering, so this activity does not receive its own event.
        EventBusManager.getInstance().post(new IMActivityEvent(mToUid,connType,false));
        KnowledgeListManager.Companion.getInstance().clearKnowlegeListCache();
        super.onDestroy();
    }

    /**
     * Refreshes the badge immediately, then installs a global callback so every later UnreadUtil
     * update refreshes it again. onDestroy removes that callback.
     */
    private void initUnreadCount(){
        updateUnreadCount();
        UnreadUtil.INSTANCE.setUnreadUpdate(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                updateUnreadCount();
                return null;
            }
        });
    }

    /**
     * Starts the live message loop after the initial load. For chat types 0 and 1 the start id is:
     * with history, the last message id ("0" if empty); without history or with an empty list,
     * mMaxId. Other types start from "". Example: history on and the last item id "88" gives "88";
     * no history and config max_id "120" gives "120".
     */
    public void startPolling(){
        String maxId = "";
        if (mChatType == 0 ||
                mChatType == 1){
            List<BaseMessageItemModel> messages = mMessageListManager.getMessageList();
            if ( messages != null && messages.size()>0){
                BaseMessageItemModel lastMessage = mMessageListManager.getLastMessage();
                if (lastMessage != null) {
                    if (hasHistory){
                        maxId = TextUtils.isEmpty(lastMessage.getId()) ? "0" : lastMessage.getId();
                    }else {
                        maxId = mMaxId;
                    }
                }
            }else {
                maxId = mMaxId;
            }
        }

        mImMaster.startChatPolling(maxId, new ChatPollingModel.ChatPollingCallback() {
            @Override
            public void onNewMessageReceive(BaseMessageItemModel message) {
                // A message carrying a named share user updates the shared user shown in share
                // bubbles.
                if (message.getShare()!=null && !TextUtils.isEmpty(message.getShare().getName())){
                    ShareUserFactory.getInstance().changeShareUser(message.getShare());
                }
                // Polled messages already in the list, judged by the list's contains check, are
                // skipped so they do not repeat.
                if (!mMessageListManager.getMessageList().contains(message)) {
                    mMessageListManager.addMessage(message);
                }
            }

            @Override
            public void onNoticeMessageReceive(BaseMessageItemModel message) {
                // Notice messages are appended without the duplicate check applied to normal
                // messages.
                mMessageListManager.addMessage(message);
            }

            @Override
            public void onRemoteMessageReceive(BaseMessageItemModel message) {
                // Read receipt from the other side: its read id goes to the list manager to update
                // read markers.
                long readid = message.getRemoteReadID();
                mMessageListManager.updateReadStatus(readid);
            }

            @Override
            public void onEvaluateMessageReceive(BaseMessageItemModel message) {
                if (!mMessageListManager.getMessageList().contains(message)) {
                    mMessageListManager.addMessage(message);
                    // An evaluation message that was added then takes an id from the list through
                    // handleMessageId.
                    handleMessageId(message);
                }
            }

            @Override
            public void onRollBackMessageReceive(BaseMessageItemModel message) {
                if (!mMessageListManager.getMessageList().contains(message)) {
                    // A rollback arriving by polling passes false, while a rollback the user
                    // started in onMsgItemClick passes true.
                    mMessageListManager.rollbackMessageById(message.getId(), false);
                }
            }

            @Override
            public boolean isBackgroudWork() {
                // Lets the polling model know whether the app is in the background.
                return BackgroundUtil.isBackground();
            }
        });

        // Registers this conversation with the register manager. For feedback connection types the
        // cid is blanked, so the registration carries no recipient uid.
        mRegisterModel = new RegisterModel(mChatType,mToUid,connType,connTypeInfo);
        if (ChatType.Companion.isFeedBackConnectType(connType)){
            mRegisterModel.cid = "";
        }
        RegisterManager.getInstance().push(mRegisterModel);

        // Logged-out users and chats opened from the list only refresh the local badge. Otherwise
        // UnreadUtil fetches the count, and the callback set in initUnreadCount refreshes the
        // badge.
        if (TextUtils.isEmpty(LoginCommon.getUid()) || isFromList) {
            updateUnreadCount();
        } else {
            UnreadUtil.INSTANCE.getUnreadNum();
        }
    }

    /**
     * Merges a server config into mConfigModel field by field: a non-empty server value wins, and
     * an empty or null one keeps the current value. Example: server could_talk "" with current "1"
     * keeps "1"; server could_evaluate "1" with current "0" becomes "1". A null server config
     * leaves everything unchanged.
     */
    private void updateConfigModel(ChatConfigModel configModel){
        if (configModel==null) return;
        if (mConfigModel==null){
            mConfigModel=new ChatConfigModel();
        }
        mConfigModel.setCould_evaluate(getConfig(configModel.getCould_evaluate(),mConfigModel.getCould_evaluate()));
        mConfigModel.setCould_talk(getConfig(configModel.getCould_talk(),mConfigModel.getCould_talk()));
        mConfigModel.set_hidden_user_name(getConfig(configModel.is_hidden_user_name(),mConfigModel.is_hidden_user_name()));
        mConfigModel.set_hidden_avatar_image(getConfig(configModel.is_hidden_avatar_image(),mConfigModel.is_hidden_avatar_image()));
        mConfigModel.setCould_tap_avatar_image(getConfig(configModel.getCould_tap_avatar_image(),mConfigModel.getCould_tap_avatar_image()));
        mConfigModel.setCould_send_audio_message(getConfig(configModel.getCould_send_audio_message(),mConfigModel.getCould_send_audio_message()));
        mConfigModel.setCould_send_photo_message(getConfig(configModel.getCould_send_photo_message(),mConfigModel.getCould_send_photo_message()));
        mConfigModel.setCould_send_location_message(getConfig(configModel.getCould_send_location_message(),mConfigModel.getCould_send_location_message()));
        mConfigModel.setCould_use_knowledge(getConfig(configModel.getCould_use_knowledge(),mConfigModel.getCould_use_knowledge()));
        mConfigModel.setCould_send_product(getConfig(configModel.getCould_send_product(),mConfigModel.getCould_send_product()));
        mConfigModel.setCould_send_coupon(getConfig(configModel.getCould_send_coupon(),mConfigModel.getCould_send_coupon()));
        mConfigModel.setCould_enter_cuser_info(getConfig(configModel.getCould_enter_cuser_info(),mConfigModel.getCould_enter_cuser_info()));
        mConfigModel.setAvatar_url(getConfig(configModel.getAvatar_url(),mConfigModel.getAvatar_url()));
        mConfigModel.setCould_report_message(getConfig(configModel.getCould_report_message(),mConfigModel.getCould_report_message()));
        mConfigModel.setCould_show_read(getConfig(configModel.getCould_show_read(),mConfigModel.getCould_show_read()));
        mConfigModel.setCould_send_evaluate(getConfig(configModel.getCould_send_evaluate(),mConfigModel.getCould_send_evaluate()));
        mConfigModel.set_fromuser_official(getConfig(configModel.is_fromuser_official(),mConfigModel.is_fromuser_official()));
        mConfigModel.set_fromuser_vip(getConfig(configModel.is_fromuser_vip(),mConfigModel.is_fromuser_vip()));
        mConfigModel.setCould_rollback(getConfig(configModel.getCould_rollback(),mConfigModel.getCould_rollback()));
        mConfigModel.setCould_convert_to_self(getConfig(configModel.getCould_convert_to_self(),mConfigModel.getCould_convert_to_self()));
    }

    /**
     * Picks the new value unless it is null or empty. Example: ("", "1") gives "1", and ("0", "1")
     * gives "0".
     */
    private String getConfig(String configNew, String configOld){
        return TextUtils.isEmpty(configNew)?configOld:configNew;
    }

    /**
     * Requests one page of history. On the first load the anchor is "0". Later it is the first
     * non-"0" id in the list, or mLateliestMessageId when the top item still has no id, staying
     * "0" if that is empty. The reply arrives in the history callback built in initImMaster.
     */
    private void getHistoryMessageList() {
        String msgId = "0";
        if (!isFirstLoad && mMessageListManager.getMessageList().size() > 0) {
            isFirstLoad = false;
            if (TextUtils.isEmpty(mMessageListManager.getMessageList().get(0).getId())) {
                if (!TextUtils.isEmpty(mLateliestMessageId)) msgId = mLateliestMessageId;
            } else {
                msgId = getTopMessageId(mMessageListManager.getMessageList());
            }
        } else {
            isFirstLoad = true;
        }
        mImMaster.getHistoryMessageList(msgId);
    }

    /**
     * Returns the id of the first item, in list order, whose id is neither null nor "0". Example:
     * ids ["0", "52", "60"] give "52", and a list where every id is "0" or null gives "0".
     */
    public String getTopMessageId(List<BaseMessageItemModel> messageList) {
        String mlid = "0";
        for (BaseMessageItemModel messageItemModel : messageList
        ) {
            if (messageItemModel.getId() != null && !"0".equals(messageItemModel.getId())) {
                mlid = messageItemModel.getId();
                break;
            }
        }
        return mlid;
    }

    /**
     * Ends the pull-to-refresh indicator. It is called on every history and user-info outcome, so
     * the spinner does not stay visible after a failure.
     */
    private void onLoadComplete() {
        mMessageListManager.stopRefresh();
    }

    /**
     * Applies a send reply to the bubble it belongs to. A reply counts as success only when it has
     * a non-empty message id and the list is not empty. The bubble then gets that id, loses its
     * retry flag and takes the server's sender name and avatar. Any reply, even with a null
     * bubble, also settles a pending knowledge pick.
     */
    public void operateMessageResponseSuccess(MessageResponseModel messageResponseModel, BaseMessageItemModel lastSendMsg) {
        if (lastSendMsg != null) {
            if (messageResponseModel != null && !TextUtils.isEmpty(messageResponseModel.getMessage().id) &&
                    !mMessageListManager.isMessageListEmpty()) {
                mLateliestMessageId=messageResponseModel.getMessage().id;
                lastSendMsg.setNeedretry(false);
                lastSendMsg.setId(messageResponseModel.getMessage().id);
                lastSendMsg.getF_user().setUser_name(messageResponseModel.getMessage().f_user.user_name);
                lastSendMsg.getF_user().setUser_avatar(messageResponseModel.getMessage().f_user.user_avatar);
                if (messageResponseModel.getMessage().share!=null && !TextUtils.isEmpty(messageResponseModel.getMessage().share.getName())){
                    ShareUserFactory.getInstance().changeShareUser(messageResponseModel.getMessage().share);
                }
                // The sender avatar is stored in preferences and in MessageBuilder only when it
                // changed. initParam restores it on the next launch.
                if (TextUtils.isEmpty(MessageBuilder.INSTANCE.getChatAvatarUrl()) ||
                        !MessageBuilder.INSTANCE.getChatAvatarUrl().equals(lastSendMsg.getF_user().getUser_avatar())) {
                    ConfigUtility.INSTANCE.putString(this, MessageBuilder.INSTANCE.getCHAT_AVATAR_URL(), lastSendMsg.getF_user().getUser_avatar());
                    MessageBuilder.INSTANCE.setChatAvatarUrl(lastSendMsg.getF_user().getUser_avatar());
                }
                // Same caching rule for the sender name.
                if (TextUtils.isEmpty(MessageBuilder.INSTANCE.getChatName()) ||
                        !MessageBuilder.INSTANCE.getChatName().equals(lastSendMsg.getF_user().getUser_name())) {
                    ConfigUtility.INSTANCE.putString(this, MessageBuilder.INSTANCE.getCHAT_NMAE(), lastSendMsg.getF_user().getUser_name());
                    MessageBuilder.INSTANCE.setChatName(lastSendMsg.getF_user().getUser_name());
                }
            } else {
                // A reply without an id marks the bubble for retry, but only while the list holds
                // messages, and reports a send failure.
                if (!mMessageListManager.isMessageListEmpty()) lastSendMsg.setNeedretry(true);
                ClickEventController.sendMessageFail(lastSendMsg.getType() + "", "msgid为空", trigger);
                Toast.makeText(this, R.string.send_failed, Toast.LENGTH_SHORT).show();
            }
            // Redraws the list so the new id or retry flag shows.
            mMessageListManager.notifyDataChange();
        }
        if (knowledgeEvent != null) {
            // The dialogue ids currently in the list are recorded with the pending knowledge
            // keyword and id, and then the pick is dropped so it is recorded only once.
            String dialyogueIds = KnowledgeListManager.Companion.getInstance().getDialogueIdList(mMessageListManager.getMessageList());
            IMOperateUtil.addKnowledgeMatchIdList(knowledgeEvent.getKeyword(), knowledgeEvent.getKnowledgeId(), dialyogueIds);
            knowledgeEvent = null;
        }
    }

    /**
     * Handles a failed send: the bubble is flagged for retry while the list holds messages, the
     * failure is reported, and a toast is shown.
     */
    public void operateMessageResponseFailed(VolleyError volleyError, BaseMessageItemModel lastSendMsg) {
        if (!mMessageListManager.isMessageListEmpty()) {
            lastSendMsg.setNeedretry(true);
            mMessageListManager.notifyDataChange();
        }

        if (volleyError != null) {
            // Server errors of type MBaseVolleyError report and show their own message, or the
            // default failure text when it is empty, and return early so only one toast appears.
            if (volleyError instanceof MBaseVolleyError) {
                ClickEventController.sendMessageFail(lastSendMsg.getType() + "", ((MBaseVolleyError) volleyError).getRm(), trigger);
                String rm = ((MBaseVolleyError) volleyError).getRm();
                if (TextUtils.isEmpty(rm)) {
                    Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, rm, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            ClickEventController.sendMessageFail(lastSendMsg.getType() + "", volleyError.toString(), trigger);
        }
        // Default toast for other errors and for a null error.
        Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the editor manager, which handles the requests it started.
        mImEditorManager.onEditorResult(requestCode,resultCode,data);
    }

    /**
     * Uploads one image file and reconciles the bubble with the reply, following the same success
     * rule as text sends. Unlike operateMessageResponseSuccess, it does not cache the sender name
     * or avatar and does not touch knowledge picks.
     */
    private void uploadImage(String filePath, BaseMessageItemModel baseMessageItemModel) {
        UploadImgRequestModel mUploadImgRequestModel = MessageRequestBuilder.INSTANCE.buildUploadRequestModel(isB, mToUid, connType, connTypeInfo);
        // The callback is an inner class of the ChatMaster instance, so mImMaster must already
        // exist; requireNonNull throws NullPointerException otherwise.
        ChatMaster.IMHttpCallBackWithEventReport<UploadImgRequestDataModel, UploadImgResponseModel> cb = Objects.requireNonNull(mImMaster).new IMHttpCallBackWithEventReport<UploadImgRequestDataModel, UploadImgResponseModel>(mUploadImgRequestModel, UploadImgResponseModel.class) {
            @Override
            public void onImResponse(UploadImgRequestDataModel eventObject, UploadImgResponseModel responseModel) {
                super.onImResponse(eventObject, responseModel);
                if (responseModel != null && !TextUtils.isEmpty(responseModel.getMessage().id) &&
                        !mMessageListManager.isMessageListEmpty()) {
                    mLateliestMessageId = responseModel.getMessage().id;
                    baseMessageItemModel.setNeedretry(false);
                    baseMessageItemModel.setId(responseModel.getMessage().id);
                    baseMessageItemModel.getF_user().setUser_name(responseModel.getMessage().f_user.user_name);
                    baseMessageItemModel.getF_user().setUser_avatar(responseModel.getMessage().f_user.user_avatar);
                    if (responseModel.getMessage().share!=null && !TextUtils.isEmpty(responseModel.getMessage().share.getName())){
                        ShareUserFactory.getInstance().changeShareUser(responseModel.getMessage().share);
                    }
                } else {
                    if (!mMessageListManager.isMessageListEmpty()) baseMessageItemModel.setNeedretry(true);
                    // The failure report takes the message type from the upload request body.
                    ClickEventController.sendMessageFail((((UploadImgRequestDataModel) mUploadImgRequestModel.getRequestData().getBody()).getMessage().getType()) + "", "msgid为空", IMChatActivity.this.trigger);
                    Toast.makeText(IMChatActivity.this, R.string.send_failed, Toast.LENGTH_SHORT).show();
                }
                mMessageListManager.notifyDataChange();
            }

            @Override
            public void onImErrorResponse(VolleyError error) {
                super.onImErrorResponse(error);
                if (!mMessageListManager.isMessageListEmpty()) {
                    baseMessageItemModel.setNeedretry(true);
                }
                // Error path: it sets the retry flag under the same non-empty list rule, then
                // reports, shows a toast and redraws.
                ClickEventController.sendMessageFail((((UploadImgRequestDataModel) mUploadImgRequestModel.getRequestData().getBody()).getMessage().getType()) + "", "msgid为空", IMChatActivity.this.trigger);
                Toast.makeText(IMChatActivity.this, R.string.send_failed, Toast.LENGTH_SHORT).show();
                mMessageListManager.notifyDataChange();
            }
        };
        // Queues a multipart request that sends the file at filePath and calls back into cb.
        Melon.add(new ImMutipartRequest(filePath, cb));
    }

    public void updateUnreadCount(){
        // The unread manager computes and shows the badge count.
        mImUnreadManager.updateUnreadCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the start of a touch is checked. A press outside the keyboard view, while some view
        // has focus, hides both the soft input and the keyboard panel; the event is then
        // dispatched as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isNotInView(mImEditorManager.getKeyboardView(), event) && v != null) {
                mImEditorManager.hideSoftInput(v.getWindowToken());
                mImEditorManager.getKeyboardView().hideKeyboardPanel();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Tests whether a touch lies outside the view's rectangle in window coordinates, with strict
     * bounds. Example: a view at (0, 1500) sized 1080x600 gives y=1400 outside (true) and y=1700
     * inside (false). A null view gives false, so nothing is hidden.
     */
    private boolean isNotInView(View view, MotionEvent event) {
        if (view != null) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击位置在键盘区域内，不收起键盘。
                return false;
            } else {

                return true;
            }
        }
        return false;
    }

    /**
     * Scans the list from its last index down to 0 and assigns every non-empty id it meets to
     * message, so the id left is that of the earliest item with a non-empty id. An empty list
     * leaves message unchanged.
     */
    public void handleMessageId(BaseMessageItemModel message) {
        if (!mMessageListManager.isMessageListEmpty()) {
            for (int i = mMessageListManager.getMessageListSize() - 1; i >= 0; i--) {
                BaseMessageItemModel messageItemModel = mMessageListManager.getMessageList().get(i);
                if (messageItemModel != null){
                    if (!TextUtils.isEmpty(messageItemModel.getId())) {
                        message.setId(messageItemModel.getId());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open customer panel, then lets the editor consume it, for example
        // to close a panel, and only then leaves the screen.
        if (mImCustomerInfoManger.isVisiable()){
            mImCustomerInfoManger.setVisiable(false);
            return;
        }
        if (mImEditorManager.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }

    /**
     * Builds the ChatMaster with the three callbacks and starts the load chain: user info, then
     * addRobotMessage, then either history followed by polling or polling directly.
     */
    private void initImMaster() {
        ChatMaster.IMUserInfoCallback userInfoCallback = new ChatMaster.IMUserInfoCallback() {
            @Override
            public void onSuccess(UserInfoResponseModel model) {
                mConnModel = model;
                // The user-info reply is stored for later use, and the list manager receives it
                // before any message is added.
                if (mConnModel != null) {
                    mMessageListManager.setUserInfo(mConnModel);
                    if (mConnModel.getUser() != null) {
                        List<UserInfoResponseModel.ActionList> actionLists = mConnModel.getUser().getAction_list();
                        // The server config is merged, and the editor, convert manager and title
                        // are updated, only when the reply lists actions. With no actions the
                        // config stays as the intent gave it and the tip bar is hidden.
                        if (actionLists != null && actionLists.size() > 0) {
                            updateConfigModel(mConnModel.getUser().getConfig());
                            mImEditorManager.handleAssistantFunction(mConfigModel);
                            mImConvertManager.setConfig(mConfigModel);
                            setNavigationData(mConnModel);
                            for (int i = 0; i < actionLists.size(); i++) {
                                // Once an action with cmd "request_history" is found, hasHistory
                                // stays true for the rest of the loop.
                                if (!hasHistory) {
                                    hasHistory = actionLists.get(i).getCmd().equals("request_history");
                                }
                            }
                        } else {
                            mImTipManager.setTipVisiable(View.GONE);
                        }
                        // Runs for every reply with a user. It adds the robot greeting and then
                        // starts history loading or polling, so the screen depends on it to begin
                        // receiving messages.
                        addRobotMessage(mConnModel);
                        setMenuData(mConnModel);
                        if (model.getUser().getC_user()!=null && !TextUtils.isEmpty(model.getUser().getC_user().getUid())){
                            // Cancels the system notification whose id is the hash code of the
                            // customer uid.
                            int mNotificationId = model.getUser().getC_user().getUid().hashCode();
                            NotificationManagerCompat.from(IMChatActivity.this).cancel(mNotificationId);
                        }
                    }
                    // The list receives the config in every success case, merged or not.
                    mMessageListManager.updateChatConfig(mConfigModel);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Network failure on user info: a long toast is shown and the refresh indicator
                // stops; polling never starts in this case.
                Toast toast = Toast.makeText(IMChatActivity.this, "", Toast.LENGTH_LONG);
                toast.setText("网络异常，请重试");
                toast.show();
                onLoadComplete();
                volleyError.printStackTrace();
            }
        };

        ChatMaster.IMHistoryCallback historyCallback = new ChatMaster.IMHistoryCallback() {
            @Override
            public void onSuccess(HistoryResponseModel responseModel) {
                // The refresh indicator stops before parsing, so an empty or failed parse still
                // ends it.
                onLoadComplete();
                if (responseModel != null) {
                    List<BaseMessageItemModel> list = MessageParser.INSTANCE.parseMessageList(responseModel.getMessage());
                    if (list != null && list.size() > 0) {
                        mFileManager.checkFileIsDownloaded(list);
                        // Parsed pages are first checked for already-downloaded files, then added
                        // with isFirstLoad, which tells the list how to place the page.
                        mMessageListManager.addMessageList(list,isFirstLoad);
                    }
                    // Only the first history reply scrolls to the bottom, adds the one-time line
                    // data and starts polling. Later pull-to-refresh pages skip this.
                    if (isFirstLoad) {
                        mMessageListManager.scrollToBottom();
                        setMessageLineData();
                        startPolling();
                        isFirstLoad = false;
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Toast.makeText(IMChatActivity.this, "获取会话失败，请确认网络正常之后重试", Toast.LENGTH_SHORT).show();
                onLoadComplete();
            }
        };

        ChatMaster.IMSendMessageCallback sendMessageCallback = new ChatMaster.IMSendMessageCallback() {
            @Override
            public void onSuccess(MessageResponseModel messageResponseModel, BaseMessageItemModel lastSendMessage) {
                operateMessageResponseSuccess(messageResponseModel, lastSendMessage);
            }

            @Override
            public void onError(VolleyError volleyError,BaseMessageItemModel lastSendMessage) {
                operateMessageResponseFailed(volleyError, lastSendMessage);
            }
        };

        // The builder receives the intent values; getUserInfo sends the first request, and
        // everything else follows from its callback.
        mImMaster = new ChatMaster.Builder().setContext(trigger).setType(mChatType).setCid(mToUid).setIsB(isB).setConnType(connType).setConnTypeInfo(connTypeInfo)
                .registUserInfoCallback(userInfoCallback).registHistoryCallback(historyCallback).registSendMessageCallback(sendMessageCallback).build();
        mImMaster.getUserInfo();

    }

    /**
     * Adds the inject and share entries at most once. It is reached from the first history reply
     * and from the no-history path, and the flag stops a second run.
     */
    private void setMessageLineData(){
        if(!isSetMessageLineData){
            isSetMessageLineData = true;
            setInjectData();
            setShareData();
        }
    }

    private boolean isSetMessageLineData = false;

    /**
     * Adds a local inject message for the first action with cmd "inject" and then stops. When the
     * list is not empty, the message takes the current last message's id.
     */
    private void setInjectData(){
        if (mConnModel!=null && mConnModel.getUser()!=null && mConnModel.getUser().getAction_list()!=null){
            for (UserInfoResponseModel.ActionList actionList:mConnModel.getUser().getAction_list()
            ) {
                if (!TextUtils.isEmpty(actionList.getCmd()) && "inject".equals(actionList.getCmd())){
                    InjectMessageModel injectMessageModel = MessageBuilder.INSTANCE.getInjectMessageModel(mSendUid,actionList);
                    if (mMessageListManager.getMessageList().size()>0){
                        injectMessageModel.setId(mMessageListManager.getLastMessage().getId());
                    }
                    mMessageListManager.addMessage(injectMessageModel);
                    return;
                }
            }
        }
    }

    /**
     * Shows the intent's share payload as a local bubble and sends it; replies go through the send
     * callback.
     */
    private void setShareData(){
        if (mShareMessageRequestModel!=null){
            BaseMessageItemModel shareModel = MessageBuilder.INSTANCE.buildShareMessageModel(mShareMessageRequestModel);
            mMessageListManager.addMessage(shareModel);
            mImMaster.sendShareMessage(mShareMessageRequestModel,shareModel);
        }
    }

    /**
     * Finishes the user-info step. For feedback connection types, isB "1" keeps the logged-in
     * sender, and any other value makes both sender and recipient the customer uid. The robot
     * greeting is added only when its notice text is non-empty.
     */
    public void addRobotMessage(UserInfoResponseModel model) {
        if (model == null) return;
        if (ChatType.Companion.isFeedBackConnectType(connType)) {
            if ("1".equals(isB)) {
                mSendUid = LoginCommon.getUid();
            } else {

                mSendUid = model.getUser().getC_uid();
                mToUid = model.getUser().getC_uid();
            }
        }
        IMMessageItemModel messageItemModel = model.getUser().getRobot();
        if (messageItemModel != null) {
            BaseMessageItemModel robotMessage = MessageParser.INSTANCE.parseMessageModel(messageItemModel);
            if (!TextUtils.isEmpty(robotMessage.getNotice().getText())) mMessageListManager.addMessage(robotMessage);
        }
        // With history, polling waits for the first history reply. Without it, line data is added
        // and polling starts now, from the config's max_id when that is provided.
        if (hasHistory) {
            getHistoryMessageList();
        } else {
            setMessageLineData();
            onLoadComplete();
            if (model.getUser().getConfig()!=null && model.getUser().getConfig().getMax_id()!=null){
                mMaxId= model.getUser().getConfig().getMax_id();
            }
            startPolling();
        }
    }

    /**
     * Shows the menu bar with the server menu when the list is non-empty, and hides it otherwise.
     */
    private void setMenuData(UserInfoResponseModel model) {
        if (model.getUser().getMenu() != null && model.getUser().getMenu().size() > 0) {
            mMenuManager.setVisiable(View.VISIBLE);
            mMenuManager.setMenuList(model.getUser().getMenu());
        } else {
            mMenuManager.setVisiable(View.GONE);
        }
    }

    /**
     * Wires the title bar. Left closes this screen through the activity manager, right opens the
     * customer panel and reports the click, and the right text opens the scoring screen.
     */
    private void attachNavigationManager() {
        View rootView = findViewById(R.id.title_bar);
        mImNavigationManager = ImManagerFactory.INSTANCE.buildNavigationManager(rootView);
        mImNavigationManager.setChatType(connType);
        mImNavigationManager.setCallback(new ImNavigationManager.Callback() {
            @Override
            public void onLeftBtnClick() {
                MfwActivityManager.getInstance().popSingle(IMChatActivity.this);
            }

            @Override
            public void onRightBtnClick() {
                mImCustomerInfoManger.setVisiable(true);
                ChatEventReport.INSTANCE.sendHeaderClickEvent(IMChatActivity.this,exposureManager.getCycleId(), trigger);
            }

            @Override
            public void onRightTextClick() {
                IMScoreActivity.launch(IMChatActivity.this,connType,connTypeInfo,trigger);// 评价客服
            }
        });
        mImNavigationManager.manage();
    }

    /**
     * Fills the title and the official badge only when a title is given; the badge shows when the
     * customer user's is_fromuser_official is 1. The evaluate text shows when could_evaluate is
     * "1". The right icon changes only when could_enter_cuser_info is non-empty, and is visible
     * only for "1".
     */
    private void setNavigationData(UserInfoResponseModel model){
        if (!TextUtils.isEmpty(model.getUser().getTitle())) {
            mImNavigationManager.setTitle(model.getUser().getTitle());
            if (model.getUser().getC_user() != null && model.getUser().getC_user().is_fromuser_official() == 1){
                mImNavigationManager.setLevelVisiable(View.VISIBLE);
                mImNavigationManager.setLevel("官方",45);
            }else {
                mImNavigationManager.setLevelVisiable(View.GONE);
            }
        }
        if ("1".equals(mConfigModel.getCould_evaluate())) {
            mImNavigationManager.setRightTextVisiable(View.VISIBLE);
            mImNavigationManager.setRightText("评价客服");
        } else {
            mImNavigationManager.setRightTextVisiable(View.GONE);
        }
        if (!TextUtils.isEmpty(mConfigModel.getCould_enter_cuser_info())) {
            mImNavigationManager.setRightIVVisiable(mConfigModel.getCould_enter_cuser_info().equals("1") ? View.VISIBLE : View.GONE);
        }
    }

    private void attachTipManager() {
        View rootView = findViewById(R.id.im_tips_layout);
        mImTipManager = ImManagerFactory.INSTANCE.buildTipManager(rootView);
        mImTipManager.setCallback(new ImTipManager.Callback() {
            @Override
            public void onTipClick() {

            }

            @Override
            public void onCloseIVClick() {
                // Closing the tip only hides the tip view.
                mImTipManager.setTipVisiable(View.GONE);
            }
        });
        mImTipManager.manage();
    }

    /**
     * Wires the unread badge. A click reports an event and returns to the conversation list of the
     * matching kind, popping back to it when it is already open or opening the message page and
     * finishing this screen otherwise.
     */
    private void attachUnreadManager() {
        View rootView = findViewById(R.id.float_view);
        mImUnreadManager = ImManagerFactory.INSTANCE.buildUnreadManager(rootView);
        // Any isB value other than "0", including null, counts as true here.
        mImUnreadManager.setIsB(!"0".equals(isB));
        mImUnreadManager.setCallback(new ImUnreadManager.Callback() {
            @Override
            public void onUnreadClick() {
                ChatEventReport.INSTANCE.sendUnreadClickEvent(IMChatActivity.this,exposureManager.getCycleId(), trigger);
                // isB "1" goes back to IMConversationActivity, and any other value goes back to
                // IMConversationSingleActivity.
                if ("1".equals(isB)) {
                    if (MfwActivityManager.getInstance().exist(IMConversationActivity.class)) { // 清除掉聊天室上面的列表
                        MfwActivityManager.getInstance().popToClass(IMConversationActivity.class);
                    } else {
                        ImSdk.getInstance().getUrlJump().onJump(IMChatActivity.this, PageUtils.INSTANCE.getPageUri("消息"),trigger);
                        finish();
                    }
                } else {
                    if (MfwActivityManager.getInstance().exist(IMConversationSingleActivity.class)) { // 清除掉聊天室上面的列表
                        MfwActivityManager.getInstance().popToClass(IMConversationSingleActivity.class);
                    } else {
                        ImSdk.getInstance().getUrlJump().onJump(IMChatActivity.this, PageUtils.INSTANCE.getPageUri("消息"),trigger);
                        finish();
                    }
                }
            }
        });
        mImUnreadManager.manage();
    }

    /**
     * Wires the message list. Pull-to-refresh loads older history, a tap on a message requests its
     * rollback, retry resends a failed bubble, re-edit puts text back in the editor, and
     * suggestions send or open content.
     */
    private void attachMessageListManager(){
        // A default config is made when the intent gave none, so the list registers against a
        // non-null instance that updateConfigModel later fills in.
        if (mConfigModel ==null) mConfigModel=new ChatConfigModel();
        RefreshLoadRecyclerView rootView = (RefreshLoadRecyclerView) findViewById(R.id.list);
        mMessageListManager = ImManagerFactory.INSTANCE.buildMessageListManager(rootView);
        mMessageListManager.setChatInfo(mChatType,trigger);
        mMessageListManager.registerMessagesWhitChatConfig(mConfigModel);
        mMessageListManager.setCallback(new ImMessageListManager.Callback() {
            @Override
            public void onRefresh() {
                getHistoryMessageList();
            }

            @Override
            public void onMsgItemClick(BaseMessageItemModel messageItemModel) {
                // Sends a rollback request for the tapped message using its id and timestamp.
                IMOperateUtil.rollback(isB, messageItemModel.getId(), messageItemModel.getTimestamp(), mToUid, connType, connTypeInfo, new IMOperateUtil.OnImResponseListener<MessageResponseModel>() {

                    @Override
                    public void onSuccess(MessageResponseModel model) {
                        // A reply id of "-1" means the rollback failed; its msgerror is shown, or
                        // a default text when that is empty.
                        if (TextUtils.equals("-1", model.getMessage().id)) {
                            MfwToast.show(!TextUtils.isEmpty(model.getMessage().msgerror) ? model.getMessage().msgerror : "消息撤回失败请重试");
                        }
                        if (model.getMessage().id != null) {
                            mMessageListManager.rollbackMessageById(model.getMessage().id,true);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        if (LoginCommon.DEBUG) {
                            Logger.debug("Rollback", "volleyError" + volleyError.toString());
                        }
                        Toast.makeText(IMChatActivity.this, "消息撤回失败请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onRetry(final int position) {
                // Resends the bubble at position after a bounds check. Example: with 5 messages,
                // position 5 or -1 returns at once. The retry flag is cleared and the list redrawn
                // first, so the bubble shows as pending until the reply sets the flag again.
                if (!(mMessageListManager.getMessageListSize() > position
                        && position >= 0)) return;
                // 重发消息
                BaseMessageItemModel messageItemModel = mMessageListManager.getMessageList().get(position);
                messageItemModel.setNeedretry(false);
                mMessageListManager.notifyDataChange();
                MessageRequestModel messageRequestModel = null;
                // Type 1 is text, 2 image (re-uploaded from its local path), 3 location and 5
                // audio (duration only). Other types send nothing but are still reported as a
                // resend.
                switch (messageItemModel.getType()){
                    case 1:
                        TextMessageModel textMessageItemModel=(TextMessageModel)messageItemModel;
                        switch (mChatType){
                            case 0:
                                messageRequestModel =MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel(isB, "", textMessageItemModel.getText(), connType, connTypeInfo);
                                break;
                            case 1:
                                messageRequestModel =MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel(isB, mToUid, textMessageItemModel.getText(), connType, connTypeInfo);
                                break;
                        }
                        mImMaster.sendMessage(messageRequestModel,messageItemModel);
                        break;
                    case 2:
                        ImageMessageModel imageMessageItemModel=(ImageMessageModel)messageItemModel;
                        uploadImage(imageMessageItemModel.getImage().getLocalimg(),messageItemModel);
                        break;
                    case 3:
                        LocationMessageModel locationItemModel=(LocationMessageModel)messageItemModel;
                        // Location resends always use mToUid, whatever the chat type.
                        messageRequestModel = MessageRequestBuilder.INSTANCE.buildLocationMessageRequestModel(isB, mToUid, locationItemModel.getLat(), locationItemModel.getLng(), connType, connTypeInfo);
                        mImMaster.sendMessage(messageRequestModel,messageItemModel);
                        break;
                    case 5:
                        AudioMessageModel audioMessageItemModel = (AudioMessageModel) messageItemModel;
                        switch (mChatType){
                            case 0:
                                messageRequestModel = MessageRequestBuilder.INSTANCE.buildAudioMessageRequestModel(isB, "", audioMessageItemModel.getDuration(), connType, connTypeInfo);
                                break;
                            case 1:
                                messageRequestModel = MessageRequestBuilder.INSTANCE.buildAudioMessageRequestModel(isB, mToUid, audioMessageItemModel.getDuration(), connType, connTypeInfo);
                                break;
                        }
                        mImMaster.sendMessage(messageRequestModel,messageItemModel);
                        break;
                }
                ClickEventController.sendMessageResend(mMessageListManager.getMessageList().get(position).getType() + "",trigger);
            }

            @Override
            public void onReedit(String text) {
                if (!TextUtils.isEmpty(text))
                    mImEditorManager.rollbackClick(text);
            }

            @Override
            public void onSuggestClick(DataModel dataModel) {
                // Suggestion types: 0 sends the title as a robot message, 1 opens its data as a
                // link, and 3 sends its data as text. For chat type 0, the suggestion data is also
                // put into the request content.
                if (dataModel.getType() == 0) { // 常见问题回复
                    String title_text = dataModel.getTitle();
                    RobotMessageModel robotMessageItemModel = MessageBuilder.INSTANCE.buildRobotMessageModel(mSendUid, title_text);
                    mMessageListManager.addMessage(robotMessageItemModel);
                    MessageRequestModel messageRequestModel = null;
                    switch (mChatType) {
                        case 0:
                            messageRequestModel = MessageRequestBuilder.INSTANCE.buildRobotMessageRequestModel(isB, "", title_text, connType, connTypeInfo);
                            ((IMCommonRequestDataModel) messageRequestModel.getRequestData().getBody()).getMessage().getContent().setData(dataModel.getData());
                            break;
                        case 1:
                            messageRequestModel = MessageRequestBuilder.INSTANCE.buildRobotMessageRequestModel(isB, mToUid, title_text, connType, connTypeInfo);
                            break;
                    }
                    mImMaster.sendMessage(messageRequestModel, robotMessageItemModel);
                } else if (dataModel.getType() == 1) {   // 链接
                    // The trigger is cloned so the jump does not change this screen's trigger.
                    UrlJump.parseUrl(IMChatActivity.this, dataModel.getData(),trigger.clone());
                } else if (dataModel.getType() == 3) {  // 回复
                    String text= dataModel.getData();
                    BaseMessageItemModel messageItemModel = MessageBuilder.INSTANCE.buildTextMessageModel(mSendUid,text);
                    mMessageListManager.addMessage(messageItemModel);
                    MessageRequestModel messageRequestModel = null;
                    switch (mChatType) {
                        case 0:
                            messageRequestModel = MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel(isB, "", text, connType, connTypeInfo);
                            ((IMCommonRequestDataModel) messageRequestModel.getRequestData().getBody()).getMessage().getContent().setData(dataModel.getData());
                            break;
                        case 1:
                            messageRequestModel=MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel(isB, mToUid, text, connType, connTypeInfo);
                            break;
                    }
                    mImMaster.sendMessage(messageRequestModel, messageItemModel);
                }
            }
        });
        mMessageListManager.manage();
    }

    /**
     * Wires the customer info panel with this recipient and a cloned trigger, and lends it the
     * screen's exposure manager.
     */
    private void attachCustomerInfoManager(){
        View rootView = findViewById(R.id.user_info_layout);
        mImCustomerInfoManger = ImManagerFactory.INSTANCE.buildCustomerInfoManager(rootView);
        mImCustomerInfoManger.setChatInfo(getSupportFragmentManager(),mToUid,preTriggerModel,trigger.clone());
        mImCustomerInfoManger.setExposureCallback(new ImCustomerInfoManager.Callback() {
            @Override
            public ExposureManager getExposureManager() {
                return exposureManager;
            }
        });
        mImCustomerInfoManger.manage();

    }

    /**
     * Wires the keyboard editor. Each send callback appends a local bubble first and then sends,
     * so the message shows before the server answers.
     */
    private void attachEditorManager() {
        IMKeyboardView rootView = (IMKeyboardView) findViewById(R.id.keyboard);
        mImEditorManager = ImManagerFactory.INSTANCE.buildEditorManager(rootView);
        mImEditorManager.setChatInfo(mToUid,trigger);
        mImEditorManager.setCallback(new ImEditorManager.Callback() {

            @Override
            public void onSendText(String text) {
                BaseMessageItemModel textMessageItemModel = MessageBuilder.INSTANCE.buildTextMessageModel(mSendUid,text);
                mMessageListManager.addMessage(textMessageItemModel);
                MessageRequestModel messageRequestModel = null;
                switch (mChatType) {
                    case 0:
                        messageRequestModel = MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel(isB, "", text, connType, connTypeInfo);
                        break;
                    case 1:
                        messageRequestModel = MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel(isB, mToUid, text, connType, connTypeInfo);
                        break;
                }
                // The null check skips sending when the chat type is neither 0 nor 1; the local
                // bubble is still added.
                if (messageRequestModel!=null){
                    mImMaster.sendMessage(messageRequestModel,textMessageItemModel);
                }
            }

            @Override
            public void onSendPicture(Uri originalUri, String text) {
                // A null Uri becomes "" for the bubble; the upload itself uses the text argument
                // as the file path.
                String locatUri = (originalUri != null) ? originalUri.toString() : "";
                BaseMessageItemModel imageMessageModel = MessageBuilder.INSTANCE.buildImageMessageModel(mSendUid,locatUri,text);
                mMessageListManager.addMessage(imageMessageModel);
                uploadImage(text, imageMessageModel);
            }

            @Override
            public void onSendPictures(List<? extends PhotoPickerView.PhotoModel> photoPickerModels) {
                // Each picked photo gets its own bubble and its own upload, in pick order.
                for (PhotoPickerView.PhotoModel photoPickerModel : photoPickerModels
                ) {
                    BaseMessageItemModel imageMessageItemModel = MessageBuilder.INSTANCE.buildImageMessageModel(mSendUid,"",photoPickerModel.getUrl());
                    mMessageListManager.addMessage(imageMessageItemModel);
                    uploadImage(photoPickerModel.getUrl(), imageMessageItemModel);
                }

            }

            @Override
            public void onSendLocation(Double lat, Double lng) {
                BaseMessageItemModel locationMessageItemModel = MessageBuilder.INSTANCE.buildLocationMessageModel(mSendUid,lat, lng);
                mMessageListManager.addMessage(locationMessageItemModel);
                // Location requests always use mToUid, whatever the chat type.
                MessageRequestModel messageRequestModel = MessageRequestBuilder.INSTANCE.buildLocationMessageRequestModel(isB, mToUid, lat, lng, connType, connTypeInfo);
                mImMaster.sendMessage(messageRequestModel,locationMessageItemModel);
            }

            @Override
            public void onKeybordHeightChange() {
                // Keeps the newest message visible when the keyboard height changes.
                mMessageListManager.scrollToBottom();
            }

            @Override
            public Context getContext() {
                return IMChatActivity.this;
            }

            @Override
            public void onClickKnowledge() {
                Intent intent = new Intent(getApplicationContext(), KnowledgeActivity.class);
                startActivity(intent);
                ClickEventController.sendImChatDetailClickEvent(IMChatActivity.this,"知识库|入口按钮","tab_klb","x","","","","","","",exposureManager.getCycleId(),trigger);
            }

            @Override
            public boolean isDestory() {
                // Lets the editor check whether this activity is already destroyed before it acts.
                return isDestroyed();
            }
        });
        mImEditorManager.manage();
    }

    /**
     * Wires the menu bar. Type 1 adds a local notice, 0 opens the content as a link, and 2
     * requests the coupon menu. Any unread item is first marked read locally and then reported by
     * its id.
     */
    private void attatchMenuManager(){
        View rootView = findViewById(R.id.im_menu);
        mMenuManager = ImManagerFactory.INSTANCE.buildMenuManager(rootView);
        mMenuManager.setCallback(new ImMenuManager.Callback() {
            @Override
            public void onMenuClick(UserInfoResponseModel.Menu menuItemModel) {

                if (menuItemModel != null) {
                    if(menuItemModel.getType() == 1){
                        NoticeMessageModel noticeMessageItemModel = MessageBuilder.INSTANCE.buildNoticeMessageModel("",menuItemModel.getTitle());
                        mMessageListManager.addMessage(noticeMessageItemModel);
                    }else if(menuItemModel.getType() == 0){
                        UrlJump.parseUrl(getContext(), menuItemModel.getContent(),trigger);
                    }else if (menuItemModel.getType() == 2){
                        IMOperateUtil.getCouponMenu(String.valueOf(connType),connTypeInfo);
                    }
                    if (menuItemModel.is_unread()==1){
                        menuItemModel.set_unread(0);
                        mMenuManager.notifyDataSetChanged();
                        IMOperateUtil.menuReaded("" + menuItemModel.getId());
                    }
                }
            }

            @Override
            public Context getContext() {
                return IMChatActivity.this;
            }
        });
        mMenuManager.manage();
    }

    private void attachFileManager(){
        mFileManager = ImManagerFactory.INSTANCE.buildFileManager();
        mFileManager.manage();
    }

    /**
     * Wires the hand-over view. On success the keyboard is shown again and the view hidden; on
     * failure the server message is shown.
     */
    private void attachConvertManager() {
        View rootView = findViewById(R.id.view_im_convert_self);
        mImConvertManager = ImManagerFactory.INSTANCE.buildConvertManager(rootView);
        mImConvertManager.setCallback(new ImConverManager.Callback() {
            @Override
            public void onConvertSuccess() {
                MfwToast.show("已成功转给自己");
                mImEditorManager.getKeyboardView().setVisibility(View.VISIBLE);
                mImConvertManager.hideConvertView();
            }

            @Override
            public void onConvertFail(String message) {
                MfwToast.show(message);
            }

            @Override
            public String getCustomerUid() {
                // The hand-over targets the current recipient uid, which may have changed in
                // addRobotMessage.
                return mToUid;
            }
        });
        mImConvertManager.manage();
    }


    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread(IMUserUnreadEvent event) {
        // A null event is ignored; otherwise the badge is refreshed.
        if(event == null)
            return;
        updateUnreadCount();
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread(IMKnowledgeSelectEvent event) {
        // A selected knowledge item replaces the editor content with its title, while a
        // KnowledgeEvent below appends it.
        BaseKnowledgeBaseResponseModel.KnowledgeData knowledgeModel = event.getKnowledgeModel();
        if (knowledgeModel != null) {
            mImEditorManager.setEditorContent(knowledgeModel.getTitle());
        }
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread(KnowledgeEvent event) {
        // The pick is kept until the next send reply records it, and its title is appended to the
        // editor. The report marks whether it came from search.
        knowledgeEvent = event;
        mImEditorManager.appendEditorContent(event.getTitle());
        ClickEventController.sendImChatDetailClickEvent(IMChatActivity.this,"知识库_弹窗","float_klbdetail",event.isFromSearch() ? "x0" : "x1" , event.getTitle(),event.isFromSearch() ? "search" : "detail",event.getKeyword(),event.getKnowledgeId()+"","","",exposureManager.getCycleId(),trigger);
    }

    /**
     * Claims the tapped coupon. A reply with a non-empty message adds it as a local notice; errors
     * are ignored.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onCouponClick(IMCouponClickEvent event) {
        final CouponMessageModel.Coupon couponItemModel = event.getCoupon();
        if (couponItemModel != null) {
            IMOperateUtil.getCoupon(String.valueOf(connType), connTypeInfo, couponItemModel.getCoupon_id(), new IMOperateUtil.OnImResponseListener<GetCouponResponseModel>() {
                @Override
                public void onSuccess(GetCouponResponseModel model) {
                    if (model != null && !TextUtils.isEmpty(model.getCoupon().getMsg())) {
                        NoticeMessageModel noticeMessageItemModel = MessageBuilder.INSTANCE.buildNoticeMessageModel(mSendUid, model.getCoupon().getMsg());
                        mMessageListManager.addMessage(noticeMessageItemModel);
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {

                }
            });
        }
    }

    /**
     * Turns a product event into a share message: it builds share data with the product fields, a
     * share link made from the sales id and the discount with a suffix, shows it locally and sends
     * it. It also replaces mShareMessageRequestModel.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onProductClick(IMSendProductEvent event) {
        QueryProductResponseModel.Products productItemModel = event.getProductModel();
        if (productItemModel != null) {
            String url = "http://m.travel-app.example/nb/public/sharejump.php?type=9&id=" + productItemModel.getSales_id();
            ShareMessageRequestDataModel shareMessageRequestModel = MessageRequestBuilder.INSTANCE.buildLocalShareRequestData(isB, mToUid, connType, connTypeInfo, productItemModel.getName(), productItemModel.getProduct_desc(), productItemModel.getImg_top(), url, productItemModel.getPrice_zhanshi() + "", productItemModel.getDiscount() + "折", productItemModel.getType_name());
            mShareMessageRequestModel = new ShareMessageRequestModel(shareMessageRequestModel);
            BaseMessageItemModel shareMessageItemModel = MessageBuilder.INSTANCE.buildShareMessageModel(mShareMessageRequestModel);
            mMessageListManager.addMessage(shareMessageItemModel);
            mImMaster.sendShareMessage(mShareMessageRequestModel,shareMessageItemModel);
        }
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread(IMModifyUserInfoEvent event) {
        if (!TextUtils.isEmpty(event.getUserName())) {
            // Puts the edited user name, with a fixed suffix, into the title.
            mImNavigationManager.setTitle(event.getUserName() + "的咨询");
        }
    }

    /**
     * Marks the first type 9 file message whose key matches the download event as downloaded and
     * stores its local path. Then it redraws and passes the event model to the list manager.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread(IMFileDownloadEvent event) {
        FileMessageModel fileMessageItemModel = event.getFileMessageModel();
        if (fileMessageItemModel != null) {
            if (!mMessageListManager.isMessageListEmpty()) {
                for (BaseMessageItemModel mesageItemModel : mMessageListManager.getMessageList()
                ) {
                    if (mesageItemModel.getType() == 9) {
                        FileMessageModel fileMessageModel = (FileMessageModel) mesageItemModel;
                        if (fileMessageModel.getKey().equals(fileMessageItemModel.getKey())) {
                            fileMessageModel.setStatus("已下载");
                            fileMessageModel.setPath(fileMessageItemModel.getPath());
                            break;
                        }
                    }
                }
            }
            mMessageListManager.notifyDataChange();
            mMessageListManager.updateFileDownStatus(fileMessageItemModel);
        }

    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread(IMMsgUnreadEvent event) {
        // Any unread-message event refreshes the badge.
        updateUnreadCount();
    }

    /**
     * Sends non-empty order details as a text message, then closes the customer panel in every
     * case.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onEventMainThread(IMSendOrderDetailEvent event) {
        String orderDetail = event.getOrderDetail();
        if (!TextUtils.isEmpty(orderDetail)) {
            BaseMessageItemModel textMessageItemModel = MessageBuilder.INSTANCE.buildTextMessageModel(mSendUid,orderDetail);
            mMessageListManager.addMessage(textMessageItemModel);
            MessageRequestModel messageRequestModel = null;
            switch (mChatType) {
                case 0:
                    messageRequestModel = MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel(isB, "", orderDetail, connType, connTypeInfo);
                    break;
                case 1:
                    messageRequestModel = MessageRequestBuilder.INSTANCE.buildTextMessageRequestModel(isB, mToUid, orderDetail, connType, connTypeInfo);
                    break;
            }
            mImMaster.sendMessage(messageRequestModel,textMessageItemModel);

        }
        mImCustomerInfoManger.setVisiable(false);
    }

    /**
     * Returns the last user-info reply, which is null until the first reply succeeds.
     */
    public UserInfoResponseModel getChatConfig() {
        return mConnModel;
    }

    @Override
    public String getPageName() {
        // Fixed page name used for this screen.
        return "IM咨询页面";
    }
}
