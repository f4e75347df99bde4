/* Stand-in for the IoT vendor SDK's ITuyaSearchDeviceListener, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.enums.DeviceActiveEnum;

public interface ITuyaSearchDeviceListener {
    void onDeviceFind(String gwId, DeviceActiveEnum activeEnum);
}
