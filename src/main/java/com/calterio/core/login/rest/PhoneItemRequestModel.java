/*
 * Builds the phone-based account request to app/user/item/ with method code 1, in one of two post
 * styles. The default style sends mobile and code, and when a password is given also password and
 * nickname, all inside _mfwencode. The connect style additionally attaches the fields of a
 * third-party account item. Both styles are wrapped as jsondata, and caller-supplied extra
 * parameters are merged last.
 */
package com.calterio.core.login.rest;

import android.text.TextUtils;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.JsonClosure;
import com.calterio.core.login.model.UniLogin3rdAccountModelItem;
import com.calterio.core.login.util.LoginDomainUtil;
import com.calterio.melon.encrypt.MfwEncode;

import java.util.HashMap;
import java.util.Map;

public class PhoneItemRequestModel extends BaseUniRequestModel {

    private final String URL_LOGIN = LoginDomainUtil.REST_URL + "app/user/item/";
    /**
     * This is also the style forced by the constructor that takes an account item.
     */
    public static final String POST_STYLE_CONNECT = "connect";

    private String postStyle;
    private String phoneNumber;
    private String code;
    private String password;
    private String nickName;
    private Map<String, String> extraParams;
    /**
     * Set only by the item constructor. The connect branch of setParams calls its getters, so it
     * must be non-null there.
     */
    private UniLogin3rdAccountModelItem item;

    /**
     * postStyle must be "default" or POST_STYLE_CONNECT. For any other value, including null,
     * setParams sends an empty string as jsondata.
     */
    public PhoneItemRequestModel(String postStyle, String phoneNumber, String code) {
        this.postStyle = postStyle;
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    public PhoneItemRequestModel(String postStyle, String phoneNumber, String code, String password, String nickName) {
        this(postStyle, phoneNumber, code);
        this.password = password;
        this.nickName = nickName;
    }

    public PhoneItemRequestModel(String phoneNumber, String code, UniLogin3rdAccountModelItem item) {
        this(POST_STYLE_CONNECT, phoneNumber, code);
        this.item = item;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return URL_LOGIN;
    }

    @Override
    protected void setParams(Map<String, String> params) {
        // The default style is tested first, then connect, both by exact case-sensitive match. For
        // example, "Default" matches neither and yields "".
        params.put("jsondata", "default".equals(postStyle) ?
                generateJsonParam(new JsonClosure<Map<String, Object>>() {
                    @Override
                    public void run(Map<String, Object> json) {
                        json.put("post_style", postStyle);
                        json.put("after_style", "default");
                        Map<String, Object> update = new HashMap<>();
                        // Shadows the outer params argument. Everything put here is encoded
                        // together into one _mfwencode value.
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", phoneNumber);
                        params.put("code", code);
                        // Password and nickname go in together: nickname is added, even as null,
                        // whenever password is non-empty, and neither is added otherwise.
                        if (!android.text.TextUtils.isEmpty(password)) {
                            params.put("password", password);
                            params.put("nickname", nickName);
                        }
                        update.put("_mfwencode", MfwEncode.getEncodeBase64String(params));
                        json.put("update", update);
                    }
                }) :
                POST_STYLE_CONNECT.equals(postStyle) ?
                        generateJsonParam(new JsonClosure<Map<String, Object>>() {
                            @Override
                            public void run(Map<String, Object> json) {
                                json.put("post_style", postStyle);
                                json.put("after_style", "default");
                                Map<String, Object> update = new HashMap<>();
                                Map<String, String> params = new HashMap<>();
                                // Unlike the default branch, mobile and code are each left out
                                // when empty. A connect request can therefore carry only the
                                // account item's fields.
                                if (!android.text.TextUtils.isEmpty(phoneNumber)) {
                                    params.put("mobile", phoneNumber);
                                }
                                if (!android.text.TextUtils.isEmpty(code)) {
                                    params.put("code", code);
                                }
                                update.put("_mfwencode", MfwEncode.getEncodeBase64String(params));
                                // These sit beside _mfwencode in update, not inside the encoded
                                // map, so they are sent as plain JSON values.
                                update.put("app_key", item.getAppKey());
                                update.put("app_id", item.getAppId());
                                update.put("open_id", item.getOpenId());
                                update.put("union_id", item.getUnionId());
                                update.put("access_token", item.getAccessToken());
                                update.put("refresh_token", item.getRefreshToken());
                                update.put("expires_in", item.getExpires());
                                update.put("skip", item.isSkip());
                                update.put("force", item.isForce());
                                json.put("update", update);
                            }
                        }) :
                        "");


        // Merged after jsondata is set, so an extra entry named jsondata would replace the built
        // payload.
        if (extraParams != null) {
            params.putAll(extraParams);
        }
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }
}
