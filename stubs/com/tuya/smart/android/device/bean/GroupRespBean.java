/* Stand-in for the IoT vendor SDK's GroupRespBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

import java.util.ArrayList;

public class GroupRespBean {
    private long id;
    private String name;
    private ArrayList<GroupDeviceSimpleBean> devices;
    private String iconUrl;
    private boolean share;
    private String productId;
    private long time;

    public GroupRespBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<GroupDeviceSimpleBean> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<GroupDeviceSimpleBean> devices) {
        this.devices = devices;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
