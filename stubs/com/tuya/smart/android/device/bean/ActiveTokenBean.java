/* Stand-in for the IoT vendor SDK's ActiveTokenBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class ActiveTokenBean {
    private String token;
    private String secret;
    private long expireTime;

    public ActiveTokenBean() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public ActiveTokenBean(String token) {
        this.token = token;
    }
}
