/*
 * Record of a page type, cid, type and typeInfo, stored in RegisterManager's list and compared
 * there field by field; toString is used in its debug listing.
 */
package com.calterio.im.sdk.register;

public class RegisterModel {
    public int pageType;
    public String cid;
    public int type;
    public String typeInfo;
    /**
     * Leaves both ints at 0 and both strings null.
     */
    public RegisterModel() {
    }

    @Override
    public String toString() {
        return "RegisterModel{" +
                "pageType=" + pageType +
                ", cid='" + cid + '\'' +
                ", type='" + type + '\'' +
                ", typeInfo='" + typeInfo + '\'' +
                '}';
    }

    public RegisterModel(int pageType, String cid, int type, String typeInfo) {
        this.pageType = pageType;
        this.cid = cid;
        this.type = type;
        this.typeInfo = typeInfo;
    }
}
