/* Stand-in for the IoT vendor SDK's GwModeEnum, which no registry serves. */
package com.tuya.smart.security.hardware.enums;

public enum GwModeEnum {
    STATION(0), AP(1);

    private final int type;

    GwModeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
