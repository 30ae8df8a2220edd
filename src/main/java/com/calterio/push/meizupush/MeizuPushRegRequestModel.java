/*
 * Describes the Meizu push-id registration request. The URL is LoginDomainUtil.DOMAIN_M followed
 * by "nb/notify/reg.php", and setParams writes meizu_pushid, the error code as decimal text and
 * push_open as "1" or "0". For example, (id, 0, true) sends meizu_errorcode=0 and push_open=1.
 */
package com.calterio.push.meizupush;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.Map;

public class MeizuPushRegRequestModel extends BaseUniRequestModel {

    private String pushid;
    private int errorCode;
    private boolean isPushOpen;

    public MeizuPushRegRequestModel(String pushid, int errorCode, boolean isPushOpen) {
        this.pushid = pushid;
        this.errorCode = errorCode;
        this.isPushOpen = isPushOpen;
    }

    @Override
    public String getUrl() {
        return LoginDomainUtil.DOMAIN_M + "nb/notify/reg.php";
    }

    @Override
    protected void setParams(Map<String, String> params) {
        params.put("meizu_pushid", pushid);
        params.put("meizu_errorcode", "" + errorCode);
        params.put("push_open", isPushOpen ? "1" : "0");
    }
}
