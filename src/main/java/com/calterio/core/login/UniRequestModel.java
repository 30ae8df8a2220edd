/*
 * Builds the common headers, parameters, OAuth signature and cache key that every request of a
 * subclass shares. initCommonParams fills the sorted parameter map with device, app, OAuth and
 * optional location fields, then hands it to APIEncrypt for sensitive values and to UrlEncodeMap
 * for encoding. computeSecretParam adds the token and signs the full map, and getAllEncodeParams
 * joins the values UrlEncodeMap returns into a query string. Headers carry a request UUID that is
 * created once per instance and kept in a transient field. getCacheKey adds the logged-in uid to
 * the base key and hashes the result with md5.
 */
package com.calterio.core.login;

import android.location.Location;
import android.text.TextUtils;

import com.calterio.core.login.security.Token;
import com.calterio.core.login.util.SecurityTools;
import com.calterio.core.login.util.UrlEncodeMap;
import com.calterio.core.utils.APIEncrypt;
import com.calterio.melon.http.MBaseRequestModel;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * description  统一的RequestModel, 添加所需要的oauth信息
 */

public abstract class UniRequestModel extends MBaseRequestModel {

    /**
     * 请求时候用的值
     */
    private static final transient String X_MFWREQUEST_UUID = "X-MFWREQUEST-UUID";
    /**
     * 请求头中携带的请求UUID
     */
    private transient String requestuuid;

    public UniRequestModel() {
        // The base constructor receives String.CASE_INSENSITIVE_ORDER, a comparator under which
        // keys that differ only in letter case compare as equal.
        super(String.CASE_INSENSITIVE_ORDER);
    }

    @Override
    protected void computeSecretParam(TreeMap<String, String> params) {
        // The token is put before the signature is computed, so oauth_token is part of the map
        // that SecurityTools signs; putting it afterwards would leave it out of the signature.
        params.put("oauth_token", Token.getOauthToken());
        params.put(
                "oauth_signature",
                SecurityTools.getOauthSignature(this, params, Token
                        .getTokenSecret()));
    }

    @Override
    protected String getAllEncodeParams() {
        // Emits key=value& for each entry in the order getParams iterates; keys go in as they are,
        // values come from UrlEncodeMap, and the string ends with '&'. For example {a=1, b=2}
        // gives "a=<enc 1>&b=<enc 2>&", and an empty map gives "".
        StringBuilder pSign = new StringBuilder();
        for (Map.Entry<String, String> param : getParams().entrySet()) {
            String _encodeKey = param.getKey();
            String _encodeValue = UrlEncodeMap.getEncodeResult(param.getValue());
            pSign.append(_encodeKey).append('=').append(_encodeValue).append('&');
        }
        return pSign.toString();
    }

    @Override
    protected String getCacheKey() {
        String key = super.getCacheKey();
        // An empty or null key is returned without hashing.
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        // With no logged-in uid the key is only hashed, so every logged-out request for the same
        // URL shares one cache entry.
        if (TextUtils.isEmpty(LoginCommon.getUid())) {
            return md5(key);
        }
        // Appends uid so different users never share a cache entry, and avoids a double separator:
        // "/list?" becomes "/list?uid=42", "/list?a=1&" becomes "/list?a=1&uid=42", and
        // "/list?a=1" becomes "/list?a=1&uid=42" before md5.
        if (key.lastIndexOf("?") == key.length() - 1) {
            key = key + "uid" + "=" + LoginCommon.getUid();
        } else if (key.lastIndexOf("&") == key.length() - 1) {
            key = key + "uid" + "=" + LoginCommon.getUid();
        } else {
            key = key + "&" + "uid" + "=" + LoginCommon.getUid();
        }

        return md5(key);
    }

    public String getRequestuuid() {
        return requestuuid;
    }

    @Override
    protected void initCommonHeaders(Map<String, String> headers) {
        // producer-key is sent only in debug builds and only when a developer secret is set.
        if (LoginCommon.isDebug() && !TextUtils.isEmpty(LoginCommon.DEVELOPER_SECRET)) {
            headers.put("producer-key", LoginCommon.DEVELOPER_SECRET);
        }
        headers.put("User-Agent", LoginCommon.UserAgent);

        initRequestUUIDHeader(headers);

    }


    /**
     * 校验取得requestuuid的值，并把值copy到请求的头部去
     *
     * @param headers 请求头
     */
    private void initRequestUUIDHeader(Map<String, String> headers) {
        // The UUID is created on the first call and reused afterwards, so repeated header builds
        // on the same instance send the same id; calling setRequestuuid before this keeps a
        // caller-chosen id.
        if (null == requestuuid) {
            requestuuid = UUID.randomUUID().toString();
        }

        headers.put(X_MFWREQUEST_UUID, requestuuid);
    }

    /**
     * Puts the same fixed set of fields on every call; oauth_timestamp and oauth_nonce are
     * recomputed each time, so each call yields a new nonce.
     */
    @Override
    protected void initCommonParams(TreeMap<String, String> params) {
        //平台设备信息
        params.put("device_type", "android");
        //sdk版本
        params.put("mfwsdk_ver", "20140507");
        //应用的包名
        params.put("app_code", LoginCommon.getAppPackageName());
        //应用的渠道
        params.put("channel_id", LoginCommon.getChannel());
        //应用的版本名称
        params.put("app_ver", LoginCommon.AppVerName);
        //设备系统的版本
        params.put("sys_ver", LoginCommon.SystemVersion);
        //设备型号
        params.put("hardware_model", LoginCommon.HardwareModel);
        //厂商
        params.put("brand", LoginCommon.Brand);
        //屏幕像素密度
        params.put("screen_scale", String.valueOf(LoginCommon.Density));
        //时区偏移
        params.put("time_offset", String.valueOf(LoginCommon.timeOffset));
        //屏幕宽度
        params.put("screen_width", String.valueOf(LoginCommon.ScreenWidth));
        //屏幕的高度
        params.put("screen_height", String.valueOf(LoginCommon.ScreenHeight));
        //设备的id
        params.put("device_id", LoginCommon.OpenUuid);
        //UDID
        params.put("open_udid", LoginCommon.OpenUuid);
        //软件版本号
        params.put("app_version_code", String.valueOf(LoginCommon.getAppVerCode()));

        //OAuth协议的版本固定为1.0
        params.put("oauth_version", "1.0");
        //认证模式
        params.put("x_auth_mode", "client_auth");
        //签名方法固定为HMAC-SHA1
        params.put("oauth_signature_method", "HMAC-SHA1");
        //应用的识别码
        params.put("oauth_consumer_key", Token.getOauthConsumerKey());
        //签名的时间戳
        params.put("oauth_timestamp", String.valueOf((int) (System.currentTimeMillis() / 1000)));
        //生成的唯一随机串
        params.put("oauth_nonce", UUID.randomUUID().toString());
        // notch 屏幕参数
        params.put("has_notch", LoginCommon.HAS_NOTCH);
        // 调试版本号
        if (!TextUtils.isEmpty(LoginCommon.devVersion)) {
            // dev_ver, uid, patch_ver and android_oaid are added only when their source string is
            // non-empty.
            params.put("dev_ver", LoginCommon.devVersion);
        }
        if (!TextUtils.isEmpty(LoginCommon.getUid())) {
            params.put("uid", LoginCommon.getUid());
        }

        // 补丁版本号
        if (!TextUtils.isEmpty(LoginCommon.PatchVersion)) {
            params.put("patch_ver", LoginCommon.PatchVersion);
        }

        // Latitude and longitude are sent only when a location is known; o_coord is always sent
        // and falls back to "wgs".
        Location location = LoginCommon.userLocation;
        if (location != null) {
            params.put("o_lat", String.valueOf(location.getLatitude()));
            params.put("o_lng", String.valueOf(LoginCommon.userLocation.getLongitude()));
        }

        if (!TextUtils.isEmpty(LoginCommon.userCoord)) {
            params.put("o_coord", LoginCommon.userCoord);
        } else {
            params.put("o_coord", "wgs");
        }
        if (LoginCommon.DEBUG_DATA) {
            params.put("debug", "1");
        }

        if (!TextUtils.isEmpty(LoginCommon.ANDROID_OAID)) {
            params.put("android_oaid", LoginCommon.ANDROID_OAID);
        }

        // Runs after every put, so encryption sees the complete map, and caching of encoded values
        // comes after encryption so it receives the final values. An encoding failure is ignored
        // and the request continues.
        APIEncrypt.encryptSensitiveParams(this, params);
        try {
            UrlEncodeMap.cacheEncodeResult(params);
        } catch (UnsupportedEncodingException e) {
            // 忽略编码异常
        }
    }

    /**
     * 计算字符串的MD5十六进制值，空串原样返回
     *
     * @param str 原始字符串
     * @return MD5值
     */
    public String md5(String str) {
        // Null or empty input is returned as it is, and any exception during hashing also returns
        // the input unchanged.
        if (!TextUtils.isEmpty(str)) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(str.getBytes("UTF-8"));
                // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a
                // prints 31 hex characters, and the odd-length check then prefixes one '0' to give
                // 32.
                str = new BigInteger(1, md5.digest()).toString(16);
                if (str.length() % 2 != 0) {
                    str = "0" + str;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }


    public void setRequestuuid(String requestuuid) {
        this.requestuuid = requestuuid;
    }
}
