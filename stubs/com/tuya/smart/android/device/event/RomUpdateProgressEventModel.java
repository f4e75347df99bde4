/* Stand-in for the IoT vendor SDK's RomUpdateProgressEventModel, which no registry serves. */
package com.tuya.smart.android.device.event;

public class RomUpdateProgressEventModel {
    public String devId;
    public String gwId;
    private String progress;

    public RomUpdateProgressEventModel() {
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
