/*
 * libmfw stand-in: NOT the product's library, which can't be had. The three natives that
 * com.calterio.tnative.AuthorizeHelper declares, written for this build and built by stubs/server/standin.sh with the
 * machine's gcc against the running JDK's headers (plain C, no other library).
 *
 *   xAuthencode(context, a, b, token, compress)  = Base64(HMAC-SHA1(key, a + "&" + b + "&" + token))
 *   signEventData(context, a, b, token)          = the same
 *   signatureChecked(context, token)             = false: the app-signature check stays one that nothing here passes
 *
 * key is the setting MFW_SIGN_KEY (environment; empty when unset), which the backend stand-in (stubs/server) reads too
 * and uses to check oauth_signature: there a = SecurityTools' base string, b = the URL-encoded token secret and token =
 * the app's package name (AuthorizeHelper's token), i.e. AuthorizerImp.cryptoParams(context, paramString,
 * encodeTokenSecret, isLogin) calls encode(context, paramString, encodeTokenSecret, isLogin). compress is not used.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static uint32_t rol(uint32_t x, int k) {
    return (x << k) | (x >> (32 - k));
}

static void sha1_block(uint32_t h[5], const uint8_t *p) {
    uint32_t w[80], a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
    for (int i = 0; i < 16; i++) {
        w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
    }
    for (int i = 16; i < 80; i++) {
        w[i] = rol(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
    }
    for (int i = 0; i < 80; i++) {
        uint32_t f, k;
        if (i < 20) {
            f = (b & c) | (~b & d);
            k = 0x5A827999;
        } else if (i < 40) {
            f = b ^ c ^ d;
            k = 0x6ED9EBA1;
        } else if (i < 60) {
            f = (b & c) | (b & d) | (c & d);
            k = 0x8F1BBCDC;
        } else {
            f = b ^ c ^ d;
            k = 0xCA62C1D6;
        }
        uint32_t t = rol(a, 5) + f + e + k + w[i];
        e = d;
        d = c;
        c = rol(b, 30);
        b = a;
        a = t;
    }
    h[0] += a;
    h[1] += b;
    h[2] += c;
    h[3] += d;
    h[4] += e;
}

/* SHA-1 of p1 followed by p2 */
static void sha1(const uint8_t *p1, size_t n1, const uint8_t *p2, size_t n2, uint8_t out[20]) {
    uint32_t h[5] = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
    uint8_t block[64];
    size_t fill = 0, total = n1 + n2;
    for (size_t i = 0; i < total; i++) {
        block[fill++] = i < n1 ? p1[i] : p2[i - n1];
        if (fill == 64) {
            sha1_block(h, block);
            fill = 0;
        }
    }
    block[fill++] = 0x80;
    if (fill > 56) {
        memset(block + fill, 0, 64 - fill);
        sha1_block(h, block);
        fill = 0;
    }
    memset(block + fill, 0, 56 - fill);
    uint64_t bits = (uint64_t) total * 8;
    for (int i = 0; i < 8; i++) {
        block[56 + i] = (uint8_t) (bits >> (56 - 8 * i));
    }
    sha1_block(h, block);
    for (int i = 0; i < 20; i++) {
        out[i] = (uint8_t) (h[i / 4] >> (24 - 8 * (i % 4)));
    }
}

static void hmac_sha1(const uint8_t *key, size_t key_len, const uint8_t *msg, size_t msg_len, uint8_t out[20]) {
    uint8_t k[64] = {0}, pad[64], inner[20];
    if (key_len > 64) {
        sha1(key, key_len, NULL, 0, k);
    } else {
        memcpy(k, key, key_len);
    }
    for (int i = 0; i < 64; i++) {
        pad[i] = k[i] ^ 0x36;
    }
    sha1(pad, 64, msg, msg_len, inner);
    for (int i = 0; i < 64; i++) {
        pad[i] = k[i] ^ 0x5c;
    }
    sha1(pad, 64, inner, 20, out);
}

static void base64(const uint8_t *in, size_t n, char *out) {
    static const char table[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    size_t i, o = 0;
    for (i = 0; i + 2 < n; i += 3) {
        uint32_t v = (uint32_t) in[i] << 16 | (uint32_t) in[i + 1] << 8 | in[i + 2];
        out[o++] = table[v >> 18];
        out[o++] = table[v >> 12 & 63];
        out[o++] = table[v >> 6 & 63];
        out[o++] = table[v & 63];
    }
    if (i < n) {
        uint32_t v = (uint32_t) in[i] << 16 | (i + 1 < n ? (uint32_t) in[i + 1] << 8 : 0);
        out[o++] = table[v >> 18];
        out[o++] = table[v >> 12 & 63];
        out[o++] = i + 1 < n ? table[v >> 6 & 63] : '=';
        out[o++] = '=';
    }
    out[o] = 0;
}

/* Base64(HMAC-SHA1(MFW_SIGN_KEY, a&b&token)), each string as its UTF-8 bytes, null as empty */
static jstring sign(JNIEnv *env, jstring a, jstring b, jstring token) {
    jstring parts[3] = {a, b, token};
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID get_bytes = (*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    uint8_t *msg = NULL;
    size_t len = 0;
    for (int i = 0; i < 3; i++) {
        jbyteArray bytes = parts[i] == NULL ? NULL : (*env)->CallObjectMethod(env, parts[i], get_bytes, charset);
        jsize n = bytes == NULL ? 0 : (*env)->GetArrayLength(env, bytes);
        msg = realloc(msg, len + n + 1);
        if (i > 0) {
            msg[len++] = '&';
        }
        if (n > 0) {
            (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) (msg + len));
        }
        len += n;
    }
    const char *key = getenv("MFW_SIGN_KEY");
    if (key == NULL) {
        key = "";
    }
    uint8_t mac[20];
    char out[29];
    hmac_sha1((const uint8_t *) key, strlen(key), msg, len, mac);
    free(msg);
    base64(mac, sizeof mac, out);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_calterio_tnative_AuthorizeHelper_xAuthencode(JNIEnv *env, jobject self,
        jobject context, jstring a, jstring b, jstring token, jboolean compress) {
    return sign(env, a, b, token);
}

JNIEXPORT jboolean JNICALL Java_com_calterio_tnative_AuthorizeHelper_signatureChecked(JNIEnv *env, jobject self,
        jobject context, jstring token) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_calterio_tnative_AuthorizeHelper_signEventData(JNIEnv *env, jobject self,
        jobject context, jstring a, jstring b, jstring token) {
    return sign(env, a, b, token);
}
