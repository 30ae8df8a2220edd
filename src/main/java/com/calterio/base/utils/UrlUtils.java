package com.calterio.base.utils;

import android.text.TextUtils;

import com.calterio.base.sdk.utils.Validation;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isPhoneNumber(String text) {
        return Validation.isMobile(text);
    }

    /**
     * UTF-8 form encoding of a URL to pass as a parameter; null gives "".
     */
    public static String encode(String url) {
        if (url == null) {
            return "";
        }
        try {
            // Form encoding writes a space as "+", not "%20".
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 and MD5, so these catches cannot be reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A file name for what a URL points to: the 32 hex digits of its MD5, without extension, so the
     * same URL always maps to the same file.
     */
    public static String fileName(String url) {
        try {
            // String.valueOf turns null into "null", so a null URL maps to the same file as the
            // text "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 digits. Signum 1 keeps
            // the value positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
