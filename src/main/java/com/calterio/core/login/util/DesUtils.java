/*
 * Encrypts and decrypts with DES in the provider's default mode. The String forms add Base64
 * around the cipher bytes: crypto encodes after encrypting, and desCryptos decodes before
 * decrypting. The byte forms print and swallow any failure and return null.
 */
package com.calterio.core.login.util;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {
    public static String crypto(String datasource, String key) {
        String var = "";

        try {
            // Only UnsupportedEncodingException yields the empty string; the text is encrypted as
            // UTF-8 bytes and the ciphertext is returned as Base64 text.
            return new String(Base64.encode(crypto(datasource.getBytes("UTF-8"), key)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return var;
        }
    }
    public static String desCryptos(String datasource, String key) {
        String xx = "";

        try {
            return new String(desCryptos(Base64.decode(datasource), key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return xx;
        }
    }

    public static byte[] crypto(byte[] src, String key) {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 1 is Cipher.ENCRYPT_MODE. The key must supply at least 8 UTF-8 bytes, and
            // DESKeySpec uses the first 8.
            cipher.init(1, securekey, sr);
            return cipher.doFinal(src);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] desCryptos(byte[] src, String key) {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE, so decryption needs the same key string that was
            // given to crypto.
            cipher.init(2, securekey, sr);
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
