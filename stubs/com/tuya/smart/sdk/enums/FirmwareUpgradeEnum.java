/* Stand-in for the IoT vendor SDK's FirmwareUpgradeEnum, which no registry serves. */
package com.tuya.smart.sdk.enums;

public enum FirmwareUpgradeEnum {
    TY_GW, TY_DEV;
}
