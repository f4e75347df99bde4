/* Stand-in for the IoT vendor SDK's CloudControlBean2_1, which no registry serves. */
package com.tuya.smart.android.device.bean;

import java.util.Map;

public class CloudControlBean2_1 {
    private String devId;
    private Map<String, Object> dps;

    public CloudControlBean2_1() {
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }
}
