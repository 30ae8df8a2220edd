package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.master.chat.util.UnreadUtil;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.chatlist.IMConversationFragment;
import com.calterio.im.sdk.config.ConversationConfig;
import com.calterio.im.sdk.event.IMUserUnreadEvent;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's own conversation threads ("user.thread.list", list type 7; UrlJump's message-list link with
 * listtype=ota_list): one IMConversationFragment under a title that counts the unread messages.
 */
public class IMConversationSingleActivity extends BaseImActivity {

    private MoreMenuTopBar topBar;

    public static void launch(Context context, ClickTriggerModel trigger) {
        Intent intent = new Intent(context, IMConversationSingleActivity.class);
        intent.putExtra("click_trigger_model", trigger);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "OTA列表";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_conversation_single);
        topBar = findViewById(R.id.conversation_topbar);
        if (savedInstanceState == null) {
            ConversationConfig config = new ConversationConfig(0, 7, -1, -1);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.im_conversation_content, IMConversationFragment.Companion.newInstance(config, trigger.clone(), preTriggerModel))
                    .commit();
        }
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUserUnreadEvent event) {
        int unread = UnreadUtil.INSTANCE.getBUnread();
        topBar.setCenterText(unread > 0 ? "消息(" + unread + ")" : "消息");
    }
}
