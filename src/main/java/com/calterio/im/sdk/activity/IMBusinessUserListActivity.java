package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.chatlist.IMConversationFragment;
import com.calterio.im.sdk.config.ConversationConfig;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

/**
 * The guests one business user of a group serves ("business.user.list", list type 10000001), opened from a member
 * of the group screen (IMGroupFragment): one IMConversationFragment for that group and user.
 */
public class IMBusinessUserListActivity extends BaseImActivity {

    public static void launch(Context context, int groupId, int bUid, ClickTriggerModel trigger) {
        Intent intent = new Intent(context, IMBusinessUserListActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("b_uid", bUid);
        intent.putExtra("click_trigger_model", trigger);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "IM管家用户列表页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_conversation_single);
        MoreMenuTopBar topBar = findViewById(R.id.conversation_topbar);
        topBar.setCenterText("客人列表");
        if (savedInstanceState == null) {
            ConversationConfig config = new ConversationConfig(0, 10000001,
                    getIntent().getIntExtra("group_id", -1), getIntent().getIntExtra("b_uid", -1));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.im_conversation_content, IMConversationFragment.Companion.newInstance(config, trigger.clone(), preTriggerModel))
                    .commit();
        }
    }
}
