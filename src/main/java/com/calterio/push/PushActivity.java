/*
 * Acts as an invisible trampoline for notification taps. The intent action identifies the source
 * as OPPO, vivo or Honor; any other action leads to reading a data URI as a Huawei click. On each
 * path the JSON payload goes through PushMessageHandler.parseMsg and a click event is reported. A
 * parsed model is then forwarded to handleNotificationMessage, which rebroadcasts it to the app's
 * main receiver. The activity finishes at once without showing any UI.
 */
package com.calterio.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.calterio.core.login.LoginCommon;
import com.calterio.push.events.PushEventManager;

import com.calterio.log.Logger;

public class PushActivity extends AppCompatActivity {
    /**
     * Compared exactly with the incoming action; an intent with none of these three actions falls
     * through to the data-URI branch.
     */
    private static final String VIVO_ACTION = "com.merchant.www.vivo.push";
    private static final String HONOR_ACTION = "com.merchant.www.honor.push";
    private static final String OPPO_ACTION = "com.merchant.www.oppo.push";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (LoginCommon.DEBUG)
            Logger.log("PushActivity","intent uri = "+intent.toUri(Intent.URI_INTENT_SCHEME));
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            String content = null;
            if (LoginCommon.DEBUG)
                Logger.log("PushActivity","onCreate = bundle");
            if (bundle != null && OPPO_ACTION.equals(action)) {
                String payload = bundle.getString(MfwReceiverBundle.BUNDLE_PUSH_PAYLOAD);
                PushContentModel model = PushMessageHandler.parseMsg(payload, IPushChannel.PUSH_CHANNEL_OPPO);
                // The click event is sent before the null check, so a payload that fails to parse
                // is still reported as a click, with a null model.
                PushEventManager.sendPushClickEvent(null, model, payload, true, IPushChannel.PUSH_CHANNEL_OPPO);
                if (model != null) {
                    PushMessageHandler.handleNotificationMessage(this,payload,model);
                }

            } else if(bundle != null && VIVO_ACTION.equals(action)) {
                String payload = bundle.getString(MfwReceiverBundle.BUNDLE_PUSH_PAYLOAD);
                PushContentModel model = PushMessageHandler.parseMsg(payload, IPushChannel.PUSH_CHANNEL_VIVO);
                PushEventManager.sendPushClickEvent(null, model, payload, true, IPushChannel.PUSH_CHANNEL_VIVO);
                if (model != null) {
                    PushMessageHandler.handleNotificationMessage(this,payload,model);
                }
            } else if(bundle != null && HONOR_ACTION.equals(action)){
                String payload = bundle.getString(MfwReceiverBundle.BUNDLE_PUSH_PAYLOAD);
                PushContentModel model = PushMessageHandler.parseMsg(payload, IPushChannel.PUSH_CHANNEL_HONOR);
                PushEventManager.sendPushClickEvent(null, model, payload, true, IPushChannel.PUSH_CHANNEL_HONOR);
                if (model != null) {
                    PushMessageHandler.handleNotificationMessage(this,payload,model);
                }
            } else {
                // The payload comes from the URI query and is tagged as Huawei, whatever the
                // action was.
                Uri uri = intent.getData();
                if (uri != null) {
                    String query = intent.getData().getQuery();
                    if (LoginCommon.DEBUG)
                        Logger.log("PushActivity","onCreate = query "+query);
                    // getQuery returns the decoded query, so content={"id":7} yields the JSON
                    // {"id":7}; a query without the prefix leaves content null, which parseMsg
                    // reports as a parse error.
                    if (!TextUtils.isEmpty(query) && query.startsWith("content=")) {
                        content = query.substring("content=".length());
                    }

                    if (LoginCommon.DEBUG)
                        Logger.log("PushActivity","onCreate = content "+content);
                    PushContentModel model = PushMessageHandler.parseMsg(content, IPushChannel.PUSH_CHANNEL_HUAWEI);
                    PushEventManager.sendPushClickEvent(null, model, content, true, IPushChannel.PUSH_CHANNEL_HUAWEI);
                    if (model != null) {
                        PushMessageHandler.handleNotificationMessage(this,content,model);
                    }
                }
            }
        }
        // Reached on every path, including a null intent or missing extras, so the activity never
        // stays on screen.
        finish();
    }
}
