/*
 * Holds the consumer key, guest token, OAuth token and token secret in static fields shared by the
 * whole process. Access is through plain getters and setters with no synchronization, and each
 * value is null until its setter is called.
 */
package com.calterio.core.login.security;

public class Token {
    private static String consumerKey = null;
    private static String guestToken;
    private static String oauthToken;
    private static String oauthTokenSecret;

    public static String getGuestToken() {
        return guestToken;
    }

    public static String getOauthConsumerKey() {
        return consumerKey;
    }

    public static String getOauthToken() {
        return oauthToken;
    }

    public static String getTokenSecret() {
        return oauthTokenSecret;
    }

    public static void setGuestToken(String str) {
        guestToken = str;
    }

    public static void setOauthConsumerKey(String str) {
        consumerKey = str;
    }

    public static void setOauthToken(String str) {
        oauthToken = str;
    }

    public static void setTokenSecret(String str) {
        oauthTokenSecret = str;
    }

}
