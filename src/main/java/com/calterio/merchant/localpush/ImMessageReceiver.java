/*
 * Handles local IM notification broadcasts. When the main activity is running and the intent
 * carries a URL, a content action becomes a JumpEvent on the event bus. Any other action with a
 * URL is dropped. In every other case the intent is sent to StartActivity, marked as a URL jump
 * and carrying a click trigger.
 */
package com.calterio.merchant.localpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.base.sdk.jump.JumpEvent;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.merchant.MerchantApplication;
import com.calterio.merchant.main.StartActivity;

public class ImMessageReceiver extends BroadcastReceiver {

    /**
     * One trigger per receiver instance, with a generated unique ID, attached to every launch
     * intent.
     */
    private ClickTriggerModel trigger = new ClickTriggerModel("IM 本地通知", null,null,null,null, ClickTriggerModel.getOnlyUUID(),null);

    private Boolean getMainActivity(Context context){
        return MerchantApplication.Companion.getInstance().getMainActivityRunning();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // 首先，应用进程要保持运行状态，否则在接收到IM消息时 需要重新启动App显示对话页面
        if (getMainActivity(context)) {
            String action = intent.getAction();
            String url = intent.getStringExtra(ImPushConstant.PARAM.URL);
            // A running app with no URL still falls through to launching StartActivity.
            if (!TextUtils.isEmpty(url)) {
                if (ImPushConstant.ACTION.CONTENT.equals(action)) {
                    EventBusManager.postEvent(new JumpEvent(url));
                }
                // Any action with a URL returns here, so a delete action is ignored while the app
                // runs.
                return;
            }
        }
        // 触发外链跳转协议
        intent.putExtra("url_jump", true);
        intent.putExtra("click_trigger_model", trigger);

        // 启动进程并显示对话页:未启动情况为url跳转协议
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, StartActivity.class);
        // The received intent, with its action and URL extra, is reused; the NEW_TASK flag is
        // needed because a receiver context is not an activity.
        context.startActivity(intent);
    }
}
