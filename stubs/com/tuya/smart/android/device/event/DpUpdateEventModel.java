/* Stand-in for the IoT vendor SDK's DpUpdateEventModel, which no registry serves. */
package com.tuya.smart.android.device.event;

public class DpUpdateEventModel {
    private final String gwId;
    private final String devId;
    private final String dp;
    private final boolean fromCloud;

    public DpUpdateEventModel(String gwId, String devId, String dp, boolean fromCloud) {
        this.gwId = gwId;
        this.devId = devId;
        this.dp = dp;
        this.fromCloud = fromCloud;
    }

    public String getGwId() {
        return gwId;
    }

    public String getDevId() {
        return devId;
    }

    public String getDp() {
        return dp;
    }

    public boolean isFromCloud() {
        return fromCloud;
    }
}
