/* Stand-in for the IoT vendor SDK's HardwareUpgradeBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class HardwareUpgradeBean {
    private UpgradeInfoBean gw;
    private UpgradeInfoBean dev;

    public HardwareUpgradeBean() {
    }

    public UpgradeInfoBean getGw() {
        return gw;
    }

    public void setGw(UpgradeInfoBean gw) {
        this.gw = gw;
    }

    public UpgradeInfoBean getDev() {
        return dev;
    }

    public void setDev(UpgradeInfoBean dev) {
        this.dev = dev;
    }
}
