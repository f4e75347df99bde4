/* Stand-in for the IoT vendor SDK's CloudControlBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

import java.util.Map;

public class CloudControlBean {
    private String devId;
    private String gwId;
    private Map<String, Object> dps;

    public CloudControlBean() {
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }
}
