/*
 * Registration request for Xiaomi that sends the registration id, the SDK result code and the
 * push-enabled state to notify/reg.php under DomainUtil.URL. MiPushReceiver builds it from
 * register results.
 */
package com.calterio.push.mipush;

import com.calterio.core.common.DomainUtil;
import com.calterio.core.login.BaseUniRequestModel;

import java.util.Map;

public class MiPushRegRequestModel extends BaseUniRequestModel {

    private String regId;
    private int errorCode;
    private boolean isPushOpen;

    public MiPushRegRequestModel(String regId,int errorCode,boolean isPushOpen){
        this.regId = regId;
        this.errorCode = errorCode;
        this.isPushOpen = isPushOpen;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return DomainUtil.URL + "notify/reg.php";
    }

    @Override
    protected void setParams(Map<String, String> map) {
        // regId is null when registration returned no id. The error code is sent as decimal text,
        // so 0 becomes "0", and push_open is "1" or "0".
        map.put("xiaomi_regid", regId);
        map.put("xiaomi_errorcode", errorCode+"");
        map.put("push_open", isPushOpen ? "1" : "0");
    }
}
