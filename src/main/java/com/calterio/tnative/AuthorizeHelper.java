/*
 * Process-wide holder of a token that passes each public call, together with that token, to a
 * native method in the mfw library, which the static block loads when the class is first
 * initialized.
 */
package com.calterio.tnative;

import android.content.Context;

public class AuthorizeHelper {

    static{
        System.loadLibrary("mfw");
    }

    private static  AuthorizeHelper instance;

    private String token;

    private AuthorizeHelper(String token) {
        this.token = token;
    }


    /**
     * Lazily creates the single instance; only the token from the first call is stored, and later
     * calls return that instance whatever token they pass.
     */
    public static AuthorizeHelper getInstance(String token){
        if(instance == null){
            instance = new AuthorizeHelper(token);
        }
        return instance;
    }


    public String encode(Context context, String sign, String content, boolean compress){
        return xAuthencode(context, sign, content, token, compress);
    }


    public boolean isSignatureValid(Context context) {
        return signatureChecked(context, token);
    }

    public String signEvent(Context context, String eventId, String eventContent) {
        return signEventData(context, eventId, eventContent, token);
    }

    private native String xAuthencode(Context context, String paramString1, String paramString2, String paramString3, boolean paramBoolean);
    private native boolean signatureChecked(Context context, String paramString);
    private native String signEventData(Context context, String paramString1, String paramString2, String paramString3);
}
