/*
 * Receives WeChat's answer to a share. init builds the WeChat API with WechatPlatform.APP_ID and
 * takes the listener stored in ShareCallbacks. onResp reports the result to that listener, then
 * clears the stored one. A request from WeChat just closes the activity.
 */
package com.calterio.merchant.wxapi;

import com.calterio.sharesdk.ShareErrorException;
import com.calterio.sharesdk.platform.ShareCallbacks;
import com.calterio.sharesdk.platform.SharePlatform;
import com.calterio.sharesdk.platform.wechat.WechatHandlerActivity;
import com.calterio.sharesdk.platform.wechat.WechatPlatform;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat answers to (it must be <package>.wxapi.WXEntryActivity): hands the share
 * result to the listener of the share in progress.
 */
public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    protected void init() {
        wxApi = WXAPIFactory.createWXAPI(this, WechatPlatform.APP_ID, false);
        listener = ShareCallbacks.getListener();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // WechatPlatform.execute sets this before sending, for example 23 for moments, so one
        // handler can report for all three WeChat targets.
        int platformId = SharePlatform.ShareParams.platformId;
        if (listener != null) {
            // Success and user cancel each get their own callback; every other code goes to
            // onError with WeChat's errStr.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onComplete("Wechat", platformId, null);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel("Wechat", platformId);
            } else {
                listener.onError("Wechat", platformId, ShareErrorException.ShareErrorFactory.create(resp.errStr));
            }
            ShareCallbacks.setListener(null);
        }
        // Runs whether or not a listener was there, so the activity never stays open.
        finish();
    }
}
