/* Stand-in for the IoT vendor SDK's DataPointStatBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

import java.util.Map;

public class DataPointStatBean {
    private Map<String, Object> dps;

    public DataPointStatBean() {
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }
}
