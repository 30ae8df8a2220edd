package com.calterio.core.openudid;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Generates a random ID as an upper-case MD5 hex string of a random UUID.
 *
 */
class RandomIdUtil {

    /**
     * md5
     *
     * @param source String
     * @return upper-case hex digest
     */
    private static String Md5(String source) {
        String s = "";
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");

            final byte[] data = source.getBytes("UTF-8");

            // Length is the character count, not the byte count; they match only for ASCII input
            // such as the UUID string used here.
            digest.update(data, 0, source.length());
            final byte[] sha1hash = digest.digest();

            for (int i = 0; i < sha1hash.length; i++) {
                // Values 0 to 15 give one hex digit, so a leading zero keeps every byte two
                // characters wide, e.g. 0x0a becomes "0a".
                if ((0xff & sha1hash[i]) <= 0x0f) // 不够两位的话.补0
                    s += "0";
                s += Integer.toHexString(0xff & sha1hash[i]);
            }
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final UnsupportedEncodingException e) {
        }
        // On either caught exception the result is an empty string, never null.
        return s.toUpperCase();
    }

    /**
     * Returns 32 upper-case hex characters from a fresh random UUID on each call.
     */
    static String generateRandomId() {
        return Md5(UUID.randomUUID().toString());
    }
}
