/* Stand-in for the IoT vendor SDK's FrameTypeEnum, which no registry serves. */
package com.tuya.smart.security.hardware.enums;

public enum FrameTypeEnum {
    ACTIVE(1), AP_CONFIG(2), CONTROL(7), DP_QUERY(10), STATUS(8), HEART_BEAT(9);

    public final int type;

    FrameTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static FrameTypeEnum to(int type) {
        for (FrameTypeEnum e : values()) {
            if (e.type == type) return e;
        }
        return null;
    }
}
