/* Stand-in for the IoT vendor SDK's GWDevInfoWrapper, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class GWDevInfoWrapper {
    private String gwId;
    private DeviceInfoBean deviceInfoBean;

    public GWDevInfoWrapper() {
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public DeviceInfoBean getDeviceInfoBean() {
        return deviceInfoBean;
    }

    public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
        this.deviceInfoBean = deviceInfoBean;
    }
}
