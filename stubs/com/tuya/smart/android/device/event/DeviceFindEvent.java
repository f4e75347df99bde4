/* Stand-in for the IoT vendor SDK's DeviceFindEvent, which no registry serves. */
package com.tuya.smart.android.device.event;

public interface DeviceFindEvent {
    void onEventMainThread(DeviceFindEventModel model);
}
