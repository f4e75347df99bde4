/* Stand-in for the IoT vendor SDK's ActiveEnum, which no registry serves. */
package com.tuya.smart.security.hardware.enums;

public enum ActiveEnum {
    UNACTIVE(0), ACTIVED(2);

    private final int type;

    ActiveEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
