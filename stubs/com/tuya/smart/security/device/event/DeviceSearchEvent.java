/* Stand-in for the IoT vendor SDK's DeviceSearchEvent, which no registry serves. */
package com.tuya.smart.security.device.event;

import com.tuya.smart.common.DeviceSearchEventModel;

public interface DeviceSearchEvent {
    void onEventMainThread(DeviceSearchEventModel model);
}
