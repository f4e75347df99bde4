/* Stand-in for the IoT vendor SDK's DevShareUserBean, which no registry serves. */
package com.tuya.smart.sdk.bean;

public class DevShareUserBean {
    private long uid;
    private String name;
    private String mobile;

    public DevShareUserBean() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
