/* Stand-in for the IoT vendor SDK's GroupDeviceRespBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class GroupDeviceRespBean {
    private String devId;
    private boolean checked;
    private String productId;

    public GroupDeviceRespBean() {
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
