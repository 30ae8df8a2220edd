/*
 * Builds the request that binds a phone number to the current user, always with method code 2. The
 * number becomes the last URL segment. The verification code is put in a map, passed through
 * MfwEncode.getEncodeBase64String and sent as _mfwencode inside a jsondata object, next to the
 * force flag.
 */
package com.calterio.core.login.rest;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.JsonClosure;
import com.calterio.core.login.model.BindMobileModel;
import com.calterio.core.login.util.LoginDomainUtil;
import com.calterio.melon.encrypt.MfwEncode;

import java.util.HashMap;
import java.util.Map;

public class BindMobileRequestModel extends BaseUniRequestModel {

    // The phone number is appended as the last path segment
    private final String URL_BIND_MOBILE = LoginDomainUtil.REST_URL + "app/user/bind/mobile/";
    private String phoneNumber;
    private String code;
    private boolean force;
    /**
     * Public, and none of this class's methods assign it.
     */
    public BindMobileModel item;

    public BindMobileRequestModel(String phoneNumber, String code, boolean force) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.force = force;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return URL_BIND_MOBILE + phoneNumber;
    }

    @Override
    protected void setParams(Map<String, String> params) {
        params.put("jsondata", generateJsonParam(new JsonClosure<Map<String, Object>>() {
            @Override
            public void run(Map<String, Object> json) {
                json.put("put_style", "default");
                json.put("after_style", "default");
                Map<String, Object> update = new HashMap<>();
                // This local map shadows the outer params argument. Only the code goes into it, so
                // the phone number reaches the server only through the URL.
                Map<String, String> params = new HashMap<>();
                params.put("code", code);
                update.put("_mfwencode", MfwEncode.getEncodeBase64String(params));
                update.put("force", force);
                json.put("update", update);
            }
        }));
    }
}
