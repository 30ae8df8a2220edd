/*
 * Builds the request that submits a mobile verification code: one constructor yields a method-1
 * request to the bare verify URL, the other a method-2 request addressed to a phone number. getUrl
 * and setParams branch on the method value fixed in the constructor. setParams wraps everything
 * into a single jsondata parameter whose update map carries the code under a key chosen by the
 * style.
 */
package com.calterio.core.login.rest;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.JsonClosure;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.HashMap;
import java.util.Map;

public class VerifyCodeRequestModel extends BaseUniRequestModel {
    /**
     * Read from LoginDomainUtil.REST_URL at construction, so a later domain switch does not change
     * a request that already exists.
     */
    private final String URL_LOGIN;
    private String code;
    private int method;
    private String phoneNumber;
    private String putStyle;
    public static final String POST_STYLE_SEND = "send";
    public static final String PUT_STYLE_OWNER = "owner";
    public static final String PUT_STYLE_SEND = "send";

    public VerifyCodeRequestModel(String phoneNumber, String code, String putStyle) {
        URL_LOGIN = LoginDomainUtil.REST_URL + "app/user/verify/mobile/";
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.putStyle = putStyle;
        // SecurityTools signs method 2 as PUT, and getUrl appends phoneNumber to the path for it.
        this.method = 2;
    }

    public VerifyCodeRequestModel(String code) {
        URL_LOGIN = LoginDomainUtil.REST_URL + "app/user/verify/mobile/";
        this.code = code;
        this.putStyle = "send";
        // SecurityTools signs method 1 as POST; phoneNumber stays null here, and getUrl returns
        // the bare URL for this method so it is never appended.
        this.method = 1;
    }

    @Override
    public int getMethod() {
        return this.method;
    }

    @Override
    public String getUrl() {
        if (this.method == 1) {
            return URL_LOGIN;
        }
        return URL_LOGIN + this.phoneNumber;
    }

    @Override
    protected void setParams(Map<String, String> output) {
        output.put("jsondata", generateJsonParam(new JsonClosure<Map<String, Object>>() {
            @Override
            public void run(Map<String, Object> varBag) {
                Map<String, Object> data = new HashMap<>();
                varBag.put("after_style", "default");
                if (VerifyCodeRequestModel.this.method == 2) {
                    varBag.put("put_style", VerifyCodeRequestModel.this.putStyle);
                    String str = VerifyCodeRequestModel.this.putStyle;
                    // owner sends the code under the key code and send under captcha; any other
                    // style leaves the update map empty.
                    switch (str) {
                        case "owner":
                            data.put("code", VerifyCodeRequestModel.this.code);
                            break;
                        case "send":
                            data.put("captcha", VerifyCodeRequestModel.this.code);
                            break;
                    }
                } else if (VerifyCodeRequestModel.this.method == 1) {
                    varBag.put("post_style", VerifyCodeRequestModel.this.putStyle);
                    data.put("captcha", VerifyCodeRequestModel.this.code);
                }
                varBag.put("update", data);
            }
        }));
    }
}
