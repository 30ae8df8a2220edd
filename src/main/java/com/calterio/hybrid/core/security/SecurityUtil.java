/*
 * Reads and decrypts an offline package's manifest from a directory or from assets, computes MD5
 * hex digests, parses manifest JSON, and decides whether a URL is an allowed source for a WebView.
 * Decryption needs the static secretKey to be set first through setSecretKey, and the 16-character
 * salt file becomes the IV. securityCheck is a global switch that this class only stores and
 * returns.
 */
package com.calterio.hybrid.core.security;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.calterio.core.utils.BaseDomainUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全相关的方法
 */

public class SecurityUtil {
    /**
     * Required length, in characters, of both the secret key and the salt; with single-byte
     * characters this gives a 16-byte AES key and a 16-byte IV.
     */
    private static final int KEY_LENGTH = 16;
    private static final String SALT_FILE = "salt.text";
    private static final String MANIFEST_FILE = "manifest.json";
    private static final String CBC_NO_PADDING = "AES/CBC/NoPadding";
    /**
     * Process-wide and shared by every decrypt call; it is null until setSecretKey runs, and a
     * null key makes decrypt throw.
     */
    private static String secretKey;
    private static boolean securityCheck = true;

    public static void setSecretKey(String secretKey) {
        SecurityUtil.secretKey = secretKey;
    }

    /**
     * Checks the key before anything else, so a missing or wrong-length key fails with
     * ERROR_DECRYPT even on valid input; any Base64 or cipher failure is rewrapped under the same
     * code with the cause's message.
     */
    private static String decrypt(String rawText, String iv, boolean decodeBase64) throws HybridException {
        byte[] raw = getRawKey(SecurityUtil.secretKey);
        if (null == raw) {
            throw HybridException.decrypt("Error: SecretKey's length not be " + KEY_LENGTH);
        }
        String jsonStr;
        try {
            // Bytes use the platform default charset; with decodeBase64 set, the text is
            // Base64-decoded first.
            byte[] encrypted = rawText.getBytes();
            if (decodeBase64) {
                encrypted = Base64.decode(encrypted, Base64.DEFAULT);
            }
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // getRawKey returns null for an iv whose length is not 16, so callers validate the
            // salt length before calling.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(getRawKey(iv));
            // With NoPadding, the ciphertext length must be a multiple of 16 bytes or doFinal
            // throws, and the plaintext keeps any padding bytes the encryptor added.
            Cipher cipher = Cipher.getInstance(CBC_NO_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] original = cipher.doFinal(encrypted);
            jsonStr = new String(original);
        } catch (Exception e) {
            throw HybridException.decrypt("Error: decrypt manifest fail: " + e.getMessage());
        }

        return jsonStr;
    }

    /**
     * path is the unpacked package directory holding salt.text and manifest.json; the salt is read
     * and validated before the manifest, so a bad salt is reported even when the manifest is
     * missing.
     */
    public static String decryptManifest(String path, boolean decodeBase64) throws HybridException {
        String iv = null;

        iv = readSalt(path);
        if (TextUtils.isEmpty(iv)) {
            throw HybridException.decrypt("Error: Salt value must not be null");
        }

        if (iv != null && iv.length() != KEY_LENGTH) {
            throw HybridException.decrypt("Error: Salt's length must be " + KEY_LENGTH);
        }

        String rawText;
        rawText = readManifest(path);
        // readManifest returns null for a missing or unreadable file, and isEmpty treats that the
        // same as an empty file.
        if (TextUtils.isEmpty(rawText)) {
            throw HybridException.decrypt("Error: Manifest must not be null");
        }

        return decrypt(rawText, iv, decodeBase64);
    }

    /**
     * Same flow as decryptManifest but read from the APK assets, with path as an asset folder
     * joined by File.separator.
     */
    public static String decryptManifestFromAssets(Context context, String path, boolean decodeBase64) throws HybridException {
        String iv = null;

        // readTextFromAssets drops line terminators, so a trailing newline in salt.text does not
        // count toward the 16 characters.
        iv = readTextFromAssets(context, path + File.separator + SALT_FILE);
        if (TextUtils.isEmpty(iv)) {
            throw HybridException.decrypt("Error: Salt value must not be null");
        }

        if (iv != null && iv.length() != KEY_LENGTH) {
            throw HybridException.decrypt("Error: Salt's length must be " + KEY_LENGTH);
        }

        String rawText;
        // A missing asset gives an empty string rather than an exception and is then rejected by
        // the emptiness check.
        rawText = readTextFromAssets(context, path + File.separator + MANIFEST_FILE);
        if (TextUtils.isEmpty(rawText)) {
            throw HybridException.decrypt("Error: Manifest must not be null");
        }

        return decrypt(rawText, iv, decodeBase64);
    }

    /**
     * Null, or any length other than 16, yields null; the length is counted in chars before
     * getBytes.
     */
    private static byte[] getRawKey(String key) {
        int keyLen = key != null ? key.length() : 0;
        return (keyLen == KEY_LENGTH) ? key.getBytes() : null;
    }

    /**
     * Returns a 32-character lowercase hex MD5, or null when file is null or is not a regular
     * file; read errors become ERROR_CHECK.
     */
    public static String getFileMD5(File file) throws HybridException {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks so a large file is never held in memory all at once.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            throw HybridException.check("Error: get file md5 fail: " + file.getAbsolutePath());
        }
        // BigInteger drops leading zeros, e.g. digest bytes 0x0a… print as "a…"; the loop below
        // pads back to the full 32 characters.
        String md5 = new BigInteger(1, digest.digest()).toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    /**
     * Same digest as getFileMD5 but for an asset path; an empty root returns null and a missing
     * asset throws ERROR_CHECK.
     */
    public static String getAssetsFileMD5(Context context, String root) throws HybridException {
        if (TextUtils.isEmpty(root)) {
            return null;
        }
        MessageDigest digest;
        InputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = context.getAssets().open(root);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            throw HybridException.check("Error: get assets md5 fail: " + root);
        }
        String md5 = new BigInteger(1, digest.digest()).toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    /**
     * Reads one character at a time while the reader reports ready, keeping line breaks. Errors
     * while opening or reading are printed and the partial text is returned, and only a failure to
     * close propagates as IOException.
     */
    private static String readTextFromFile(File file) throws IOException {
        StringBuffer strLine = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            while (bufferedReader.ready()) {
                strLine.append((char) bufferedReader.read());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
        return strLine.toString();
    }

    /**
     * Concatenates lines with their terminators removed; any failure, such as a missing asset,
     * prints the trace and returns what was read so far, possibly empty.
     */
    private static String readTextFromAssets(Context context, String textAssetsPath) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream in = context.getAssets().open(textAssetsPath);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns null for an empty path or for a manifest that is absent or unreadable.
     */
    private static String readManifest(String zipPath) {
        if (TextUtils.isEmpty(zipPath)) {
            return null;
        }
        File manifestFile = new File(zipPath, MANIFEST_FILE);
        if (!manifestFile.exists() || !manifestFile.canRead()) {
            return null;
        }
        try {
            return readTextFromFile(manifestFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same rules as readManifest, applied to salt.text. Unlike the assets reader, line breaks are
     * kept here, so a salt file ending in a newline has 17 characters and fails the length check.
     */
    private static String readSalt(String zipPath) {
        if (TextUtils.isEmpty(zipPath)) {
            return null;
        }
        File saltFile = new File(zipPath, SALT_FILE);
        if (!saltFile.exists() || !saltFile.canRead()) {
            return null;
        }
        try {
            return readTextFromFile(saltFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Empty or null input returns null instead of throwing, and Gson errors become ERROR_JSON.
     */
    public static HybridManifest parseManifest(String manifestJson) throws HybridException {
        if (TextUtils.isEmpty(manifestJson)) {
            return null;
        }
        HybridManifest manifest;
        Gson gson = new Gson();
        try {
            manifest = gson.fromJson(manifestJson, HybridManifest.class);
        } catch (Exception e) {
            throw HybridException.json("Error: manifest json parse fail: " + e.getMessage());
        }

        return manifest;
    }

    /**
     * A null view, a null context or an empty URL gives false. File URLs pass only without a ".."
     * segment and under the asset root, the app's data directory or its files directory; other
     * URLs pass unless checkAreaFlag defers to BaseDomainUtil.
     */
    public static boolean isSafeSource(WebView webview, String url, boolean checkAreaFlag) {
        Context ctx = null;
        if (webview != null) {
            ctx = webview.getContext();
        }
        if (TextUtils.isEmpty(url) || ctx == null) {
            return false;
        }

        if (url.startsWith("file")) {
            if (hasParentSegment(url)) {
                return false;
            }
            return (url.startsWith("file:///android_asset/") ||
                    url.startsWith("file:///data/data/" + ctx.getPackageName() + "/") ||
                    url.startsWith("file://" + ctx.getFilesDir() + "/"));
        }

        if (checkAreaFlag) {
            return BaseDomainUtil.isMFWRequest(url);
        }

        // Non-file URLs with checkAreaFlag false are accepted with no host check.
        return true;
    }

    private static boolean hasParentSegment(String url) {
        String path = Uri.decode(url).replace('\\', '/');
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    public static boolean isSecurityCheck() {
        return securityCheck;
    }

    public static void setSecurityCheck(boolean check) {
        SecurityUtil.securityCheck = check;
    }

}
