/* Stand-in for the IoT vendor SDK's UpgradeInfoBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class UpgradeInfoBean {
    private int upgradeStatus;
    private String version;
    private String currentVersion;
    private String desc;

    public UpgradeInfoBean() {
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
