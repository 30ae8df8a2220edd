/*
 * Describes the request that registers a Getui client id with the app's server, sent to
 * notify/reg.php under DomainUtil.URL. setParams adds the cid, the error code and whether push is
 * open. OperateIntentService builds it with error code 0 and hands it to PushTokenReporter.
 */
package com.calterio.push.getuipush;

import com.calterio.core.common.DomainUtil;
import com.calterio.core.login.BaseUniRequestModel;

import java.util.Map;

public class GetuiPushRegRequestModel extends BaseUniRequestModel {

    private String cid;
    private int errorCode;

    private boolean isPushOpen;

    public GetuiPushRegRequestModel(String cid, int errorCode, boolean isPushOpen) {
        this.cid = cid;
        this.errorCode = errorCode;
        this.isPushOpen = isPushOpen;
    }

    @Override
    public String getUrl() {
        return DomainUtil.URL + "notify/reg.php";
    }

    @Override
    protected void setParams(Map<String, String> params) {
        params.put("getui_cid", cid);
        // String concatenation turns the int into its decimal text; for example, 0 becomes "0".
        params.put("getui_errorcode", "" + errorCode);
        // The push-open flag captured in the constructor is sent as "1" or "0".
        params.put("push_open", isPushOpen ? "1" : "0");
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
