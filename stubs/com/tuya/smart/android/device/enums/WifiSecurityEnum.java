/* Stand-in for the IoT vendor SDK's WifiSecurityEnum, which no registry serves. */
package com.tuya.smart.android.device.enums;

public enum WifiSecurityEnum {
    NONE, WEP, WPA, WPA2;
}
