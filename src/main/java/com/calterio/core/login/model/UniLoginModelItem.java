package com.calterio.core.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a login (password or SMS code): the session's token pair and the user.
 */
public class UniLoginModelItem {
    private String token;
    /**
     * The JSON name differs from the field. Changing this annotation also stops saved logins in
     * preferences from restoring the token secret.
     */
    @SerializedName("token_secret")
    private String tokenSecret;
    private String uid;
    private String uname;
    private String header;
    private String level;
    @SerializedName("is_register")
    private int isRegister;

    /**
     * The account that LoginCommon keeps for this session.
     */
    public UniLoginAccountModelItem toAccountModelItem() {
        // Copies field by field, so a field added to this model reaches the session only if it is
        // copied here as well.
        UniLoginAccountModelItem item = new UniLoginAccountModelItem();
        item.setToken(token);
        item.setTokenSecret(tokenSecret);
        item.setUid(uid);
        item.setName(uname);
        item.setHeader(header);
        item.setLevel(level);
        item.setIsRegister(isRegister);
        return item;
    }
}
