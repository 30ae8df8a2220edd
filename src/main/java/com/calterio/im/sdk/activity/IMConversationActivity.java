package com.calterio.im.sdk.activity;

import android.os.Bundle;

import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.fragment.ConversationHomeFragment;

/**
 * The business side's conversation lists (the messages tab, ConversationHomeFragment) on a screen of their own; the
 * chat screen goes back to it when it is open.
 */
public class IMConversationActivity extends BaseImActivity {

    @Override
    public String getPageName() {
        return "IM管家会话页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_conversation);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.im_conversation_content, ConversationHomeFragment.newInstance(trigger.clone(), preTriggerModel))
                    .commit();
        }
    }
}
