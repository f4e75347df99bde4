/* Stand-in for the IoT vendor SDK's HDpResponse, which no registry serves. */
package com.tuya.smart.android.hardware.intranet.api.response;

public class HDpResponse {
    private int s;
    private String devId;
    private String dps;

    public HDpResponse() {
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDps() {
        return dps;
    }

    public void setDps(String dps) {
        this.dps = dps;
    }
}
