/* Stand-in for the IoT vendor SDK's ActionResultEventModel, which no registry serves. */
package com.tuya.smart.android.device.event;

import com.tuya.smart.security.hardware.enums.FrameTypeEnum;

public class ActionResultEventModel {
    private final FrameTypeEnum frameType;
    private final String gwId;
    private final String devId;
    private final boolean success;
    private final String data;

    public ActionResultEventModel(FrameTypeEnum frameType, String gwId, String devId, boolean success, String data) {
        this.frameType = frameType;
        this.gwId = gwId;
        this.devId = devId;
        this.success = success;
        this.data = data;
    }

    public FrameTypeEnum getFrameType() {
        return frameType;
    }

    public String getGwId() {
        return gwId;
    }

    public String getDevId() {
        return devId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
