/* Stand-in for the IoT vendor SDK's DataPointTypeEnum, which no registry serves. */
package com.tuya.smart.android.device.enums;

public enum DataPointTypeEnum {
    DAY, WEEK, MONTH;
}
