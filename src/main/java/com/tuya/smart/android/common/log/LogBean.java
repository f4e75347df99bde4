/*
 * Builds one log record and serializes it to a JSON string with fastjson for upload. toLog fills
 * the record with app and SDK versions, language, coordinates, OS, platform and network type,
 * taken from the SDK's global state at call time. toLogObject fills only the payload, type and
 * time, so the other fields stay null. Fields are read back through the getters during
 * serialization, so each field needs a getter to reach the output.
 */
package com.tuya.smart.android.common.log;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.global.TuyaGlobal;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.sdk.TuyaSdk;

/**
 * 日志格式
 */
public class LogBean {
    /**
     * Values meant for logType; toLog and toLogObject accept any string and do not check against
     * these.
     */
    public static final String TYPE_CLICK = "click";
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_INFO = "info";

    /**
     * Wall-clock milliseconds taken when the record is built, not when it is uploaded.
     */
    private long occurTime;
    private String nType;
    private String battery;
    private String lang;
    private String osSystem;
    private String platform;
    private String appV;
    private String sdkV;
    private String lat;
    private String lon;
    /**
     * Payload that is serialized as-is: a String from toLog is embedded as a JSON string, while an
     * object from toLogObject is serialized as a nested JSON value.
     */
    private Object log;

    private String logType;

    public long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public String getNType() {
        return nType;
    }

    public void setNType(String nType) {
        this.nType = nType;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getOsSystem() {
        return osSystem;
    }

    public void setOsSystem(String osSystem) {
        this.osSystem = osSystem;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppV() {
        return appV;
    }

    public void setAppV(String appV) {
        this.appV = appV;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public Object getLog() {
        return log;
    }

    public void setLog(Object log) {
        this.log = log;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    /**
     * Reads global app and SDK state, so that state should be ready before this is called; the
     * caller's JSON text is stored as a string, so it appears escaped inside the output rather
     * than as a nested object.
     */
    public static String toLog(String logObjectJson, String logType) {
        LogBean logBean = new LogBean();
        logBean.setLog(logObjectJson);
        logBean.setAppV(TuyaSmartNetWork.mAppVersion);
        logBean.setSdkV(TuyaSmartNetWork.mSdkVersion);
        logBean.setLang(TuyaGlobal.getInstance().getLang());
        logBean.setLat(TuyaSdk.getLatitude());
        logBean.setLon(TuyaSdk.getLongitude());

        logBean.setLogType(logType);
        logBean.setOccurTime(System.currentTimeMillis());
        logBean.setOsSystem(TuyaGlobal.getInstance().getOsSystem());
        logBean.setPlatform(TuyaGlobal.getInstance().getPlatForm());
        logBean.setNType(NetworkUtil.getNetworkType(TuyaSdk.getApplication()));
        return JSONObject.toJSONString(logBean);
    }

    /**
     * Lighter variant for objects: the object becomes nested JSON, and no device, version or
     * location data is attached.
     */
    public static String toLogObject(String errorType, Object object) {
        LogBean logBean = new LogBean();
        logBean.setLog(object);
        logBean.setLogType(errorType);
        logBean.setOccurTime(System.currentTimeMillis());
        return JSONObject.toJSONString(logBean);
    }

    public String getSdkV() {
        return sdkV;
    }

    public void setSdkV(String sdkV) {
        this.sdkV = sdkV;
    }

}
