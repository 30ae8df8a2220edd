/*
 * Reads a channel description stored as a trailing payload in the application's own package file
 * and parses it into a ChannelInfo. read seeks to the last two bytes for a little-endian length
 * and reads that many bytes just before them, decrypting them only when a key is given.
 * readContent turns the bytes into a UTF-8 string, and getChannelInfo parses that string as JSON.
 * Any read or parse failure falls back to the caller's default channel name.
 */
package com.calterio.core.login.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

public class ChannelReader {
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * Fixed initialization vector used by the CBC cipher for both encryption and decryption.
     */
    private static final byte[] IV = new byte[]{(byte) 1, (byte) 3, (byte) 1, (byte) 4, (byte) 5, (byte) 2, (byte) 0, (byte) 1};

    /**
     * Result of getChannelInfo; ext stays null when the JSON has no ext object.
     */
    public static class ChannelInfo {
        private String channelName;
        private Map<String, String> ext;
        private boolean isFirstublish;

        public String getChannelName() {
            return this.channelName;
        }

        public Map<String, String> getExt() {
            return this.ext;
        }

        public boolean isFirstublish() {
            return this.isFirstublish;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setExt(Map<String, String> ext) {
            this.ext = ext;
        }

        public void setFirstublish(boolean isFirstublish) {
            this.isFirstublish = isFirstublish;
        }
    }

    /**
     * opmode is a Cipher mode constant, where 1 is ENCRYPT_MODE and 2 is DECRYPT_MODE. DESKeySpec
     * uses the first 8 bytes of the key's UTF-8 form and throws if there are fewer.
     */
    private static byte[] cipher(int opmode, String key, byte[] data) throws Exception {
        DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(opmode, securekey, new IvParameterSpec(IV));
        return cipher.doFinal(data);
    }

    private static byte[] decrypt(String key, byte[] data) throws Exception {
        return cipher(2, key, data);
    }

    private static byte[] encrypt(String key, byte[] data) throws Exception {
        return cipher(1, key, data);
    }

    public static ChannelInfo getChannelInfo(Context context, String defaultChannelName) {

        File ec = new File(context.getPackageCodePath());
        // A null key means the trailing bytes are taken as plain UTF-8 text without decryption.
        String content = readContent(ec, null);

        ChannelInfo channelInfo = new ChannelInfo();
        JSONObject json;

        try {
            json = new JSONObject(content);
            channelInfo.setChannelName(json.optString("pn", defaultChannelName));
            // An sf value of 1 sets isFirstublish; a missing sf or any other value gives false.
            channelInfo.setFirstublish(json.optInt("sf", 0) == 1);
            JSONObject e = json.optJSONObject("ext");
            if (e == null) {
                return channelInfo;
            }

            HashMap<String, String> ext = new HashMap<String, String>();
            Iterator<String> ite = e.keys();
            while (ite.hasNext()) {
                String key = (String) ite.next();
                Object value = e.opt(key);
                // Only String values are kept: a boxed number or boolean's class is never
                // primitive, so those values are dropped along with nested objects and arrays.
                if (value != null && (value.getClass().isPrimitive() || (value instanceof String))) {
                    ext.put(key, String.valueOf(value));
                }
            }
            channelInfo.setExt(ext);
            return channelInfo;
        } catch (Exception e2) {
            // Fallback for any exception, including invalid JSON: the default name is used,
            // isFirstublish is false and ext is left null.
            channelInfo.setChannelName(defaultChannelName);
            channelInfo.setFirstublish(false);
            return channelInfo;
        }
    }

    // The payload is stored at the end of the file, preceded by its little-endian 2-byte length.
    private static byte[] read(File file, String key) throws Exception {
        RandomAccessFile rf = new RandomAccessFile(file, "r");
        byte[] len = new byte[2];
        // Example: for a 1000-byte file whose last two bytes are 0x40 0x00, realLen is 64 and the
        // payload spans offsets 934 to 997.
        long offset = rf.length() - 2;
        readFully(rf, offset, len);
        // The length is a signed short, so payloads of up to 32767 bytes can be described.
        short realLen = stream2Short(len, 0);
        offset -= (long) realLen;
        byte[] content2 = new byte[realLen];
        readFully(rf, offset, content2);

        byte[] res = content2;
        if (key != null && key.length() > 0) {
            res = decrypt(key, content2);
        }
        rf.close();
        return res;
    }

    public static String readContent(File file, String key) {
        try {
            return new String(read(file, key), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static void readFully(RandomAccessFile rf, long offset, byte[] content) throws IOException {
        rf.seek(offset);
        rf.readFully(content);
    }

    /**
     * Inverse of stream2Short: writes a length in the little-endian layout that read expects.
     */
    private static byte[] short2Stream(short value) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(value);
        ((Buffer) buffer).flip();
        return buffer.array();
    }

    /**
     * Assembles the two bytes low byte first, so the bytes 0x34 0x12 yield 0x1234.
     */
    private static short stream2Short(byte[] content, int offset) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(content[offset]);
        buffer.put(content[offset + 1]);
        return buffer.getShort(0);
    }
}
