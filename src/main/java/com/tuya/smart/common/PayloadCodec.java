/*
 * Static helpers that build publish beans, convert payloads with AES under a per-device key, and
 * compute the sign used by signed local control frames. Each AES helper builds an AESUtil with
 * algorithm "AES" and the key's bytes in the platform default charset, then encrypts or decrypts.
 * A plain variant and a WithBase64 variant exist, and the receiving side must use the one that
 * matches the sender. Failures print a stack trace; whether the result is null, unchanged or
 * updated differs per method.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.smart.android.common.utils.AESUtil;
import com.tuya.smart.android.device.bean.CloudControlBean2_1;
import com.tuya.smart.android.device.bean.PublishBean;
import com.tuya.smart.android.device.bean.PublishBean2_1;
import com.tuya.smart.android.hardware.intranet.api.request.HRequest;
import com.tuya.smart.android.hardware.intranet.api.response.HDpResponse;

public class PayloadCodec {

    /**
     * Pure builder: copies its arguments without validation or encryption; encryptPublishData
     * protects the data afterwards.
     */
    public static PublishBean newPublishBean(String gwId, long t, String pv, int protocol, String data) {
        PublishBean publishBean = new PublishBean();
        publishBean.setPv(pv);
        publishBean.setT(t);
        publishBean.setGwId(gwId);
        publishBean.setProtocol(protocol);
        publishBean.setData(data);
        return publishBean;
    }

    public static PublishBean encryptPublishData(PublishBean bean, String encrypKey) {
        String data = bean.getData();
        // An empty key leaves the data as plain text, and an encryption exception also leaves the
        // bean's data unchanged.
        if (!TextUtils.isEmpty(encrypKey)) {
            AESUtil util = new AESUtil();
            util.setALGO("AES");
            util.setKeyValue(encrypKey.getBytes());
            try {
                data = util.encrypt(data);
                bean.setData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    public static PublishBean decryptPublishData(PublishBean bean, String encrypKey) {
        String data = bean.getData();
        if (!TextUtils.isEmpty(encrypKey)) {
            AESUtil util = new AESUtil();
            util.setALGO("AES");
            util.setKeyValue(encrypKey.getBytes());
            try {
                data = util.decrypt(data);
                bean.setData(data);
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike encryption, a failed decrypt returns null, so callers must check before
                // reading the data.
                return null;
            }
        }
        return bean;
    }

    public static String encodePublishBean2_1(PublishBean2_1 bean, String encrypKey) {
        // The whole bean, including protocol and timestamp, is serialized with nulls kept and then
        // encrypted as one Base64 string.
        String json = JSONObject.toJSONString(bean, SerializerFeature.WriteMapNullValue);
        if (!TextUtils.isEmpty(encrypKey)) {
            AESUtil util = new AESUtil();
            util.setALGO("AES");
            util.setKeyValue(encrypKey.getBytes());
            try {
                return util.encryptWithBase64(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached with an empty key or a failed encryption: no plain JSON fallback is returned.
        return null;
    }

    public static PublishBean2_1 decodePublishBean2_1(String json, String encrypKey) {
        // Without a key nothing is parsed, and a decrypt or parse failure also yields null.
        if (!TextUtils.isEmpty(encrypKey)) {
            AESUtil util = new AESUtil();
            util.setALGO("AES");
            util.setKeyValue(encrypKey.getBytes());
            try {
                json = util.decryptWithBase64(json);
                return JSONObject.parseObject(json, PublishBean2_1.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static PublishBean2_1 buildPublishBean2_1(long t, int protocol, CloudControlBean2_1 bean) {
        PublishBean2_1 otaPublishBean2_1 = new PublishBean2_1();
        otaPublishBean2_1.setData(bean);
        otaPublishBean2_1.setProtocol(protocol);
        otaPublishBean2_1.setT(t);
        return otaPublishBean2_1;
    }

    /**
     * Used for the unsigned control frame; an empty key or an exception keeps the request data as
     * it was.
     */
    public static HRequest encryptRequest(HRequest request, String key) {
        String data = request.getData();
        if (!TextUtils.isEmpty(key)) {
            AESUtil util = new AESUtil();
            util.setALGO("AES");
            util.setKeyValue(key.getBytes());
            try {
                data = util.encrypt(data);
                request.setData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    /**
     * Base64 variant used by signed frames; its output is the data that computeSign hashes.
     */
    public static HRequest encryptRequestWithBase64(HRequest request, String key) {
        String data = request.getData();
        if (!TextUtils.isEmpty(key)) {
            AESUtil util = new AESUtil();
            util.setALGO("AES");
            util.setKeyValue(key.getBytes());
            try {
                data = util.encryptWithBase64(data);
                request.setData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    /**
     * Responses are expected in the Base64 encrypted form; an empty key, bad ciphertext or bad
     * JSON gives null.
     */
    public static HDpResponse decodeHDpResponse(String json, String key) {
        if (!TextUtils.isEmpty(key)) {
            AESUtil util = new AESUtil();
            util.setALGO("AES");
            util.setKeyValue(key.getBytes());
            try {
                json = util.decryptWithBase64(json);
                return JSONObject.parseObject(json, HDpResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String computeSign(String version, String data, String key) {
        // The hashed text joins ciphertext, protocol version and key with "||"; data "abc=",
        // version "3.1" and key k give "data=abc=||lpv=3.1||k".
        String sign = HashUtil.hash("data=" + data + "||lpv=" + version + "||" + key);
        if (sign == null) {
            return null;
        }
        // Keeps 16 characters, indexes 8 through 23 of the lowercased hash; a hash shorter than 24
        // characters throws StringIndexOutOfBoundsException.
        return sign.toLowerCase().substring(8, 24);
    }

}
