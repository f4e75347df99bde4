/* Stand-in for the IoT vendor SDK's DeviceInfoBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class DeviceInfoBean {
    private String id;
    private String name;
    private String icon;

    public DeviceInfoBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
