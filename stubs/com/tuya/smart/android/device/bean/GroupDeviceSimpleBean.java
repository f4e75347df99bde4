/* Stand-in for the IoT vendor SDK's GroupDeviceSimpleBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class GroupDeviceSimpleBean {
    private String devId;

    public GroupDeviceSimpleBean() {
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
