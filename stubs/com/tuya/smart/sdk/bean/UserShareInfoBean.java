/* Stand-in for the IoT vendor SDK's UserShareInfoBean, which no registry serves. */
package com.tuya.smart.sdk.bean;

import java.util.List;

public class UserShareInfoBean {
    private long uid;
    private String name;
    private List<String> devices;

    public UserShareInfoBean() {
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

    public List<String> getDevices() {
        return devices;
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
    }
}
