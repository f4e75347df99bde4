/* Stand-in for the IoT vendor SDK's DevUpdateEventModel, which no registry serves. */
package com.tuya.smart.android.device.event;

public class DevUpdateEventModel {
    private final String gwId;
    private final String devId;

    public DevUpdateEventModel(String gwId, String devId) {
        this.gwId = gwId;
        this.devId = devId;
    }

    public String getGwId() {
        return gwId;
    }

    public String getDevId() {
        return devId;
    }
}
