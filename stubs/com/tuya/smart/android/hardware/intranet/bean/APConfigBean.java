/* Stand-in for the IoT vendor SDK's APConfigBean, which no registry serves. */
package com.tuya.smart.android.hardware.intranet.bean;

public class APConfigBean {
    private String ssid;
    private String passwd;
    private String token;

    public APConfigBean() {
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
