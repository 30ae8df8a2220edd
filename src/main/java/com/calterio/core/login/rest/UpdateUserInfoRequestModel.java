/*
 * Builds the profile update request: method code 1 to xauth_change_user.php under
 * LoginDomainUtil.URL_PUBLIC. Callers set any subset of fields through the setters. setParams
 * copies them into flat parameters under the server's key names, skipping most of them when empty
 * or null, and sends gender by its code.
 */
package com.calterio.core.login.rest;

import android.text.TextUtils;

import com.calterio.core.login.BaseUniRequestModel;
import com.calterio.core.login.model.UniLoginAccountModelItem;
import com.calterio.core.login.util.LoginDomainUtil;

import java.util.Map;

public class UpdateUserInfoRequestModel extends BaseUniRequestModel {

    private String name; // 用户昵称
    private String uLogo; //头像
    private String mddId;
    /**
     * When null, no gender parameter is sent.
     */
    private UniLoginAccountModelItem.Gender gender;
    private String intro;
    private String background;
    private String birthday;

    public String getBackground() {
        return background;
    }

    public String getBirthday() {
        return birthday;
    }

    public UniLoginAccountModelItem.Gender getGender() {
        return gender;
    }

    public String getIntro() {
        return intro;
    }

    public String getMddId() {
        return mddId;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getUrl() {
        return LoginDomainUtil.URL_PUBLIC + "xauth_change_user.php";
    }

    public String getuLogo() {
        return uLogo;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(UniLoginAccountModelItem.Gender gender) {
        this.gender = gender;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMddId(String mddId) {
        this.mddId = mddId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected void setParams(Map<String, String> params) {
        // Null and empty names are both skipped, so this request never sends an empty name.
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }

        if (!TextUtils.isEmpty(mddId)) {
            // The server key is mddid, all lower case, unlike the field name.
            params.put("mddid", mddId);
        }

        // Put with no emptiness check, unlike the fields around it.
        params.put("intro", intro);

        if (!TextUtils.isEmpty(background)) {
            params.put("m_bg_img", background);
        }

        if (gender != null) {
            // Appending "" gives the code's string form, so a code of 2 is sent as "2".
            params.put("gender", gender.code + "");
        }

        if (!TextUtils.isEmpty(birthday)){
            params.put("birthday", birthday);
        }
    }

    public void setuLogo(String uLogo) {
        this.uLogo = uLogo;
    }
}
