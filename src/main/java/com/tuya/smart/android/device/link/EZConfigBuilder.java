/*
 * Gathers SSID, password, token, timeout and a connection listener for EZ-mode configuration
 * through chainable setters; build wraps the builder in an EzConfigPresenter, which reads the
 * values back through the getters. Unlike the AP builder, it takes the context in its constructor
 * and checks nothing, so an empty SSID or password reaches the presenter as is.
 */
package com.tuya.smart.android.device.link;

import android.content.Context;

import com.tuya.smart.common.EzConfigPresenter;

public class EZConfigBuilder {

    private String ssid;

    private String passwd;

    private IConnectListener mConnectListener;

    private Context mContext;

    private String token;

    /**
     * A value of -1 means no timeout was set; it is passed on unchanged.
     */
    private long timeOut = -1;

    public EZConfigBuilder(final Context context) {
        this.mContext = context;
    }


    public EZConfigBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public EZConfigBuilder setPasswd(String passwd) {
        this.passwd = passwd;
        return this;
    }

    public EZConfigBuilder setConnectListener(IConnectListener connectListener) {
        this.mConnectListener = connectListener;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPasswd() {
        return passwd;
    }

    public Context getContext() {
        return this.mContext;
    }

    public IConnectListener getConnectListener() {
        return mConnectListener;
    }

    public IConfig build() {
        return new EzConfigPresenter(this);
    }

    public EZConfigBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public EZConfigBuilder setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public String getToken() {
        return token;
    }

    public long getTimeOut() {
        return timeOut;
    }
}
