/* Stand-in for the IoT vendor SDK's DevInfoUpdateEvent, which no registry serves. */
package com.tuya.smart.android.device.event;

public interface DevInfoUpdateEvent {
    void onEventMainThread(DevInfoUpdateEventModel model);
}
