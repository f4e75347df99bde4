/* Stand-in for the IoT vendor SDK's DeviceActiveEnum, which no registry serves. */
package com.tuya.smart.sdk.enums;

public enum DeviceActiveEnum {
    UNACTIVE, ACTIVED, UNKNOWN;

    public static DeviceActiveEnum to(int type) {
        if (type == 0) return UNACTIVE;
        if (type == 2) return ACTIVED;
        return UNKNOWN;
    }
}
