/*
 * Builds the password-change request, always with method code 2 to one fixed URL. Which
 * constructor runs picks one of four put styles. setParams wraps the style and an update map in
 * jsondata; the update keys depend on the style, and the email style sends an empty update.
 */
package com.calterio.core.login.rest;

import android.util.Log;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.JsonClosure;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordRequestModel extends BaseUniRequestModel {

    private final String URL_PASSWORD = LoginDomainUtil.REST_URL + "app/user/security/password/";
    public static final String PUT_STYLE_DEFAULT = "default";
    public static final String PUT_STYLE_MPASS = "mpass";
    public static final String PUT_STYLE_EMAIL = "email";
    public static final String PUT_STYLE_BMPASS = "bmpass";
    /**
     * Sets both the put_style value sent and which switch branch in setParams fills update. Every
     * constructor overwrites this default.
     */
    private String mPutStyle = PUT_STYLE_DEFAULT;
    private String mCurrentCode;
    private String mChangePassword;
    private String mMobile;


    /**
     * Any putStyle other than 0 maps to mpass, so 1 and 5 both give mpass. With mpass the first
     * argument is sent under code, not current.
     */
    public ChangePasswordRequestModel(String currentPassword, String password, int putStyle) {
        this.mCurrentCode = currentPassword;
        this.mChangePassword = password;
        mPutStyle = putStyle == 0 ? PUT_STYLE_DEFAULT : PUT_STYLE_MPASS;
    }

    /**
     * Email style leaves the code, password and mobile fields null, and setParams then sends an
     * empty update map.
     */
    public ChangePasswordRequestModel() {
        mPutStyle = PUT_STYLE_EMAIL;
    }

    public ChangePasswordRequestModel(String phoneNum, String code, String password) {
        mMobile = phoneNum;
        mCurrentCode = code;
        mChangePassword = password;
        mPutStyle = PUT_STYLE_BMPASS;
    }

    @Override
    public int getMethod() {
        return 2;
    }


    @Override
    public String getUrl() {
        return URL_PASSWORD;
    }

    @Override
    protected void setParams(Map<String, String> params) {
        String param = generateJsonParam(new JsonClosure<Map<String, Object>>() {
            @Override
            public void run(Map<String, Object> json) {
                json.put("put_style", mPutStyle);
                json.put("after_style", "default");
                Map<String, Object> update = new HashMap<>();
                // A switch on a String compares with equals and throws on null, so mPutStyle must
                // never be null. Each constructor assigns one of the constants.
                switch (mPutStyle) {
                    case PUT_STYLE_DEFAULT:
                        update.put("current", mCurrentCode);
                        update.put("change", mChangePassword);
                        break;
                    case PUT_STYLE_MPASS:
                        update.put("code", mCurrentCode);
                        update.put("change", mChangePassword);
                        break;
                    case PUT_STYLE_BMPASS:
                        update.put("mobile", mMobile);
                        update.put("code", mCurrentCode);
                        update.put("change", mChangePassword);
                        break;
                    // PUT_STYLE_EMAIL lands here and adds no keys.
                    default:
                }
                json.put("update", update);
            }
        });
        // Logged after the JSON is built and before it is stored, only when LoginCommon.DEBUG is
        // set.
        if (LoginCommon.DEBUG) {
            Log.d("loginDebug", "setParams put_style = " + mPutStyle);
        }

        params.put("jsondata", param);
    }
}
