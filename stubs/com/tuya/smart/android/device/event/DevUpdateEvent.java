/* Stand-in for the IoT vendor SDK's DevUpdateEvent, which no registry serves. */
package com.tuya.smart.android.device.event;

public interface DevUpdateEvent {
    void onEventMainThread(DevUpdateEventModel model);
}
