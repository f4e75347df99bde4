/* Stand-in for the IoT vendor SDK's FindDeviceBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class FindDeviceBean {
    private String gwId;
    private boolean newVersion;

    public FindDeviceBean() {
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }
}
