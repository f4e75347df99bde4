/* Stand-in for the IoT vendor SDK's RomUpdateModel, which no registry serves. */
package com.tuya.smart.android.device.event;

public class RomUpdateModel {
    public enum Status {
        UPDATING, UPDATED, ERROR
    }

    public String devId;
    public String gwId;
    private final Status status;
    private final int type;

    public RomUpdateModel(String gwId, String devId, Status status, int type) {
        this.gwId = gwId;
        this.devId = devId;
        this.status = status;
        this.type = type;
    }

    public String getGwId() {
        return gwId;
    }

    public String getDevId() {
        return devId;
    }

    public Status getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
