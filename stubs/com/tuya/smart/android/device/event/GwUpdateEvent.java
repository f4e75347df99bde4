/* Stand-in for the IoT vendor SDK's GwUpdateEvent, which no registry serves. */
package com.tuya.smart.android.device.event;

public interface GwUpdateEvent {
    void onEventMainThread(GwUpdateEventModel model);
}
