/*
 * Builds request signatures and signed URLs for API calls. generateSign picks one of two schemes
 * by a global SDK flag. The first joins sorted, whitelisted, non-empty parameters as name=value
 * pairs separated by ||, appends the app secret and hashes the text with MD5Util.md5AsBase64. The
 * second joins the same pairs without sid, postData and time, then passes them to
 * SecuritySignature together with the secret, optional ecode and session, a post-data digest and
 * the time. Request bodies enter both schemes only as the reordered hash produced by
 * encryptPostData.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.SecuritySignature;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.common.utils.StringUtils;
import com.tuya.smart.android.network.ApiParams;
import com.tuya.smart.android.network.TuyaSmartNetWork;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * 构造加签的参数
 */
public class ApiSignUtil {
    /**
     * Whitelist of request keys that take part in either signature; any other key in the request
     * map is ignored when signing.
     */
    private final static List<String> signParamNames = Arrays.asList("a", "v", "lat", "lon", "lang", "deviceId", "imei", "imsi", "appVersion", "ttid", "isH5", "h5Token", "os", "clientId", "postData", "time", "n4h5", "sid", "sp");

    public static String generateSignature(Map<String, String> requestMap) {
        // Keys are sorted so the signed text does not depend on the map's iteration order; e.g.
        // {v=1.0, foo=1, time=100, a=x.y} yields a=x.y||time=100||v=1.0|| because foo is not
        // whitelisted.
        List<String> paramNames = new LinkedList<>(requestMap.keySet());
        Collections.sort(paramNames);
        String result = "";
        for (String paramName : paramNames) {
            if (!signParamNames.contains(paramName)) {
                continue;
            }
            String paramValue = requestMap.get(paramName);
            if (TextUtils.isEmpty(paramValue)) {
                continue;
            }

            // The caller's map has its postData value replaced by the encryptPostData digest, and
            // that digest, not the raw body, is what gets signed below, so the map must accept put
            // calls.
            if (paramName.equals("postData")) {
                paramValue = requestMap.get(paramName);
                if (!TextUtils.isEmpty(paramValue)) {
                    L.d("TuyaApiSignManager", "postData: " + paramValue);
                    requestMap.put(paramName, encryptPostData(paramValue));
                }
            }
            // The separator goes only between pairs; the trailing || is added after the loop, so
            // the text ends with || even when no pair qualified.
            if (!"".equals(result)) {
                result += "||";
            }
            result += paramName;
            result += "=";
            result += requestMap.get(paramName);
        }
        result += "||";
        // the app secret is appended for hashing only and kept out of the log
        String md5Result = MD5Util.md5AsBase64(result + TuyaSmartNetWork.mAppSecret);
        L.i("TuyaApiSignManager", "Request.generateSignature: " + result + " =>MD5: " + md5Result);
        return md5Result;
    }

    /**
     * Unlike generateSignature, the joined pairs get no trailing ||, and sid, postData and time
     * are left out of them so they can be placed at fixed positions afterwards.
     */
    private static String generateSessionSignature(Map<String, String> requestMap, ApiParams mApiParams) {
        List<String> paramNames = new LinkedList<>(requestMap.keySet());
        Collections.sort(paramNames);
        // 连接
        String result = "";
        for (String paramName : paramNames) {
            if (!signParamNames.contains(paramName)) {
                continue;
            }
            String paramValue = requestMap.get(paramName);
            if (TextUtils.isEmpty(paramValue)) {
                continue;
            }

            //sid、postData、time单独拼
            if (paramName.equals("sid") || paramName.equals("postData") || paramName.equals("time")) {
                continue;
            }

            if (!"".equals(result)) {
                result += "||";
            }

            result += paramName;
            result += "=";
            result += requestMap.get(paramName);
        }

        StringBuilder configFileData = new StringBuilder(32);
        // With a session, the signed text is ecode, app secret, joined pairs, session, post-data
        // digest and time, concatenated with no separators; without one, ecode and session are
        // dropped. An absent or empty body contributes an empty digest.
        if (mApiParams.isSessionRequire()) {
            configFileData.append(mApiParams.getEcode());
            configFileData.append(TuyaSmartNetWork.mAppSecret);
            configFileData.append(result).append(mApiParams.getSession());
            String postData = encryptPostData(requestMap.get("postData"));
            configFileData.append(postData).append(requestMap.get("time"));
        } else {
            configFileData.append(TuyaSmartNetWork.mAppSecret);
            configFileData.append(result);
            String postData = encryptPostData(requestMap.get("postData"));
            configFileData.append(postData).append(requestMap.get("time"));
        }
        String md5Result;
        try {
            // The app secret is used both inside the signed text and as the second argument to
            // sign. A JAQException is not rethrown; the method then returns a text naming the
            // error code in place of a signature.
            md5Result = new SecuritySignature(TuyaSmartNetWork.getAppContext()).sign(configFileData.toString(), TuyaSmartNetWork.mAppSecret);
        } catch (JAQException e) {
            md5Result = "JAQException Errorcode " + e.getErrorCode();
        }
        return md5Result;
    }

    public static String encryptPostData(String str) {
        String result = "";
        // Null or empty input returns the empty string rather than a digest.
        if (!TextUtils.isEmpty(str)) {
            String md5Str = MD5Util.md5AsBase64(str);
            result = shuffleMd5(md5Str);
        }
        return result;
    }

    /**
     * Reorders the first 32 characters as [8,16), [0,8), [24,32), [16,24); e.g.
     * ABCDEFGHIJKLMNOPQRSTUVWXYZabcdef becomes IJKLMNOPABCDEFGHYZabcdefQRSTUVWX.
     */
    private static String shuffleMd5(String md5) {
        String sg1 = StringUtils.substring(md5, 0, 8);
        String sg2 = StringUtils.substring(md5, 8, 24);
        String sg3 = StringUtils.substring(md5, 24, 32);

        String sg2Part1 = StringUtils.substring(sg2, 0, 8);
        String sg2Part2 = StringUtils.substring(sg2, 8, 16);

        StringBuilder result = new StringBuilder();
        result.append(sg2Part1).append(sg1).append(sg3).append(sg2Part2);
        return result.toString();
    }

    /**
     * url 添加 签名 参数
     */
    public static String buildUrl(boolean isSkipEncoding, String unencodedRawUrl, Map<String, String> params) {
        if (unencodedRawUrl == null) {
            return null;
        }
        // Only spaces are escaped by hand; other characters are left to HttpUrl.
        if (isSkipEncoding) {
            unencodedRawUrl = unencodedRawUrl.replace(" ", "%20");
        }
        if (params != null) {
            HttpUrl url = HttpUrl.parse(unencodedRawUrl);
            // The new builder starts from the original encoded query, so existing parameters keep
            // their encoding; each entry is then appended with HttpUrl's encoding, and a key
            // already in the query appears twice.
            HttpUrl.Builder buildUrl = new HttpUrl.Builder().encodedQuery(url.encodedQuery());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                buildUrl.addQueryParameter(entry.getKey(), entry.getValue());
            }
            List<String> segments = url.pathSegments();
            for (String segment : segments) {
                buildUrl.addPathSegment(segment);
            }
            url = buildUrl.scheme(url.scheme())
                    .host(url.host()).port(url.port()).build();
            unencodedRawUrl = url.toString();
        }
        return unencodedRawUrl;
    }

    public static String generateSign(ConcurrentHashMap<String, String> requestMapSigned, ApiParams mApiParams) {
        // The session scheme needs mApiParams for the session-required flag, ecode and session.
        if (TuyaSmartNetWork.mSdk) {
            return generateSignature(requestMapSigned);
        } else {
            return generateSessionSignature(requestMapSigned, mApiParams);
        }
    }

    /**
     * Same sorted name=value join as generateSignature, but every non-empty parameter counts, and
     * no trailing || or secret is added; e.g. {b=2, a=1, c=} hashes a=1||b=2.
     */
    public static String md5SignParams(Map<String, String> params) {
        List<String> paramNames = new LinkedList<>(params.keySet());
        Collections.sort(paramNames);
        String text = "";
        for (String name : paramNames) {
            if (TextUtils.isEmpty(params.get(name))) {
                continue;
            }
            if (!"".equals(text)) {
                text += "||";
            }
            text += name;
            text += "=";
            text += params.get(name);
        }

        return MD5Util.md5AsBase64(text);
    }
}
