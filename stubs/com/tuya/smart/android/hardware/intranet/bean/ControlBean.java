/* Stand-in for the IoT vendor SDK's ControlBean, which no registry serves. */
package com.tuya.smart.android.hardware.intranet.bean;

import java.util.Map;

public class ControlBean {
    private String uid;
    private String devId;
    private Map<String, Object> dps;
    private long t;

    public ControlBean() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }
}
