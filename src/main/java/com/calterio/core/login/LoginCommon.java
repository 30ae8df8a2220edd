/*
 * Holds app, device and session state in static fields that any code can read or write, with no
 * locking. The session part is kept by setAccount, which sets the account, the login flag and the
 * Token pair together; the other fields are plain values with getters.
 */
package com.calterio.core.login;

import android.location.Location;

import com.calterio.core.login.model.UniLoginAccountModelItem;
import com.calterio.core.login.security.Token;
import com.calterio.core.login.util.ChannelReader;

/**
 * App and session state shared by the whole app: filled by MerchantInitial.initCommonData at start and by the login.
 */
public class LoginCommon {
    public static boolean DEBUG = false;
    public static boolean DEBUG_EVENT = false;
    public static boolean DEBUG_DATA = false;
    public static String DEVELOPER_SECRET;

    public static String AppPackageName;
    public static String AppName;
    public static String AppVerName;
    public static int AppVerCode;
    public static String devVersion;
    public static String PatchVersion;
    public static String Channel;
    public static ChannelReader.ChannelInfo channelInfo;

    public static String SystemVersion;
    public static String HardwareModel;
    public static String Brand;
    public static int ScreenWidth;
    public static int ScreenHeight;
    public static float Density;
    public static int DensityDPI;
    public static int timeOffset;
    /**
     * Starts as the string "0", not a boolean, so it reads as "0" until something sets it.
     */
    public static String HAS_NOTCH = "0";
    public static int SysWebviewVersion;
    public static String UserAgent;
    /** Empty until consent, when MerchantInitial fetches it: the requests before (privacy config) sign every param. */
    public static String OpenUuid = "";
    public static String ANDROID_OAID;
    public static Location userLocation;
    public static String userCoord;

    /**
     * setAccount sets this to account != null, so getLoginState and getAccount agree only while
     * every change goes through setAccount.
     */
    public static boolean loginState = false;
    private static UniLoginAccountModelItem account;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean getLoginState() {
        return loginState;
    }

    public static UniLoginAccountModelItem getAccount() {
        return account;
    }

    /**
     * Called by the login: keeps the account and its token for signed requests; null logs out.
     */
    public static void setAccount(UniLoginAccountModelItem item) {
        // All four assignments run in one call, so the account, the login flag and the Token pair
        // change together; with null, loginState becomes false and both Token values are set to
        // null.
        account = item;
        loginState = item != null;
        // The token pair goes into Token, which the signed requests read; after a null account,
        // requests are signed with no token.
        Token.setOauthToken(item != null ? item.getToken() : null);
        Token.setTokenSecret(item != null ? item.getTokenSecret() : null);
    }

    public static String getUid() {
        // Gives "" rather than null when logged out, so callers can build params or strings
        // without a null check.
        return account != null ? account.getUid() : "";
    }

    public static String getOpenUuid() {
        return OpenUuid;
    }

    public static String getAppPackageName() {
        return AppPackageName;
    }

    public static String getAppName() {
        return AppName;
    }

    public static String getAppVerName() {
        return AppVerName;
    }

    public static int getAppVerCode() {
        return AppVerCode;
    }

    public static String getChannel() {
        return Channel;
    }

    public static void setDevVersion(String version) {
        devVersion = version;
    }

    public static String getSystemVersion() {
        return SystemVersion;
    }

    public static String getHardwareModel() {
        return HardwareModel;
    }

    public static int getScreenWidth() {
        return ScreenWidth;
    }

    public static int getScreenHeight() {
        return ScreenHeight;
    }

    public static float getDensity() {
        return Density;
    }

    public static String getUserAgent() {
        return UserAgent;
    }
}
