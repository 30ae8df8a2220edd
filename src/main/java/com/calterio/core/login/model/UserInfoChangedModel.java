/*
 * Holds a changed-user-info payload whose JSON object splits into "baseinfo" (uid, name, logo,
 * rank, city, gender and intro) and "extinfo" (a background image URL under m_bg_img). Each part
 * is a plain getter/setter holder filled by Gson; when a key is missing from the JSON the matching
 * object stays null, so callers check it before use.
 */
package com.calterio.core.login.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoChangedModel {
    @SerializedName("baseinfo")
    private BaseInfo baseInfo;

    @SerializedName("extinfo")
    private ExtInfo extInfo;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Field names match the JSON keys directly, since none has a SerializedName override.
     */
    public static class BaseInfo {
        private String uid;
        private String uname;
        private String ulogo;
        /**
         * urank and ugender are ints, so they read 0 when the JSON leaves them out.
         */
        private int urank;
        private String ucity;
        private int ugender;
        private String uintro;

        public String getUcity() {
            return ucity;
        }

        public int getUgender() {
            return ugender;
        }

        public String getUid() {
            return uid;
        }

        public String getUintro() {
            return uintro;
        }

        public String getUlogo() {
            return ulogo;
        }

        public String getUname() {
            return uname;
        }

        public int getUrank() {
            return urank;
        }

        public void setUcity(String ucity) {
            this.ucity = ucity;
        }

        public void setUgender(int ugender) {
            this.ugender = ugender;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUintro(String uintro) {
            this.uintro = uintro;
        }

        public void setUlogo(String ulogo) {
            this.ulogo = ulogo;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setUrank(int urank) {
            this.urank = urank;
        }
    }

    /**
     * Extra profile data; only the background image is mapped so far.
     */
    public static class ExtInfo {
        @SerializedName("m_bg_img")
        private String bgImg;

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }
    }
}
