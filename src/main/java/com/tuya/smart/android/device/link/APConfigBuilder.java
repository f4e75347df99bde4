/*
 * Collects settings for access-point-mode device configuration through chainable setters, then
 * hands itself to ApConfig or ApConfigUdp, which read the values back through the getters. The two
 * build methods check only that the target SSID is not empty; token, timeout, context and listener
 * are passed on unchecked. Connect device and security type are deprecated.
 */
package com.tuya.smart.android.device.link;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.device.enums.WifiSecurityEnum;
import com.tuya.smart.common.ApConfig;
import com.tuya.smart.common.ApConfigUdp;

public class APConfigBuilder {

    private String targetSSID;

    private String connectDevice;

    private IApConnectListener mINewApConnectListener;

    private WifiSecurityEnum securityType;

    private String targetSSIDPasswd;


    private Context mContext;

    private String token;

    /**
     * A value of -1 means no timeout was set; the builder passes it on unchanged for ApConfig or
     * ApConfigUdp to interpret.
     */
    private long timeOut = -1;

    public Context getContext() {
        return mContext;
    }

    public APConfigBuilder setContext(Context context) {
        this.mContext = context;
        return this;
    }


    /**
     * Deprecated 不用设置
     */
    @Deprecated
    public String getConnectDevice() {
        return connectDevice;
    }

    @Deprecated
    public APConfigBuilder setConnectDevice(String connectDevice) {
        this.connectDevice = connectDevice;
        return this;
    }


    public String getTargetSSID() {
        return targetSSID;
    }

    public APConfigBuilder setTargetSSID(String targetSSID) {
        this.targetSSID = targetSSID;
        return this;
    }

    public String getTargetSSIDPasswd() {
        return targetSSIDPasswd;
    }

    public APConfigBuilder setTargetSSIDPasswd(String targetSSIDPasswd) {
        this.targetSSIDPasswd = targetSSIDPasswd;
        return this;
    }

    public IApConnectListener getApConnectListener() {
        return mINewApConnectListener;
    }

    public APConfigBuilder setApConnectListener(IApConnectListener INewApConnectListener) {
        this.mINewApConnectListener = INewApConnectListener;
        return this;
    }

    @Deprecated
    public WifiSecurityEnum getSecurityType() {
        return securityType;
    }

    /**
     * Deprecated 无需设置
     */
    @Deprecated
    public APConfigBuilder setSecurityType(WifiSecurityEnum securityType) {
        this.securityType = securityType;
        return this;
    }

    public ApConfig build() {
        // TextUtils.isEmpty treats null and "" alike, so either one throws
        // IllegalArgumentException before any config object is made.
        if (TextUtils.isEmpty(targetSSID)) {
            throw new IllegalArgumentException("Illegal bssid");
        }

        // The new config gets the builder itself, so later setter calls on this builder could
        // still be seen by it.
        return new ApConfig(this);
    }

    public APConfigBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public APConfigBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    /**
     * Same SSID check as build, but produces the UDP-based config instead.
     */
    public ApConfigUdp buildUDP() {
        if (TextUtils.isEmpty(targetSSID)) {
            throw new IllegalArgumentException("Illegal bssid");
        }
        return new ApConfigUdp(this);
    }

    public String getToken() {
        return token;
    }

    public long getTimeOut() {
        return timeOut;
    }
}
