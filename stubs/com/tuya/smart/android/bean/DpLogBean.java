/* Stand-in for the IoT vendor SDK's DpLogBean, which no registry serves. */
package com.tuya.smart.android.bean;

/**
 * Plain getters and setters; nothing is checked or converted.
 */
public class DpLogBean {
    private String dpId;
    private String dps;
    private long time;
    private String msg;

    public DpLogBean() {
    }

    public String getDpId() {
        return dpId;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public String getDps() {
        return dps;
    }

    public void setDps(String dps) {
        this.dps = dps;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
