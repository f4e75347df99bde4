/* Stand-in for the IoT vendor SDK's GwBindResultBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

public class GwBindResultBean {
    private String gwId;

    public GwBindResultBean() {
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }
}
